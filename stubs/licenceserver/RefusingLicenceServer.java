/*
 * Stand-in for a PlayReady licence server: an HTTP server on 127.0.0.1 that answers every request
 * with a SOAP fault (HTTP 500), so no licence is ever issued. It keeps each request it received
 * (method, headers, body) for tests to read.
 */
package licenceserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RefusingLicenceServer implements AutoCloseable {
	static final String FAULT = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
			+ "<faultcode>soap:Server</faultcode><faultstring>Licence refused</faultstring>"
			+ "</soap:Fault></soap:Body></soap:Envelope>";

	/** A request the server received. */
	public static final class Request {
		public final String method;
		public final Headers headers;
		public final String body;

		Request(String method, Headers headers, String body) {
			this.method = method;
			this.headers = headers;
			this.body = body;
		}
	}

	private final HttpServer server;
	private final List<Request> requests = new CopyOnWriteArrayList<Request>();

	/** Starts on the given port of 127.0.0.1; 0 takes a free one. */
	public RefusingLicenceServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::refuse);
		server.start();
	}

	/** The URL a manifest's license_url names. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/licence";
	}

	public List<Request> requests() {
		return requests;
	}

	private void refuse(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestHeaders(), new String(body, StandardCharsets.UTF_8)));
		byte[] fault = FAULT.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(500, fault.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(fault);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
