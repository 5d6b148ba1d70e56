/*
 * Serves the data folder on MARKET_HOST's port, launches Start, pumps the looper until the spinner
 * hides and three seconds more, then prints the visible view tree and renders the decor view to a
 * PNG; it asserts nothing. NATIVE graphics mode lets the Canvas draw real pixels.
 */
package com.jalvetec.aktuelmarketindirimleri;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

import marketservice.MarketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start command: opens Start under Robolectric against the stand-in market service over
 * -Dmarket.data (default stubs/data) and the database -Dfirebase.database (default its
 * firebase.json), prints what the screen shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowStart {

    @Test
    public void show() throws Exception {
        Path data = Paths.get(System.getProperty("market.data", "stubs/data"));
        // An explicit -Dfirebase.database wins; only without it is the data folder's firebase.json
        // used.
        if (System.getProperty("firebase.database") == null) {
            System.setProperty("firebase.database", data.resolve("firebase.json").toString());
        }
        // Start fetches from MARKET_HOST, so the server listens on that URI's port.
        try (MarketServer server = new MarketServer(data, URI.create(System.getenv("MARKET_HOST")).getPort())) {
            Start start = Robolectric.buildActivity(Start.class).setup().get();
            ScreenTest.waitFor(() -> start.progressBar.getVisibility() == View.GONE);
            // After the spinner hides, waitFor serves as a three-second looper pump, so work
            // posted later is drawn too.
            long end = System.currentTimeMillis() + 3000;
            ScreenTest.waitFor(() -> System.currentTimeMillis() > end);
            print(start.getWindow().getDecorView(), "");
            View screen = start.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // FileOutputStream needs the target folder to exist.
            try (OutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved the screen as target/start.png");
        }
    }

    /** Prints each shown text, and each list's rows, indented by depth. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is one; it prints its hint in brackets
        // instead of what was typed.
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children of a ListView get a "  - " mark; only rows the list currently has
                // attached are printed.
                print(((ViewGroup) view).getChildAt(i), view instanceof android.widget.ListView ? indent + "  - " : indent);
            }
        }
    }
}
