package com.zalvifen.colombia.models;

/**
 * Un entrevistable: su id y su nombre.
 */
public class ModelContactoEntrevistables {

	private int key;
	private String value;

	public int getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
