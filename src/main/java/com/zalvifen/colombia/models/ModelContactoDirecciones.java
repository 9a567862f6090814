/*
 * Holds one office entry from the contact response, with its delegate, address and phone. Nothing
 * in the class sets the fields, so they are read only through the getters.
 */
package com.zalvifen.colombia.models;

/**
 * Una delegación con su delegado, dirección y teléfono.
 */
public class ModelContactoDirecciones {

	private String delegacion;
	private String nombreDelegado;
	private String direccion;
	private String telefono;

	public String getDelegacion() {
		return delegacion;
	}

	public String getNombreDelegado() {
		return nombreDelegado;
	}

	public String getDireccion() {
		return direccion;
	}

	public String getTelefono() {
		return telefono;
	}
}
