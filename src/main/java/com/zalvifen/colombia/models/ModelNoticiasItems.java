/*
 * Carries one news item as read from the JSON response. It holds its text fields, a short URL,
 * image paths in three variants and four lists of attached files grouped by kind. The class has no
 * setters and never initializes anything, so each list stays null until whatever builds the object
 * sets it.
 */
package com.zalvifen.colombia.models;

import java.util.List;

/**
 * Una noticia de la respuesta json. Las rutas de imagen son relativas a R.string.url y timestamp
 * son segundos unix en texto.
 */
public class ModelNoticiasItems {

	private int id;
	private String titulo;
	private String entradilla;
	private String cuerpo;
	private String localizacion;
	private String timestamp;
	private String urlcorta;
	private String rutaImagen;
	private String rutaImagen125;
	private String rutaImagen250;
	/**
	 * Each list holds ModelNoticiaFichero entries, the same type that MaterialesTest fills with
	 * name, type, date and timestamp.
	 */
	private List<ModelNoticiaFichero> videos;
	private List<ModelNoticiaFichero> audios;
	private List<ModelNoticiaFichero> documentos;
	private List<ModelNoticiaFichero> imagenes;

	public int getId() {
		return id;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getEntradilla() {
		return entradilla;
	}

	public String getCuerpo() {
		return cuerpo;
	}

	public String getLocalizacion() {
		return localizacion;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getUrlcorta() {
		return urlcorta;
	}

	public String getRutaImagen() {
		return rutaImagen;
	}

	public String getRutaImagen125() {
		return rutaImagen125;
	}

	public String getRutaImagen250() {
		return rutaImagen250;
	}

	public List<ModelNoticiaFichero> getVideos() {
		return videos;
	}

	public List<ModelNoticiaFichero> getAudios() {
		return audios;
	}

	public List<ModelNoticiaFichero> getDocumentos() {
		return documentos;
	}

	public List<ModelNoticiaFichero> getImagenes() {
		return imagenes;
	}
}
