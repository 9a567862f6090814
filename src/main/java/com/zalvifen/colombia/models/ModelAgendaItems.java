package com.zalvifen.colombia.models;

import java.io.Serializable;

/**
 * Un evento de la agenda. Serializable porque viaja entero en el intent de AgendaEvento.
 * invitado es 1 si el usuario está invitado; estado 0 sin confirmar, 1 confirmado, 2 rechazado.
 */
public class ModelAgendaItems implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String nombre;
	private String descripcion;
	private String timestamp;
	private String rutamaterial;
	private String rutamaterial250;
	private String textoConvocatoria;
	private int invitado;
	private int estado;

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getRutamaterial() {
		return rutamaterial;
	}

	public String getRutamaterial250() {
		return rutamaterial250;
	}

	public String getTextoConvocatoria() {
		return textoConvocatoria;
	}

	public int getInvitado() {
		return invitado;
	}

	public int getEstado() {
		return estado;
	}
}
