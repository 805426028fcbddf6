/*
 * Starts a loopback HttpServer, redirects System.out into a buffer, and checks the fraction of bad
 * requests printed there. One test runs Main.main against a server that alternates 200 and 404.
 * The other calls Req directly with a shared Reporter against normal, slow, cut, refusing and
 * silent endpoints.
 */
package main;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainTest {
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private HttpServer server;
	
	@Before
	public void captureOut() {
		// Autoflush makes each println reach the buffer at once, so the polling loop below can see
		// it.
		System.setOut(new PrintStream(out, true));
	}
	
	@After
	public void restore() {
		System.setOut(stdout);
		// Delay 0 stops the server without waiting for open exchanges; server stays null in a test
		// that never called serve.
		if(server!=null) server.stop(0);
	}
	
	private String serve(HttpHandler h) throws IOException {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", h);
		server.start();
		return "http://127.0.0.1:"+server.getAddress().getPort()+"/";
	}
	
	private static void answer(HttpExchange ex, int code) throws IOException {
		byte[] body = "ok".getBytes();
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
	
	@Test
	public void mainPrintsFractionOfBadRequests() throws Exception {
		AtomicInteger count = new AtomicInteger();
		// Request 1 gets 200, request 2 gets 404, and so on, so half the answers are 404.
		String url = serve(ex -> answer(ex, count.incrementAndGet()%2==0 ? 404 : 200));
		Main.main(new String[] {"-lambda", "2", "-sla", "5", "-warmup", "0", "-load", "1", url});
		// Polls for up to 30 s until anything is printed, so a report written after main returns
		// is still caught.
		long deadline = System.currentTimeMillis()+30000;
		while(out.size()==0 && System.currentTimeMillis()<deadline) {
			Thread.sleep(100);
		}
		assertEquals("0.5"+System.lineSeparator(), out.toString());
	}
	
	/**
	 * The timeout fails the test if a request to the silent server hangs.
	 */
	@Test(timeout=8000)
	public void slowCutStalledAndFailedAnswersAreBadAndWarmupGoesUncounted() throws Exception {
		String url = serve(ex -> {
			try {
				if(ex.getRequestURI().getPath().equals("/slow")) Thread.sleep(1500);
			} catch(InterruptedException e) {
			}
			// A body cut short: 100 bytes declared, then answer fails and the server drops the connection.
			if(ex.getRequestURI().getPath().equals("/cut")) ex.sendResponseHeaders(200, 100);
			answer(ex, 200);
		});
		String refused;
		// Binding and then closing a socket leaves a port with no listener, so connections to it
		// are normally refused.
		try(ServerSocket s = new ServerSocket(0)) {
			refused = "http://127.0.0.1:"+s.getLocalPort()+"/";
		}
		new Req(refused, 1, null).run();
		Reporter r = new Reporter(1, 5);
		new Req(url, 1, r).run();
		new Req(url+"slow", 2, r).run();
		new Req(refused, 1, r).run();
		new Req(url+"cut", 1, r).run();
		// A server that takes the connection and never answers.
		try(ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			new Req("http://127.0.0.1:"+s.getLocalPort()+"/", 1, r).run();
		}
		// The expected 0.8 is four bad out of the five requests given r, and the first request,
		// which has no reporter, must leave it unchanged.
		assertEquals("0.8"+System.lineSeparator(), out.toString());
	}
}
