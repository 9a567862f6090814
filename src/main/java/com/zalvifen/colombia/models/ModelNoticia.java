package com.zalvifen.colombia.models;

/**
 * Objeto para obtener los datos de notcia de la respuesta json
 *
 */
public class ModelNoticia {
	/**
	 * Wraps a single news item. It stays null until setItem runs.
	 */
	private ModelNoticiasItems item;

	public ModelNoticiasItems getItem() {
		return item;
	}

	public void setItem(ModelNoticiasItems item) {
		this.item = item;
	}
	
	
	
}
