/*
 * Stand-in for the app's web backend, which can't be had here: a small HTTP server on loopback
 * (the JDK's HttpServer and gson) answering the addresses that the app's string resources name.
 * Every answer is computed from the request and a JSON data file (news, events, materials, users,
 * categories, contact data), whose image files lie in files/ beside it. Logins, registrations,
 * attendance, push ids and contact messages are kept while it runs. Login and registration take
 * the password from a POST body.
 * Settings: port and data file as arguments, or -Dbackend.port (18765) and -Dbackend.data
 * (stubs/server/data.json).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Backend {

	private static Backend running;

	private final HttpServer server;
	private Path filesDir;
	private JsonObject data;
	/** token -> uid of the users logged in. */
	public final Map<String, Integer> tokens = new HashMap<>();
	/** "uid:idEvento" -> estado (1 confirmed, 2 rejected). */
	public final Map<String, Integer> estados = new HashMap<>();
	/** What the contact form sent, one query a message. */
	public final JsonArray contactos = new JsonArray();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 18765);
		String file = args.length > 1 ? args[1] : System.getProperty("backend.data", "stubs/server/data.json");
		start(port, file);
		System.out.println("Backend on http://localhost:" + port + "/ with " + file);
	}

	/** Starts the server, or, where it runs already, gives it this data afresh. */
	public static synchronized Backend start(int port, String dataFile) throws IOException {
		if (running == null) running = new Backend(port);
		running.load(Paths.get(dataFile));
		return running;
	}

	private Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private synchronized void load(Path file) throws IOException {
		data = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
		filesDir = file.toAbsolutePath().getParent().resolve("files");
		tokens.clear();
		estados.clear();
		while (contactos.size() > 0) contactos.remove(0);
	}

	public synchronized JsonObject usuario(String mail) {
		for (JsonElement u : data.getAsJsonArray("usuarios")) {
			if (u.getAsJsonObject().get("mail").getAsString().equals(mail)) return u.getAsJsonObject();
		}
		return null;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		// Read as sent: a path that starts with "//" is no authority here.
		String[] uri = ex.getRequestURI().toString().split("\\?", 2);
		String path = uri[0].replaceAll("/+", "/");
		Map<String, String> q = query(uri.length > 1 ? uri[1] : null);
		// Passwords are read from a POST body only, never from the address, which logs keep.
		q.remove("clave");
		q.remove("password");
		q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String[] p = path.substring(1).split("/");
		if (p[0].equals("files")) {
			Path f = filesDir.resolve(path.substring("/files/".length())).normalize();
			if (f.startsWith(filesDir) && Files.isRegularFile(f)) {
				send(ex, 200, Files.probeContentType(f), Files.readAllBytes(f));
			} else {
				send(ex, 404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		JsonElement answer = answer(p, q);
		if (answer == null) {
			send(ex, 404, "text/plain", "unknown address".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonElement answer(String[] p, Map<String, String> q) {
		Integer uid = tokens.get(q.getOrDefault("token", ""));
		String arg = p.length > 1 ? p[1] : "";
		switch (p[0]) {
		case "noticias":
			JsonArray noticias = new JsonArray();
			for (JsonElement n : data.getAsJsonArray("noticias")) {
				JsonObject o = n.getAsJsonObject();
				boolean ok = arg.equals("ultima") ? o.has("ultima") && o.get("ultima").getAsBoolean()
						: !arg.equals("1") || (uid != null && compartenCategoria(o, uid));
				if (ok) noticias.add(o);
			}
			return pagina("items", noticias, q);
		case "noticia":
			JsonObject unaNoticia = new JsonObject();
			for (JsonElement n : data.getAsJsonArray("noticias")) {
				if (n.getAsJsonObject().get("id").getAsString().equals(arg)) unaNoticia.add("item", n);
			}
			return unaNoticia;
		case "agenda":
			if (arg.equals("estado")) return estado(q, uid);
			JsonArray eventos = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("eventos")) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				boolean invitado = o.remove("invitados").getAsJsonArray().contains(new Gson().toJsonTree(uid));
				o.addProperty("invitado", invitado ? 1 : 0);
				o.addProperty("estado", invitado ? estados.getOrDefault(uid + ":" + o.get("id").getAsInt(), 0) : 0);
				if (invitado || !arg.equals("1")) eventos.add(o);
			}
			return pagina("items", eventos, q);
		case "materiales":
			String tipo = data.getAsJsonObject("tiposMaterial").has(arg) ? data.getAsJsonObject("tiposMaterial").get(arg).getAsString() : null;
			JsonArray materiales = new JsonArray();
			for (JsonElement m : data.getAsJsonArray("materiales")) {
				if (tipo == null || m.getAsJsonObject().get("tipo").getAsString().equals(tipo)) materiales.add(m);
			}
			return pagina("materiales", materiales, q);
		case "login":
			JsonObject u = usuario(q.getOrDefault("usuario", ""));
			if (u == null || !u.get("clave").getAsString().equals(q.get("clave"))) {
				return mensaje("El usuario y/o la clave no son correctos");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, u.get("uid").getAsInt());
			if (!q.getOrDefault("push", "").isEmpty()) u.addProperty("push", q.get("push"));
			JsonObject login = new JsonObject();
			login.addProperty("token", token);
			login.addProperty("uid", u.get("uid").getAsInt());
			return login;
		case "registro":
			return registro(q);
		case "categorias":
			return data.get("categorias");
		case "contacto":
			if (!q.containsKey("comentario")) return data.get("contacto");
			JsonObject mensaje = new JsonObject();
			for (String k : new String[] {"comentario", "fecha", "hora", "departamento"}) mensaje.addProperty(k, q.get(k));
			contactos.add(mensaje);
			return mensaje("");
		case "push":
			JsonObject push = mensaje("Token no válido");
			push.addProperty("status", 0);
			for (JsonElement e : data.getAsJsonArray("usuarios")) {
				JsonObject usuario = e.getAsJsonObject();
				if (uid != null && arg.equals(uid.toString()) && uid == usuario.get("uid").getAsInt()) {
					usuario.addProperty("push", q.getOrDefault("push", ""));
					push = mensaje("");
					push.addProperty("status", 1);
				}
			}
			return push;
		case "logout":
			return mensaje(tokens.remove(q.getOrDefault("token", "")) == null ? "Token no válido" : "");
		default:
			return null;
		}
	}

	private JsonObject estado(Map<String, String> q, Integer uid) {
		if (uid == null) return mensaje("Token no válido");
		for (JsonElement e : data.getAsJsonArray("eventos")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("id").getAsString().equals(q.get("idEvento"))
					&& o.getAsJsonArray("invitados").contains(new Gson().toJsonTree(uid))
					&& (q.getOrDefault("estado", "").equals("1") || q.getOrDefault("estado", "").equals("2"))) {
				estados.put(uid + ":" + o.get("id").getAsInt(), Integer.parseInt(q.get("estado")));
				return mensaje("");
			}
		}
		return mensaje("Evento no encontrado");
	}

	private JsonObject registro(Map<String, String> q) {
		for (String k : new String[] {"nombre", "mail", "password", "categorias"}) {
			if (q.getOrDefault(k, "").isEmpty()) return mensaje("Falta el campo " + k);
		}
		if (usuario(q.get("mail")) != null) return mensaje("<b>" + q.get("mail") + "</b> ya está registrado");
		JsonArray usuarios = data.getAsJsonArray("usuarios");
		JsonObject nuevo = new JsonObject();
		int uid = 1;
		for (JsonElement e : usuarios) uid = Math.max(uid, e.getAsJsonObject().get("uid").getAsInt() + 1);
		nuevo.addProperty("uid", uid);
		nuevo.addProperty("nombre", q.get("nombre"));
		nuevo.addProperty("mail", q.get("mail"));
		nuevo.addProperty("clave", q.get("password"));
		nuevo.addProperty("tipoUsuario", q.getOrDefault("tipoUsuario", "1"));
		JsonArray categorias = new JsonArray();
		for (String c : q.get("categorias").split(",")) categorias.add(Integer.parseInt(c));
		nuevo.add("categorias", categorias);
		usuarios.add(nuevo);
		JsonObject ok = mensaje("");
		ok.addProperty("uid", uid);
		return ok;
	}

	private boolean compartenCategoria(JsonObject noticia, int uid) {
		for (JsonElement e : data.getAsJsonArray("usuarios")) {
			if (e.getAsJsonObject().get("uid").getAsInt() != uid) continue;
			for (JsonElement c : e.getAsJsonObject().getAsJsonArray("categorias")) {
				if (noticia.getAsJsonArray("categorias").contains(c)) return true;
			}
		}
		return false;
	}

	private static JsonObject pagina(String clave, JsonArray todos, Map<String, String> q) {
		int inicio = Integer.parseInt(q.getOrDefault("iDisplayStart", "0"));
		int largo = Integer.parseInt(q.getOrDefault("iDisplayLength", "10"));
		JsonArray items = new JsonArray();
		for (int i = inicio; i < Math.min(todos.size(), inicio + largo); i++) items.add(todos.get(i));
		JsonObject o = new JsonObject();
		o.add(clave, items);
		o.addProperty("totalporpagina", largo);
		o.addProperty("totalRecords", todos.size());
		return o;
	}

	private static JsonObject mensaje(String texto) {
		JsonObject o = new JsonObject();
		o.addProperty("message", texto);
		return o;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String par : raw.split("&")) {
			int i = par.indexOf('=');
			if (i > 0) q.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
