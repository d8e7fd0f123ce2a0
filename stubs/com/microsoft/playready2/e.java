/* Stand-in for the PlayReady SDK: its licence store, the challenge it writes and the server answer it reads. */
package com.microsoft.playready2;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class e {
	/** Licences by key id: only a server's successful answer puts one here. */
	static final Map<String, byte[]> LICENSES = new ConcurrentHashMap<String, byte[]>();
	/** Licence server URL by key id, as last named to an acquirer. */
	static final Map<String, String> SERVERS = new ConcurrentHashMap<String, String>();

	private final PlayReadyFactory factory;
	private String keyId;

	e(PlayReadyFactory factory) {
		this.factory = factory;
	}

	/** Deletes the licence of keyId. */
	void a(String keyId) {
		LICENSES.remove(keyId);
	}

	/** Writes the SOAP challenge for keyId, addressed to its licence server. */
	a a(String keyId, String customData, String domainInfo) throws DrmException {
		String url = SERVERS.get(keyId);
		if (url == null) throw new DrmException("No licence server named for key id " + keyId);
		this.keyId = keyId;
		String client = factory == null ? "" : factory.context.getPackageName();
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<AcquireLicense><Challenge><KID>" + escapeXml(keyId) + "</KID><CustomData>" + escapeXml(customData)
				+ "</CustomData><Domain>" + escapeXml(domainInfo) + "</Domain><Client>" + escapeXml(client) + "</Client><Nonce>"
				+ UUID.randomUUID() + "</Nonce></Challenge></AcquireLicense></soap:Body></soap:Envelope>";
		return new a(xml.getBytes(StandardCharsets.UTF_8), url);
	}

	/** Stores the licence of a successful answer (a non-empty License element, no Fault) and returns its key id. */
	String a(byte[] response) throws DrmException {
		String s = response == null ? "" : new String(response, StandardCharsets.UTF_8);
		int start = s.indexOf("<License>") + "<License>".length(), end = s.indexOf("</License>");
		if (s.contains("Fault>") || start < "<License>".length() || end <= start) throw new DrmException("The licence server gave no licence");
		LICENSES.put(keyId, s.substring(start, end).getBytes(StandardCharsets.UTF_8));
		return keyId;
	}

	private static String escapeXml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
