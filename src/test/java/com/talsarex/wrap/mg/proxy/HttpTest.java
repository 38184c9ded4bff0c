/*
 * Checks MG's HTTP handling against a local com.sun.net.httpserver server: the proxy
 * DefaultHttpClient, MGWebViewClient fetching WebView requests, and WebviewProxy's defaults. The
 * server records each request's path with its Authorization and X-MG headers. It answers /plain as
 * plain text, /secret with a 401 and a Basic challenge, /moved with a 302 to /page, and any other
 * path with a small HTML page. The client subclass records its auth and redirect callbacks in
 * place of handling them, so tests can see that they were reached.
 */
package com.talsarex.wrap.mg.proxy;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.talsarex.mg.apache.http.HttpResponse;
import com.talsarex.mg.apache.http.auth.AuthScope;
import com.talsarex.mg.apache.http.auth.UsernamePasswordCredentials;
import com.talsarex.mg.apache.http.client.methods.HttpGet;
import com.talsarex.mg.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	private HttpServer server;
	private final List<String> seen = new ArrayList<String>();
	private final List<String> calls = new ArrayList<String>();
	private WebView view;
	private MGWebViewClient client;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system choose a free port, read back later by url; a backlog of 0 takes
		// the default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// A header absent from the request is recorded as null.
			seen.add(path + " " + exchange.getRequestHeaders().getFirst("Authorization") + " "
					+ exchange.getRequestHeaders().getFirst("X-MG"));
			int status = 200;
			String type = "text/html; charset=UTF-8";
			String body = "<p>hello</p>";
			if (path.equals("/plain")) {
				type = "text/plain";
				body = "plain";
			} else if (path.equals("/secret")) {
				status = 401;
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"mg\"");
				body = "denied";
			} else if (path.equals("/moved")) {
				status = 302;
				// The Location is absolute and built on this server's own port.
				exchange.getResponseHeaders().add("Location", url("/page"));
			}
			exchange.getResponseHeaders().add("Content-Type", type);
			byte[] bytes = body.getBytes(UTF_8);
			// The length sent is the byte count of the UTF-8 body.
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		view = new WebView(RuntimeEnvironment.getApplication());
		// Both overrides record their arguments instead of acting on them.
		client = new MGWebViewClient(view) {
			@Override
			public void handleHttpAuthRequest(AuthScope authScope) {
				calls.add("auth " + authScope.getRealm() + "@" + authScope.getHost() + ":" + authScope.getPort());
			}

			@Override
			public void handleHttpRedirect(String original, String resultUrl) {
				calls.add(original + " -> " + resultUrl);
			}
		};
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Uses the name localhost for the loopback address the server is bound to.
	 */
	private String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	private static String body(WebResourceResponse response) throws IOException {
		InputStream data = response.getData();
		return new String(data.readAllBytes(), UTF_8);
	}

	@Test
	public void defaultHttpClientHandsEveryCallToMGsClient() throws Exception {
		DefaultHttpClient http = new DefaultHttpClient();
		// Counted first, so the check holds however many interceptors the client starts with.
		int interceptors = http.getRequestInterceptorCount();
		http.addRequestInterceptor((request, context) -> request.addHeader("X-MG", "intercepted"));
		assertEquals(interceptors + 1, http.getRequestInterceptorCount());
		HttpResponse response = http.execute(new HttpGet(url("/page")));
		assertEquals(200, response.getStatusLine().getStatusCode());
		assertEquals("<p>hello</p>", EntityUtils.toString(response.getEntity()));
		// Authorization is null and X-MG is intercepted, so the added interceptor ran on the
		// request.
		assertEquals("/page null intercepted", seen.get(0));
	}

	@Test
	public void webViewGetsTheWholePageWithItsType() throws IOException {
		WebResourceResponse page = client.shouldInterceptRequest(view, url("/page"));
		// The header text/html; charset=UTF-8 comes back split into a MIME type of text/html and
		// an encoding of UTF-8.
		assertEquals("text/html", page.getMimeType());
		assertEquals("UTF-8", page.getEncoding());
		assertEquals("<p>hello</p>", body(page));
		WebResourceResponse plain = client.shouldInterceptRequest(view, url("/plain"));
		assertEquals("text/plain", plain.getMimeType());
		// With no charset in the header, the encoding is an empty string.
		assertEquals("", plain.getEncoding());
	}

	@Test
	public void clientBuiltWithoutAWebViewFetchesToo() throws IOException {
		// Built without a WebView, the client still fetches the page for the view passed to the
		// call.
		assertEquals("<p>hello</p>", body(new MGWebViewClient().shouldInterceptRequest(view, url("/page"))));
	}

	@Test
	public void unauthorizedClearsFailedCredentialsAndShowsTheBody() throws IOException {
		int port = server.getAddress().getPort();
		client.setCredentials(new AuthScope("localhost", port, "mg"), new UsernamePasswordCredentials("mg", "wrong"));
		assertEquals("denied", body(client.shouldInterceptRequest(view, url("/secret"))));
		// The 401 reaches handleHttpAuthRequest with the challenge's realm and the server's host
		// and port.
		assertEquals("auth mg@localhost:" + port, calls.get(0));
		client.shouldInterceptRequest(view, url("/secret"));
		// Of the two requests, only one carried Basic credentials, so the wrong ones were not sent
		// again after the 401.
		assertEquals(1, seen.stream().filter(request -> request.contains("Basic ")).count());
	}

	@Test
	public void redirectIsHandedOn() throws IOException {
		// A 302 gives no response; the original and target URLs are passed to handleHttpRedirect
		// instead.
		assertNull(client.shouldInterceptRequest(view, url("/moved")));
		assertEquals(url("/moved") + " -> " + url("/page"), calls.get(0));
		assertEquals("<p>hello</p>", body(client.shouldInterceptRequest(view, url("/page"))));
	}

	@Test
	public void otherRequestsAreNotFetched() throws IOException {
		int closedPort;
		// The socket is closed by the time the request is made, so nothing listens on its port.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		WebResourceResponse failed = client.shouldInterceptRequest(view, "http://localhost:" + closedPort + "/x");
		assertEquals("text/plain", failed.getMimeType());
		// A failed connection yields a plain-text body starting with Failed to fetch rather than
		// null.
		assertTrue(body(failed).startsWith("Failed to fetch"));
		// A blank URL and a file URL are not fetched and give null.
		assertNull(client.shouldInterceptRequest(view, " "));
		assertNull(client.shouldInterceptRequest(view, "file:///android_asset/x.html"));
		// None of these requests reached the test server.
		assertTrue(seen.isEmpty());
	}

	@Test
	public void webviewProxyRunsJavaScriptAndKeepsLinksInItself() {
		WebviewProxy proxy = new WebviewProxy(RuntimeEnvironment.getApplication());
		assertTrue(proxy.getSettings().getJavaScriptEnabled());
		// A link followed through the installed client is loaded in the same proxy view.
		shadowOf(proxy).getWebViewClient().shouldOverrideUrlLoading(proxy, url("/page"));
		assertEquals(url("/page"), shadowOf(proxy).getLastLoadedUrl());
	}
}
