/*
 * Runs a JDK HttpServer on a free local port and drives the client against it. The first test
 * posts a search command, then checks the request path, the Basic auth header, the decoded form
 * fields and the parsed result list. The second checks that the wrapper posts text as UTF-8. It
 * also checks that each of many 500 answers surfaces as an IOException without the call hanging.
 * Each handler records what it received in arrays or lists that the test reads after the call
 * returns.
 */
package com.veltenia.ed.client.v15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.veltenia.ed.domain.command.v15.SearchV15Command;
import com.veltenia.ed.domain.response.v15.NormalResultV15;
import com.veltenia.ed.domain.response.v15.SearchV15Response;
import com.veltenia.network.HttpClientWrapper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RequestAPIV15ImplTest {

	@Test
	public void searchPostsTheCommandAndReadsTheResults() throws Exception {
		List<String> received = new ArrayList<String>();
		// Slot 0 receives the request path and slot 1 the Authorization header; an array lets the
		// handler lambda write them.
		String[] path = new String[2];
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			path[0] = exchange.getRequestURI().getPath();
			path[1] = exchange.getRequestHeaders().getFirst("Authorization");
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Splits the form body on & and decodes each pair whole, so entries read like
			// keywords=Tandlæge.
			for (String pair : body.split("&")) {
				received.add(URLDecoder.decode(pair, "UTF-8"));
			}
			// A canned answer with one yp list of two results; the assertions at the end read its
			// names and ids.
			byte[] json = ("{\"searchResponse\":{\"searchResultLists\":[{\"searchType\":\"yp\","
					+ "\"totalNumberOfHits\":2,\"normalResults\":["
					+ "{\"detailsId\":\"d1\",\"displayName\":\"Aarhus Tandklinik\",\"latitude\":56.15,\"longitude\":10.2},"
					+ "{\"detailsId\":\"d2\",\"displayName\":\"Smil Tandlæger\",\"latitude\":56.16,\"longitude\":10.21}]}]}}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			// Sending the exact length lets the client read the body without waiting for the
			// connection to close.
			exchange.sendResponseHeaders(200, json.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(json);
			}
		});
		server.start();
		try {
			RequestAPIV15Impl api = new RequestAPIV15Impl(
					"http://localhost:" + server.getAddress().getPort() + "/api/", "apps", "secret");
			SearchV15Command command = new SearchV15Command();
			command.setKeywords(new String[] {"Tandlæge"});
			command.setLocations(new String[] {"Aarhus"});
			command.setPageNumber(1);
			command.setResultsPerPage(20);
			command.setSearchRadius(5000);
			command.setVerticalHeaderIds(new int[] {1});

			SearchV15Response response = api.search(command);

			assertEquals("/api/search", path[0]);
			assertEquals(HttpClientWrapper.generateBasicAuth("apps", "secret"), path[1]);
			assertTrue(received.toString(), received.contains("keywords=Tandlæge"));
			assertTrue(received.contains("locations=Aarhus"));
			assertTrue(received.contains("searchRadius=5000"));
			assertTrue(received.contains("verticalHeaderIds=1"));
			// locationImproved is never set on the command, so this checks that false is sent by
			// default.
			assertTrue(received.contains("locationImproved=false"));
			List<NormalResultV15> results = response.getSearchResultLists().get(0).getNormalResults();
			assertEquals(2, results.size());
			assertEquals("Aarhus Tandklinik", results.get(0).getDisplayName());
			assertEquals("d2", results.get(1).getDetailsId());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * The timeout turns a connection that never returns to the pool into a failed test instead of
	 * a hung build.
	 */
	@Test(timeout = 30000)
	public void theWrapperSendsTextAsUtf8AndFreesTheConnectionOfAFailedCall() throws Exception {
		String[] body = new String[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			body[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] error = "server error".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, error.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(error);
			}
		});
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/api/log";
			HttpClientWrapper wrapper = new HttpClientWrapper();
			// consumeContent reads the error body to the end, so its connection is released before
			// the loop starts.
			wrapper.post(url, "text/plain; charset=UTF-8", "Tandlæge €").getEntity().consumeContent();
			// The euro sign and æ only arrive intact if the wrapper encodes with the charset named
			// in the content type.
			assertEquals("Tandlæge €", body[0]);

			// more failed calls than the pool holds connections for one server: none may hang
			for (int i = 0; i < 45; i++) {
				try {
					wrapper.doGetJson(url, SearchV15Response.class);
					fail("a 500 answer is an error");
				} catch (IOException expected) {
					// The wrapper's exception message must carry the status code.
					assertTrue(expected.getMessage().contains("500"));
				}
			}
		} finally {
			server.stop(0);
		}
	}
}
