/*
 * Builds one TLS context in the constructor from a keystore that holds only the given certificate.
 * Each request call then opens its own connection with that context, sends the JSON body and
 * returns the reply as text, reading the error stream for status 400 and above.
 */
package com.belretec.api.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManagerFactory;

/**
 * Posts a request over HTTPS trusting only the certificate it is given (the pin). A server that
 * can't show that certificate gets no request, and the caller gets "MC12".
 */
public class CertPostClient {

	private final SSLContext sslContext;

	public CertPostClient(InputStream certificate) throws GeneralSecurityException, IOException {
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with nulls makes an empty keystore, so the given certificate becomes the
			// only trust anchor.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("pin",
					CertificateFactory.getInstance("X.509").generateCertificate(certificate));
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);
		} finally {
			// The stream is closed even when parsing fails, so callers must not reuse it.
			certificate.close();
		}
	}

	public String request(String url, String method, String body) throws IOException {
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		connection.setSSLSocketFactory(sslContext.getSocketFactory());
		connection.setRequestMethod(method);
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(60000);
		connection.setDoOutput(true);
		try {
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// From 400 up, getInputStream would throw instead of giving the error body.
			InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST
					? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The error stream can be null when there is no body, which returns an empty string.
			for (int n; in != null && (n = in.read(buffer)) != -1; ) {
				reply.write(buffer, 0, n);
			}
			return reply.toString("UTF-8");
		} catch (SSLException e) {
			return "MC12";
		} finally {
			connection.disconnect();
		}
	}
}
