package com.zalvifen.colombia.models;

import java.util.List;

/**
 * Objeto para obtener una página de eventos de la respuesta json
 */
public class ModelAgenda {

	private List<ModelAgendaItems> items;
	private int totalRecords;

	public List<ModelAgendaItems> getItems() {
		return items;
	}

	public int getTotalRecords() {
		return totalRecords;
	}
}
