/*
 * Carries a list of ModelNoticiaFichero along with two counts, totalporpagina and totalRecords.
 * Nothing ties either count to the list's size, and each reads 0 until its setter runs.
 */
package com.zalvifen.colombia.models;

import java.util.List;

/**
 * Modelo con los materiales
 *
 */

public class ModelMateriales {

	private List<ModelNoticiaFichero> materiales;
	private int totalporpagina;
	private int totalRecords;
	public List<ModelNoticiaFichero> getMateriales() {
		return materiales;
	}
	public void setMateriales(List<ModelNoticiaFichero> materiales) {
		this.materiales = materiales;
	}
	public int getTotalporpagina() {
		return totalporpagina;
	}
	public void setTotalporpagina(int totalporpagina) {
		this.totalporpagina = totalporpagina;
	}
	public int getTotalRecords() {
		return totalRecords;
	}
	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
	
	
	
}
