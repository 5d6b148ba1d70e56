package com.jalvetec.aktuelmarketindirimleri;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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

    /** Starts the stand-in service on MARKET_HOST's port over the data folder. */
    void serve(Path data) throws IOException {
        server = new MarketServer(data, URI.create(HOST).getPort());
    }

    @After
    public void stopServer() throws IOException {
        if (server != null) {
            server.close();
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
