/*
 * Stand-in for Google's Places Autocomplete, Place Details and Geocoding web services, as the app
 * calls them (https://maps.googleapis.com/maps/api/...), answering from stubs/places.tsv. Tests
 * start it on 127.0.0.1:443 and stop it; the hosts file and trust store named in surefire's argLine
 * send the app's calls there. Setting: the system property places.quota, how many autocomplete
 * requests one server answers before OVER_QUERY_LIMIT (unlimited when unset).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MapsWebServices implements HttpHandler {
	private static final char[] PASSWORD = "changeit".toCharArray();
	private int autocompleteRequests;

	public static HttpsServer start() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/stub-server.p12")) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/maps/api/", new MapsWebServices());
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
		}
		JSONObject answer;
		try {
			answer = answer(exchange.getRequestURI().getPath(), query);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized JSONObject answer(String path, Map<String, String> query) throws JSONException, IOException {
		if (path.equals("/maps/api/geocode/json")) {
			String[] latLng = query.getOrDefault("latlng", "").split(",");
			if (latLng.length != 2) {
				return status("INVALID_REQUEST");
			}
			Place place = Place.nearest(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
			// Unlike the real Geocoding API, this returns exactly one result, for the nearest row,
			// with only formatted_address. The real results also carry fields such as geometry and
			// address_components. This path also skips the key check the place paths make.
			return status("OK").put("results",
					new JSONArray().put(new JSONObject().put("formatted_address", place.address)));
		}
		if (!path.startsWith("/maps/api/place/")) {
			return null;
		}
		if (query.getOrDefault("key", "").isEmpty()) {
			return status("REQUEST_DENIED");
		}
		if (path.equals("/maps/api/place/details/json")) {
			for (Place place : Place.all()) {
				if (place.reference.equals(query.get("reference"))) {
					JSONObject location = new JSONObject().put("lat", place.latitude).put("lng", place.longitude);
					return status("OK").put("result",
							new JSONObject().put("geometry", new JSONObject().put("location", location)));
				}
			}
			return status("INVALID_REQUEST");
		}
		if (!path.equals("/maps/api/place/autocomplete/json")) {
			return null;
		}
		if (++autocompleteRequests > Integer.getInteger("places.quota", Integer.MAX_VALUE)) {
			return status("OVER_QUERY_LIMIT");
		}
		String input = query.getOrDefault("input", "");
		String components = query.get("components");
		if (input.isEmpty() || components != null && !components.matches("country:[A-Za-z]{2}")) {
			return status("INVALID_REQUEST");
		}
		JSONArray predictions = new JSONArray();
		for (Place place : Place.all()) {
			if (Place.contains(place.description(), input)
					&& (components == null || components.substring(8).equalsIgnoreCase(place.countryCode))) {
				// The predictions carry only description and reference. Real Places Autocomplete
				// predictions carry further fields, such as place_id and terms.
				predictions.put(new JSONObject().put("description", place.description()).put("reference", place.reference));
			}
		}
		return predictions.length() == 0 ? status("ZERO_RESULTS") : status("OK").put("predictions", predictions);
	}

	private static JSONObject status(String status) throws JSONException {
		return new JSONObject().put("status", status);
	}
}
