/*
 * Checks the static Graph jobs of Office365DownloadServiceImplDataTest and its getPBFolderItemId
 * by capturing what they print to standard output. One HttpServer serves every test; it is started
 * once, with the Graph settings pointed at it, and passes each request to the current GraphStub
 * unless failWith holds an error status. Tests that delete items or set failWith rely on loadData
 * resetting both before the next test.
 */
package com.pg.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pg.element.PciAuthorizationTokenElement;
import com.pg.stub.GraphStub;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the Graph jobs against the stand-in in stubs/, reloaded before each test; failWith makes
 * this test's server answer every call with that status instead.
 */
public class GraphJobsTest {

	/**
	 * The drive id that searchItem is expected to print.
	 */
	private static final String DRIVE = "b!koZ9YzKgNk6W_EAubUxwzrtXdzZWL7VCpzLGpFs-Pz_WtSoz24tvSJMsjGMdjZ6j";
	/**
	 * Id of the root child named 19-08full, which the delete job removes.
	 */
	private static final String ITEM = "01GC2EWTPQZYCJ2LTYPVHK2Z7AS72UGKR2";

	private static HttpServer server;
	private static GraphStub graph;
	private static int failWith;

	/**
	 * Like Runnable but may throw checked exceptions, so method references such as main can be
	 * passed to printed.
	 */
	interface Job {
		void run() throws Exception;
	}

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when building the service
		// root.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The handler reads graph and failWith on each request, so a test that reassigns them
		// changes the answer to its next call.
		server.createContext("/v1.0", exchange -> {
			if (failWith == 0) {
				graph.handle(exchange);
				return;
			}
			byte[] body = "{\"error\":{\"code\":\"denied\",\"message\":\"refused by the test\"}}".getBytes();
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(failWith, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("graph.service.root", "http://localhost:" + server.getAddress().getPort() + "/v1.0");
		// The stub reads no token, so these client settings only need to be present, not valid.
		System.setProperty("graph.client.id", "11111111-2222-3333-4444-555555555555");
		System.setProperty("graph.client.secret", "test-secret");
		System.setProperty("graph.tenant.id", "66666666-7777-8888-9999-000000000000");
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Before
	public void loadData() throws Exception {
		// A fresh copy of the data per test, so an item deleted in one test is back for the next;
		// the path is relative to the working directory.
		graph = new GraphStub(Path.of("stubs/graph-data.json"));
		failWith = 0;
	}

	/**
	 * Output is captured with autoflush and decoded as UTF-8; the finally block restores
	 * System.out even when the job throws.
	 */
	private static String printed(Job job) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			job.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private static String pbDriveOf(String account) {
		PciAuthorizationTokenElement token = new PciAuthorizationTokenElement();
		token.setAccountId(account);
		Office365DownloadServiceImplDataTest service = new Office365DownloadServiceImplDataTest();
		service.setToken(token);
		return service.getPBFolderItemId();
	}

	@Test
	public void mainPrintsEachRootChild() throws Exception {
		String out = printed(() -> Office365DownloadServiceImplDataTest.main(new String[0]));

		// Each child prints name, id and size; 24 is the UTF-8 byte length of the item's content
		// as the stub reports it.
		assertTrue(out, out.contains("item name:19-08full\nitem id:" + ITEM + "\nitem size:24\n"));
		assertTrue(out, out.contains("item name:notes.txt"));
	}

	@Test
	public void permanentDeleteRemovesTheItemOnce() throws Exception {
		String deleted = printed(Office365DownloadServiceImplDataTest::executeDownloadUsingGraphClient);
		// A successful delete prints only the dotted line.
		assertEquals("......................\n", deleted);
		assertFalse(printed(Office365DownloadServiceImplDataTest::getchildren).contains(ITEM));

		String again = printed(Office365DownloadServiceImplDataTest::executeDownloadUsingGraphClient);
		// The second delete finds nothing; the 404 is printed as a GraphServiceException, not
		// thrown, since printed returned normally.
		assertTrue(again, again.contains("GraphServiceException") && again.contains("404"));
	}

	@Test
	public void searchItemPrintsTheUsersDriveId() throws Exception {
		printed(Office365DownloadServiceImplDataTest::getchildren);

		assertEquals("...drive Id:" + DRIVE + "\n", printed(Office365DownloadServiceImplDataTest::searchItem));
	}

	@Test
	public void pbFolderItemIdIsTheDriveNamedPB() {
		// Jane's drives before and after it: one without a webUrl, and ".../PBArchive".
		assertEquals("b!jane-records-PB", pbDriveOf("jane.doe@mail.example"));
		assertEquals("b!john-legal-pb", pbDriveOf("john.roe@mail.example"));
		// An account the stub does not know gets a 404, which yields the empty string.
		assertEquals("", pbDriveOf("nobody@mail.example"));
	}

	@Test
	public void refusedCallsArePrintedOrGiveTheSentinel() throws Exception {
		printed(Office365DownloadServiceImplDataTest::getchildren);
		// From here every call gets a 404 error body instead of stub data.
		failWith = 404;
		String missing = printed(Office365DownloadServiceImplDataTest::searchItem);
		assertTrue(missing, missing.startsWith("exception....") && !missing.contains("un authorized"));

		failWith = 401;
		assertTrue(printed(Office365DownloadServiceImplDataTest::searchItem).contains("un authorized"));
		// On a 401 the method returns the status text "401" instead of a drive id.
		assertEquals("401", pbDriveOf("jane.doe@mail.example"));
	}
}
