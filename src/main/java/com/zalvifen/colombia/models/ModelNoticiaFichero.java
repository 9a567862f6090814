/*
 * Carries one file entry as plain fields with a getter and setter for each. The entry holds an id,
 * text fields, two time strings, a status and a set of path and URL strings. No accessor
 * validates, converts or derives anything, so each value is exactly what its setter last received.
 * Nothing here links one field to another.
 */
package com.zalvifen.colombia.models;

public class ModelNoticiaFichero {

	
	/**
	 * id and status are ints, so an unset value reads as 0, and a caller cannot tell it apart from
	 * a real 0.
	 */
	private int id;
	private String nombre;
	private String descripcion;
	/**
	 * fecha and timestamp are kept as plain strings with no parsing or format check here, so any
	 * conversion to a date falls to the caller.
	 */
	private String fecha;
	private String nombreArchivo;
	private int status;
	/**
	 * rutamaterial and its suffixed forms 125, 250, min and med are separate fields; setting one
	 * never fills or changes another.
	 */
	private String rutamaterial;
	private String rutamaterial125;
	private String rutamaterial250;
	private String titulo;
	private String tipo ;
	private String urlmaterial;
	private String timestamp;
    private String rutamaterialmin;
    private String rutamaterialmed;
    /**
     * The rutacorta fields repeat the suffix set of the rutamaterial ones, and here too each value
     * stands alone and stays null until its setter runs.
     */
    private String rutacortamaterial;
    private String rutacortamaterialmed;
    private String rutacortamaterialmin;
    private String rutacortamaterial125;
    private String rutacortamaterial250;
    /**
     * rutaembedvideo, like every String field here, stays null unless set, so readers should check
     * for null before use.
     */
    private String rutaembedvideo;
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getNombreArchivo() {
		return nombreArchivo;
	}
	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getRutamaterial() {
		return rutamaterial;
	}
	public void setRutamaterial(String rutamaterial) {
		this.rutamaterial = rutamaterial;
	}
	public String getRutamaterial125() {
		return rutamaterial125;
	}
	public void setRutamaterial125(String rutamaterial125) {
		this.rutamaterial125 = rutamaterial125;
	}
	public String getRutamaterial250() {
		return rutamaterial250;
	}
	public void setRutamaterial250(String rutamaterial250) {
		this.rutamaterial250 = rutamaterial250;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getUrlmaterial() {
		return urlmaterial;
	}
	public void setUrlmaterial(String urlmaterial) {
		this.urlmaterial = urlmaterial;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getRutamaterialmin() {
		return rutamaterialmin;
	}
	public void setRutamaterialmin(String rutamaterialmin) {
		this.rutamaterialmin = rutamaterialmin;
	}
	public String getRutamaterialmed() {
		return rutamaterialmed;
	}
	public void setRutamaterialmed(String rutamaterialmed) {
		this.rutamaterialmed = rutamaterialmed;
	}
	public String getRutacortamaterial() {
		return rutacortamaterial;
	}
	public void setRutacortamaterial(String rutacortamaterial) {
		this.rutacortamaterial = rutacortamaterial;
	}
	public String getRutacortamaterialmed() {
		return rutacortamaterialmed;
	}
	public void setRutacortamaterialmed(String rutacortamaterialmed) {
		this.rutacortamaterialmed = rutacortamaterialmed;
	}
	public String getRutacortamaterialmin() {
		return rutacortamaterialmin;
	}
	public void setRutacortamaterialmin(String rutacortamaterialmin) {
		this.rutacortamaterialmin = rutacortamaterialmin;
	}
	public String getRutacortamaterial125() {
		return rutacortamaterial125;
	}
	public void setRutacortamaterial125(String rutacortamaterial125) {
		this.rutacortamaterial125 = rutacortamaterial125;
	}
	public String getRutacortamaterial250() {
		return rutacortamaterial250;
	}
	public void setRutacortamaterial250(String rutacortamaterial250) {
		this.rutacortamaterial250 = rutacortamaterial250;
	}
	public String getRutaembedvideo() {
		return rutaembedvideo;
	}
	public void setRutaembedvideo(String rutaembedvideo) {
		this.rutaembedvideo = rutaembedvideo;
	}
	
	
	
}
