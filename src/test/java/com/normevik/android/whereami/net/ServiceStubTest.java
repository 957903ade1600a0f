/*
 * Checks that doHttpPostRequest sends keys and values as a UTF-8, percent-encoded form body. An
 * echo server returns the body, so "Łódź" must arrive as its UTF-8 bytes escaped.
 */
package com.normevik.android.whereami.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

public class ServiceStubTest {

	@Test
	public void postSendsValuesAsUtf8Form() throws Exception {
		// A server that answers with the body it was sent.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			// The server was created on port 0, which takes any free port; it is read back here.
			// The POST works with a null Context.
			String sent = new ServiceStub(null).doHttpPostRequest("http://localhost:" + server.getAddress().getPort() + "/",
					new String[] {"city"}, new String[] {"Łódź"});
			assertEquals("city=%C5%81%C3%B3d%C5%BA", sent);
		} finally {
			server.stop(0);
		}
	}
}
