/*
 * Tests the ImageUtils plugin's uploadFile action end to end. A JDK HttpServer on a free loopback
 * port records each request's body and Cookie header, and the plugin is driven through
 * CordovaHost.exec with a file path, a MIME type and an upload URL. The request path picks the
 * reply: /gzip sends the same text gzip-encoded, /created answers 201, and any other path answers
 * 200. Before writes a small temporary .png and starts server and host; After stops the server and
 * deletes the file.
 */
package com.syneza.imageutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syneza.CordovaHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    /**
     * Port 0 lets the system pick a free port. create binds at once, so the url field can read the
     * chosen port right away.
     */
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private final String url = "http://127.0.0.1:" + server.getAddress().getPort();
    /**
     * Volatile because the server's handler thread writes these and the test thread reads them.
     */
    private volatile String body;
    private volatile String cookie;
    private CordovaHost host;
    private File photo;

    /**
     * Declared only so the HttpServer.create field initialiser may throw its checked IOException.
     */
    public ImageUtilsTest() throws IOException {
    }

    @Before
    public void start() throws Exception {
        server.createContext("/", this::answer);
        server.start();
        host = new CordovaHost();
        photo = File.createTempFile("photo", ".png");
        Files.writeString(photo.toPath(), "PNG-BYTES");
    }

    @After
    public void stop() {
        server.stop(0);
        photo.delete();
    }

    private void answer(HttpExchange exchange) throws IOException {
        body = new String(exchange.getRequestBody().readAllBytes());
        cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String path = exchange.getRequestURI().getPath();
        byte[] answer = "stored".getBytes();
        if (path.equals("/gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(answer);
            }
            answer = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        // The length comes from the bytes actually sent, compressed or not. 201 goes out only for
        // /created, to check that a success code other than 200 is still answered as an error.
        exchange.sendResponseHeaders(path.equals("/created") ? 201 : 200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private void assertAnswer(PluginResult.Status status, String message, String path, String uploadPath) throws Exception {
        // The args are a JSON array of path, MIME type and full upload URL. The path is inserted
        // unescaped, so it must contain no quotes.
        PluginResult result = host.exec("ImageUtils", "uploadFile", "[\"" + path + "\",\"text/plain\",\"" + url + uploadPath + "\"]");
        // getStatus returns the status ordinal, hence the comparison with ordinal().
        assertEquals(status.ordinal(), result.getStatus());
        assertEquals(message, result.getStrMessage());
    }

    @Test
    public void uploadFileSendsAFormDataPart() throws Exception {
        // Set for the upload URL, so the server can see whether the plugin forwards the WebView's
        // cookie.
        CookieManager.getInstance().setCookie(url + "/upload", "session=abc");
        assertAnswer(PluginResult.Status.OK, "stored", "file://" + photo.getPath(), "/upload");
        // The test expects the part type image/png although text/plain was passed, followed by the
        // file's own name and bytes and the closing boundary.
        assertTrue(body, body.contains("Content-Type: image/png\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + photo.getName() + "\"\r\n\r\nPNG-BYTES\r\n------CordovaFileUpload--"));
        assertEquals("session=abc", cookie);
        assertAnswer(PluginResult.Status.OK, "stored", photo.getPath(), "/gzip");
    }

    @Test
    public void failuresAnswerErrors() throws Exception {
        // A missing file is answered with the file exception's message.
        assertAnswer(PluginResult.Status.ERROR, "/no/photo.png (No such file or directory)", "/no/photo.png", "/upload");
        // A 201 reply counts as an HTTP error, not a success.
        assertAnswer(PluginResult.Status.ERROR, "HTTP Error: 201", photo.getPath(), "/created");
    }
}
