package com.pg.httpclient.util;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class HttpClientUtil {

	/**
	 * A client for direct connections: HTTPS checked against the JVM's default trust store, and
	 * plain HTTP.
	 */
	public static CloseableHttpClient getSSlConnection() {
		// Each call builds a new client, and closing it is left to the caller.
		return HttpClients.createDefault();
	}
}
