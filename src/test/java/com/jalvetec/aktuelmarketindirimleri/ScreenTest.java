package com.jalvetec.aktuelmarketindirimleri;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import marketservice.MarketServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * What the screen tests share: the stand-in market service on MARKET_HOST, the Firebase database
 * file, and waiting on the main looper for the answers.
 */
public abstract class ScreenTest {
    static final String HOST = System.getenv("MARKET_HOST");
    static final Path DATA = Paths.get("stubs/data");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    MarketServer server;
    HttpServer other;
    String body;
    final AtomicInteger answered = new AtomicInteger();

    /** Starts the stand-in service on MARKET_HOST's port over the data folder. */
    void serve(Path data) throws IOException {
        server = new MarketServer(data, URI.create(HOST).getPort());
    }

    /** Answers every request on MARKET_HOST's port with this body instead of the stand-in's answers. */
    void answer(String body) throws IOException {
        this.body = body;
        if (other == null) {
            other = HttpServer.create(new InetSocketAddress(URI.create(HOST).getHost(), URI.create(HOST).getPort()), 0);
            other.createContext("/", exchange -> {
                byte[] bytes = this.body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Connection", "close");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
                answered.incrementAndGet();
            });
            other.start();
        }
    }

    /** Waits until that many requests are answered, then runs the main looper for half a second more. */
    void settle(int requests) throws InterruptedException {
        waitFor(() -> answered.get() >= requests);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @After
    public void stopServer() throws IOException {
        if (server != null) {
            server.close();
        }
        if (other != null) {
            other.stop(0);
        }
    }

    /** Writes the database file that the Firebase stand-in reads. */
    void database(String json) throws IOException {
        Path file = temp.newFile().toPath();
        Files.writeString(file, json);
        System.setProperty("firebase.database", file.toString());
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
