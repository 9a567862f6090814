package com.zalvifen.colombia.utils;

import java.util.Date;
import java.util.Locale;

/**
 * Metodos auxiliares para mostrar la hora en formato "un minuto, una hora"
 * 
 * 
 */
public class TimeFriendly {
	@SuppressWarnings("unused")
	private TimeFriendly() {
	}

	/**
	 * All units are seconds, despite the name millisToLongDHMS. ONE_DAY is 86400.
	 */
	public static final long ONE_SECOND = 1;
	public static final long ONE_MINUTE = ONE_SECOND * 60;
	public static final long ONE_HOUR = ONE_MINUTE * 60;
	public static final long ONE_DAY = ONE_HOUR * 24;
	public static final long SECONDS = 60;
	public static final long MINUTES = 60;
	public static final long HOURS = 24;

	/**
	 * devuelve cuanto tiempo a pasado justo tras publicar una noticia
	 * @param valor tiempo en unix
	 * @param lan Idioma para el formato
	 * @return String con el tiempo
	 */
	public static String dameTiempos(Long valor, Locale lan) {
		Long ahora = new Date().getTime() / 1000;
		// A fixed 7200 s is subtracted before formatting. Example: now 1,000,000 and valor 990,000
		// give 2,800 s, shown as "46 minutes ago". Results under one second give "nada", prefixed
		// with "hace " in Spanish.
		Long fechaFriend = ahora - valor - (2 * ONE_HOUR);// menos 2 horas
		Boolean isIngles = TimeFriendly.isIngles(lan);
		String fecha_amigable = "";
		if (!isIngles) {
			fecha_amigable = "hace ";
		}
		fecha_amigable += TimeFriendly.millisToLongDHMS(fechaFriend, isIngles);
		return fecha_amigable;

	}
	
	/**
	 * Devuelve el Booleano si en el idioma inglés estoy
	 * 
	 * @param lan
	 *            idioma
	 * @return
	 */
	public static Boolean isIngles(Locale lan) {
		String idioma = lan.getLanguage();
		// matches needs the whole string to equal "en", so only the bare code "en" counts as
		// English.
		if (idioma.matches("en")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Devuelvo la cadena de texto que muestra lo que ha pasado desde un tiempo
	 * fecha unix
	 * 
	 * @param duration
	 *            tiempo transcurrido en segundos
	 * @param isIngles
	 *            Si es inglés el idioma o no
	 * @return
	 */
	public static String millisToLongDHMS(long duration,
			Boolean isIngles) {
		StringBuffer res = new StringBuffer();
		String dia, hora, minuto, segundo, atras;
		if (isIngles) {
			dia = " day";
			hora = " hour";
			minuto = " minute";
			segundo = " second";
			atras = " ago";
		} else {
			dia = " día";
			hora = " hora";
			minuto = " minuto";
			segundo = " segundo";
			atras = "";
		}
		long temp;
		long segundos = duration;
		// Only the largest whole unit is shown, and each branch returns early. Example: 90061 s
		// gives "1 day ago". Plural "s" is added only above 1. Spanish gets no suffix because
		// dameTiempos adds "hace " in front.
		if (segundos >= ONE_SECOND) {
			temp = segundos / ONE_DAY;
			if (temp > 0) {
				segundos -= temp * ONE_DAY;
				res.append(temp).append(dia).append((temp > 1) ? "s" + atras : atras);
				return res.toString();
			}

			temp = segundos / ONE_HOUR;
			if (temp > 0) {
				segundos -= temp * ONE_HOUR;
				res.append(temp).append(hora).append((temp > 1) ? "s" + atras : atras);
				return res.toString();
			}

			temp = segundos / ONE_MINUTE;
			if (temp > 0) {
				segundos -= temp * ONE_MINUTE;
				res.append(temp).append(minuto).append((temp > 1) ? "s" + atras : atras);
				return res.toString();
			}

			if (!res.toString().equals("") && segundos >= ONE_SECOND) {
				res.append(" and ");
			}

			temp = segundos / ONE_SECOND;
			if (temp > 0) {
				res.append(temp).append(segundo).append(
						(temp > 1) ? "s" + atras : atras);
			}
			return res.toString();
		} else {
			return "nada";
		}
	}

}
