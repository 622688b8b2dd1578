/*
 * Robolectric tests for Http's blocking GET and POST calls and their thread forms, run against an
 * HttpServer bound to a free local port for each test. The server replies with the method, query
 * and body on separate lines, and Http drops the line breaks. Each answer therefore shows exactly
 * which part of the request carried the parameters.
 */
package com.dravonia.game;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Http, against a server on this machine that answers with the method, the query and the body
 * on separate lines.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	private HttpServer server;
	private String url;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				byte[] answer = (exchange.getRequestMethod() + "\n" + exchange.getRequestURI().getQuery()
						+ "\n" + body).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getAndPostReturnTheBodyWithLinesJoined() {
		// GET sends the parameters as the query and no body, so "GET\na=1&b=2\n" joins to
		// "GETa=1&b=2".
		assertEquals("GETa=1&b=2", Http.sendGet(url, "a=1&b=2"));
		// POST sends the parameters in the body, so the query is absent and getQuery's null prints
		// as "null": "POST\nnull\nname=dravonia" comes back joined.
		assertEquals("POSTnullname=dravonia", Http.sendPost(url, "name=dravonia"));
	}

	@Test
	public void refusedConnectionGivesEmptyText() throws Exception {
		// Binding a free port and closing it gives an address that refuses connections; both calls
		// then return "" instead of throwing.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		String closed = "http://127.0.0.1:" + socket.getLocalPort() + "/api";
		socket.close();
		assertEquals("", Http.sendGet(closed, "a=1"));
		assertEquals("", Http.sendPost(closed, "a=1"));
	}

	@Test
	public void threadFormsDeliverToTheHandler() throws Exception {
		final BlockingQueue<Message> answers = new LinkedBlockingQueue<Message>();
		HandlerThread thread = new HandlerThread("http-answers");
		thread.start();
		// Http keeps the handler in static state, so it must be set before the thread calls.
		Http.setHandler(new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles it once handleMessage returns.
				answers.add(Message.obtain(msg));
			}
		});
		Http.sendThreadGet(url, "q=1");
		// poll gives null after ten seconds, so a missing answer fails on get.what.
		Message get = answers.poll(10, TimeUnit.SECONDS);
		assertEquals(Http.GET_RESPONSE_HANDER, get.what);
		assertEquals("GETq=1", get.obj);
		Http.sendThreadPost(url, "p=2");
		Message post = answers.poll(10, TimeUnit.SECONDS);
		assertEquals(Http.POST_RESPONSE_HANDER, post.what);
		assertEquals("POSTnullp=2", post.obj);
		thread.quit();
	}
}
