package com.zalvifen.colombia.models;

/**
 * Una categoría: su id y su nombre.
 */
public class ModelCategoriasItem {

	private int value;
	private String label;

	public int getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}
}
