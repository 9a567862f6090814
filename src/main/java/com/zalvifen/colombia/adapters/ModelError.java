package com.zalvifen.colombia.adapters;

/**
 * Respuesta json de las peticiones que solo informan: un mensaje, vacío si todo fue bien, y un estado.
 */
public class ModelError {

	private String message;
	private int status;

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}
}
