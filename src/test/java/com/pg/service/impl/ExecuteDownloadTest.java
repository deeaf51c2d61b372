/*
 * Checks the HTTP downloads of Office365DownloadServiceImplDataTest against a local MockWebServer,
 * which answers from its queue in the order responses were enqueued and records every request.
 * Each test sets a token and target URL through withToken, enqueues responses, runs a download,
 * then reads the recorded requests back with takeRequest in arrival order.
 */
package com.pg.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pg.element.PciAuthorizationTokenElement;

import java.util.Base64;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;

public class ExecuteDownloadTest {

	private final MockWebServer server = new MockWebServer();

	@After
	public void stop() throws Exception {
		// System properties are JVM-wide, so the decoration set by one test is cleared here to
		// keep the next test undecorated.
		server.shutdown();
		System.clearProperty("odb.decoration.value");
	}

	/**
	 * Only the access token is set; the account id stays null because these downloads use just the
	 * bearer and the given URL.
	 */
	private Office365DownloadServiceImplDataTest withToken(Office365DownloadServiceImplDataTest service, String url) {
		PciAuthorizationTokenElement token = new PciAuthorizationTokenElement();
		token.setAccessToken("access-1");
		service.setToken(token);
		service.setDownloadUrl(url);
		return service;
	}

	@Test
	public void directDownloadSendsBearerAndDecorationOnlyWhenSet() throws Exception {
		// Served in order: the first download gets the 404, the second gets the body.
		server.enqueue(new MockResponse().setResponseCode(404));
		server.enqueue(new MockResponse().setBody("file bytes"));
		// A proxy without a positive port is not used.
		Office365DownloadServiceImplDataTest service = withToken(
				new Office365DownloadServiceImplDataTest("proxy-user", "proxy-pass", "localhost", 0),
				server.url("/file.txt").toString());

		// A 404 comes back as a response whose status can be read, not as a thrown error.
		assertEquals(404, service.executeDownload().getStatusLine().getStatusCode());
		RecordedRequest undecorated = server.takeRequest();
		assertEquals("GET /file.txt HTTP/1.1", undecorated.getRequestLine());
		assertEquals("Bearer access-1", undecorated.getHeader("Authorization"));
		// With the property unset, getODBDecorationValue gives "", and the client's own default
		// User-Agent is sent instead of an empty one.
		assertTrue(undecorated.getHeader("User-Agent").startsWith("Apache-HttpClient/"));

		System.setProperty("odb.decoration.value", "ISV|Example|Backup/1.0");
		assertEquals("file bytes", EntityUtils.toString(service.executeDownload().getEntity()));
		// Exactly one User-Agent value is expected, so the decoration replaces the default rather
		// than adding a second header.
		assertEquals(List.of("ISV|Example|Backup/1.0"), server.takeRequest().getHeaders().values("User-Agent"));
	}

	@Test
	public void proxiedDownloadAnswersTheProxyChallenge() throws Exception {
		server.enqueue(new MockResponse().setResponseCode(407).addHeader("Proxy-Authenticate", "Basic realm=\"proxy\""));
		server.enqueue(new MockResponse().setBody("file bytes"));
		// The proxy host and port are the mock server itself, so it plays the proxy and
		// files.example is never contacted directly.
		Office365DownloadServiceImplDataTest service = withToken(new Office365DownloadServiceImplDataTest("proxy-user",
				"proxy-pass", server.getHostName(), server.getPort()), "http://files.example/file.txt");

		assertEquals("file bytes", EntityUtils.toString(service.executeDownload().getEntity()));
		RecordedRequest challenged = server.takeRequest();
		// Through a proxy the request line carries the absolute URL instead of just the path.
		assertEquals("GET http://files.example/file.txt HTTP/1.1", challenged.getRequestLine());
		// Proxy credentials are not sent until the 407 challenge asks for them.
		assertNull(challenged.getHeader("Proxy-Authorization"));
		RecordedRequest retried = server.takeRequest();
		// Basic credentials are the Base64 of "user:password", here "proxy-user:proxy-pass".
		assertEquals("Basic " + Base64.getEncoder().encodeToString("proxy-user:proxy-pass".getBytes()),
				retried.getHeader("Proxy-Authorization"));
		// The bearer token is sent again on the retried request.
		assertEquals("Bearer access-1", retried.getHeader("Authorization"));
	}

	@Test
	public void downloadUsingGraphReturnsTheResponse() throws Exception {
		server.enqueue(new MockResponse().setBody("file bytes"));
		HttpResponse response = withToken(new Office365DownloadServiceImplDataTest(),
				server.url("/content").toString()).executeDownloadUsingGraph();

		assertEquals("file bytes", EntityUtils.toString(response.getEntity()));
		assertEquals("Bearer access-1", server.takeRequest().getHeader("Authorization"));
	}
}
