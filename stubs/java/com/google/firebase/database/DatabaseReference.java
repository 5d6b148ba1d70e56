// Stand-in for the Firebase Realtime Database client: a path into the JSON file that
// FirebaseDatabase names.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the file and delivers the node on the main looper after this call returns;
     * onCancelled when the file can't be read.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object node;
            try {
                String file = System.getProperty("firebase.database");
                node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                listener.onCancelled(new DatabaseError(String.valueOf(e)));
                return;
            }
            String key = null;
            for (String part : path.split("/")) {
                if (part.isEmpty()) {
                    continue;
                }
                key = part;
                node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
            }
            listener.onDataChange(new DataSnapshot(key, node));
        });
        return listener;
    }
}
