/*
 * Holds two lists, of ModelContactoDirecciones and ModelContactoEntrevistables, stored and
 * returned by reference, so changes a caller makes to a list show through here.
 */
package com.zalvifen.colombia.models;

import java.util.List;

public class ModelContacto {

	private List<ModelContactoDirecciones> Direcciones;
	private List<ModelContactoEntrevistables> Entrevistables;
	public List<ModelContactoDirecciones> getDirecciones() {
		return Direcciones;
	}
	public void setDirecciones(List<ModelContactoDirecciones> direcciones) {
		// Only letter case tells the field from the parameter, so no this prefix is needed.
		Direcciones = direcciones;
	}
	public List<ModelContactoEntrevistables> getEntrevistables() {
		return Entrevistables;
	}
	public void setEntrevistables(List<ModelContactoEntrevistables> entrevistables) {
		Entrevistables = entrevistables;
	}

	
	
	
}
