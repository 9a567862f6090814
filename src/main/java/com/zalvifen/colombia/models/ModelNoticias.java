/*
 * Pairs a list of ModelNoticiasItems with a separate total count, and the two are set
 * independently.
 */
package com.zalvifen.colombia.models;

import java.util.List;

/**
 * Objeto para obtener las noticias de la respuesta json
 *
 */
public class ModelNoticias {
	private List<ModelNoticiasItems> items;
	private int totalRecords;


	/**
	 * The accessors say noticias but read and write the items field, so anything that binds by
	 * field name sees items.
	 */
	public List<ModelNoticiasItems> getNoticias() {
		return items;
	}

	public void setNoticias(List<ModelNoticiasItems> noticias) {
		this.items = noticias;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
	
	
	
}
