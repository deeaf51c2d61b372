/*
 * Stand-in for Microsoft Graph, which these machines cannot reach: a small HTTP server that
 * serves under /v1.0 only the calls that this program makes, over the users, drives and items
 * that it reads at start from a JSON file (stubs/graph-data.json).
 * It checks no token. Start: GraphStub PORT DATA_FILE
 */
package com.pg.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphStub implements HttpHandler {

	static class Item {
		String id;
		String name;
		String content;
	}

	static class DriveData {
		String webUrl;
		List<Item> items = new ArrayList<>();
	}

	static class Data {
		Map<String, List<String>> users;
		Map<String, DriveData> drives;
	}

	private final Gson gson = new Gson();
	private final Data data;

	public GraphStub(Path dataFile) throws IOException {
		data = gson.fromJson(Files.readString(dataFile), Data.class);
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/v1.0", new GraphStub(Path.of(args[1])));
		server.start();
		System.out.println("Graph stand-in at http://localhost:" + server.getAddress().getPort() + "/v1.0");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// part: "", "users" or "drives", id, then "drive(s)", "root", or "items", item id
		String path = exchange.getRequestURI().getPath().substring("/v1.0".length());
		String[] part = path.split("/");
		String route = exchange.getRequestMethod() + " "
				+ path.replaceFirst("^/(users|drives)/[^/]+", "/$1/{}").replaceFirst("/items/[^/]+/", "/items/{}/");
		DriveData drive = part.length > 2 && part[1].equals("drives") ? data.drives.get(part[2]) : null;
		Item item = drive == null || part.length < 5 ? null
				: drive.items.stream().filter(i -> i.id.equals(part[4])).findFirst().orElse(null);
		switch (route) {
		case "GET /users/{}/drive":
		case "GET /users/{}/drives":
			List<String> driveIds = data.users.get(part[2]);
			if (driveIds == null) {
				notFound(exchange, "user " + part[2]);
				return;
			}
			List<Map<String, String>> drives = new ArrayList<>();
			for (String driveId : driveIds) {
				Map<String, String> json = new LinkedHashMap<>();
				json.put("id", driveId);
				json.put("webUrl", data.drives.get(driveId).webUrl);
				drives.add(json);
			}
			sendJson(exchange, 200, part[3].equals("drive") ? drives.get(0) : Map.of("value", drives));
			return;
		case "GET /drives/{}/root/children":
			if (drive == null) {
				notFound(exchange, "drive " + part[2]);
				return;
			}
			List<Map<String, Object>> children = new ArrayList<>();
			for (Item child : drive.items) {
				// Only id, name and size are given, all children in one page with no
				// @odata.nextLink, unlike Graph, which returns more properties and pages long
				// listings.
				children.add(Map.of("id", child.id, "name", child.name, "size", bytes(child).length));
			}
			sendJson(exchange, 200, Map.of("value", children));
			return;
		case "GET /drives/{}/items/{}/content":
		case "POST /drives/{}/items/{}/permanentDelete":
			if (item == null) {
				notFound(exchange, "item " + part[4]);
			} else if (part[5].equals("content")) {
				// Sends the bytes directly with 200, unlike Graph, which answers a content request
				// with a 302 redirect to a download URL.
				send(exchange, 200, "application/octet-stream", bytes(item));
			} else {
				drive.items.remove(item);
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
			}
			return;
		default:
			notFound(exchange, route);
		}
	}

	private static byte[] bytes(Item item) {
		return item.content.getBytes(StandardCharsets.UTF_8);
	}

	private void notFound(HttpExchange exchange, String what) throws IOException {
		sendJson(exchange, 404, Map.of("error", Map.of("code", "itemNotFound", "message", what + " was not found")));
	}

	private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
		send(exchange, status, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
