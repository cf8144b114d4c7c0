/*
 * Tests MRRConnection.downloadUrl against a real JDK HttpServer on a free local port. The /ok
 * handler records the request body and Content-Type, then replies with multi-line XML. The /fail
 * handler answers 500 with no body. The tests check what was posted, that reply lines are joined,
 * and what an HTTP error returns.
 */
package com.prisatia.repeatrewardsmemmoblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every server call: MRRConnection.downloadUrl posts the SOAP body and hands back the reply as one line. */
@RunWith(RobolectricTestRunner.class)
public class MRRConnectionTest {
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test after downloadUrl returns.
     */
    private String received;
    private String contentType;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so url reads the actual port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                received = body.toString(StandardCharsets.UTF_8);
            }
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] reply = "<a>\n<b>1</b>\n</a>\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.createContext("/fail", exchange -> {
            // A length of -1 sends the 500 with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void serverCall_postsXmlAndJoinsReplyLines() throws Exception {
        String reply = new MRRConnection().downloadUrl(url("/ok"), "<GetMerchDev/>");
        assertEquals("<GetMerchDev/>", received);
        assertTrue(contentType.startsWith("text/xml"));
        // The reply's newlines are dropped, joining its lines into one string.
        assertEquals("<a><b>1</b></a>", reply);
    }

    @Test
    public void serverCall_httpErrorComesBackAsExceptionText() throws Exception {
        String reply = new MRRConnection().downloadUrl(url("/fail"), "<x/>");
        // An HTTP error does not throw. The exception's text comes back as the reply.
        assertTrue(reply, reply.contains("NullPointerException"));
    }
}
