package com.zalvifen.colombia.models;

/**
 * Respuesta json del login y del registro: token e id del usuario, o un mensaje de error.
 */
public class ModelLogin {

	private String token;
	private int uid;
	private String message;

	public String getToken() {
		return token;
	}

	public int getUid() {
		return uid;
	}

	public String getMessage() {
		return message;
	}
}
