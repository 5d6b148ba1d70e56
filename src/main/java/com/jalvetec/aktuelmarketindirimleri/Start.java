/*
 * Drives the main screen, which switches between a list of recent catalogs and a list of firms.
 * Each list is fetched as JSON through one shared Volley queue from a path under the host name
 * read from the native library. A failed request falls back to reading the same kind of items from
 * Firebase, with URLs built on a host name that is also read from Firebase. The search box filters
 * whichever list is shown, through one TextWatcher that is swapped on each tab change. On start it
 * also clears the cache once a week has passed and may show a rating prompt, and onPause writes
 * the dates and flag these rely on back to preferences.
 */
package com.jalvetec.aktuelmarketindirimleri;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import market.CatalogItem;
import market.CatalogListAdapter;
import market.FirmItem;
import market.FirmListAdapter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Start extends AppCompatActivity {
    /**
     * Read once from the native library when the class loads; every broker service URL is built
     * from it.
     */
    public static final String BROKER_HOST_NAME;
    /**
     * Base of every Volley request URL and of the image paths made by buildBrokerPath.
     */
    public static final String MARKET_SERVICE_PATH;
    /**
     * Host used for URLs of items read from Firebase. It starts as BROKER_HOST_NAME and is
     * replaced by the Sites/domain value once initRemoteHostName's listener fires, so a fallback
     * that runs before then uses the native host.
     */
    public static String host;
    public static final String googlePlayUrl = "https://play.google.com/store/apps/details?id=com.jalvetec.aktuelmarketindirimleri";
    /**
     * Static and assigned in onCreate; initRemoteHostName and both Firebase fallbacks read it, so
     * it must be set before they run.
     */
    public static FirebaseDatabase db;
    private Animation titleSelectAnim;
    /**
     * Whether the timed rating prompt may still appear; the prompt's cancel or accept button
     * clears it, and onPause saves it.
     */
    public boolean showDialog;
    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;
    /**
     * Milliseconds since the epoch: firstDate starts the two-day wait before the rating prompt,
     * and cacheDate starts the seven-day wait before the cache is wiped; 0 means nothing stored
     * yet.
     */
    public long firstDate, cacheDate;
    public TextView rightTxt, leftTxt;
    public ListView listView, sonEklistView;
    /**
     * Backing lists the adapters wrap: list holds firms and sonList holds recent catalogs, each
     * refilled in place by its loader. The temp lists hold only the current search matches.
     */
    public ArrayList<FirmItem> list = new ArrayList<>();
    public ArrayList<CatalogItem> sonList = new ArrayList<>();
    public ArrayList<FirmItem> tempArrayList = new ArrayList<>();
    public ArrayList<CatalogItem> sonTempArrayList = new ArrayList<>();
    public EditText editText;
    public ImageView lineLeft, lineRight, btnPuan;
    public ProgressBar progressBar;
    public FirmListAdapter firmAdapter;
    public CatalogListAdapter recentAdapter;
    public Context context = this;
    /**
     * Created by whichever loader runs first and then shared by the recent and firm loaders;
     * stopped in onDestroy.
     */
    private RequestQueue queue;
    /**
     * The watcher currently on editText, kept so a tab switch can remove it before adding the one
     * for the other list.
     */
    private TextWatcher searchWatcher;

    /**
     * Implemented in native-lib; its result becomes BROKER_HOST_NAME.
     */
    public static native String hsrs();

    // The native library must be loaded before the host name is read from it.
    static {
        System.loadLibrary("native-lib");
        BROKER_HOST_NAME = hsrs();
        // Example: a host H gives H/market as the service path.
        MARKET_SERVICE_PATH = BROKER_HOST_NAME + "/market";
        host = BROKER_HOST_NAME;
    }

    /**
     * Deletes a file, or a directory depth-first, and returns true only if everything was removed.
     * It stops at the first child it cannot delete and returns false, and whatever was already
     * deleted stays gone. A null path, or one that is neither a file nor a directory, also gives
     * false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    private void hideSystemUI() {
        // Sticky immersive mode: the status and navigation bars are hidden, a swipe brings them
        // back briefly, and the system hides them again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Appends id to MARKET_SERVICE_PATH with no separator, so id must carry its own leading slash:
     * "/x.jpg" gives MARKET_SERVICE_PATH + "/x.jpg".
     */
    public static String buildBrokerPath(String id) {
        StringBuilder path = new StringBuilder();
        path.append(MARKET_SERVICE_PATH);
        path.append(id);
        return path.toString();
    }

    /**
     * Listens on Sites/domain and copies its value into the static host each time it changes. If
     * the read is cancelled, host goes back to BROKER_HOST_NAME.
     */
    private static void initRemoteHostName() {
        DatabaseReference hostNameRef = db.getReference("Sites/domain");

        hostNameRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                host = dataSnapshot.getValue().toString();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                host = BROKER_HOST_NAME;
            }
        });
    }

    /**
     * True only when there is an active network that reports both available and connected.
     * onCreate calls it once, and the result only decides whether a toast is shown.
     */
    private boolean internet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable() && manager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the recent catalogs into sonList and shows them in sonEklistView through
     * recentAdapter, which must already wrap sonList. The service answers with an object whose
     * "data" array holds one array per catalog: id, name, title and date, each URL-encoded.
     */
    private void retrieveMarketRecent() {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        StringBuilder recentUrl = new StringBuilder();
        recentUrl.append(MARKET_SERVICE_PATH);
        recentUrl.append("/main.php?verb=listRecentCatalogs");

        JsonObjectRequest objectRequest = new JsonObjectRequest(recentUrl.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Cleared inside the callback, so the older list stays on screen until the new
                    // answer arrives.
                    sonList.clear();
                    // A response without "data" throws a JSONException, caught below.
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONArray item = data.getJSONArray(i);

                        // Each field is decoded as UTF-8. A bad item ends the loop in the catch,
                        // leaving the items before it in sonList and the progress bar still
                        // showing.
                        String id = URLDecoder.decode(item.getString(0), "utf-8");
                        String name = URLDecoder.decode(item.getString(1), "utf-8");
                        String title = URLDecoder.decode(item.getString(2), "utf-8");
                        String date = URLDecoder.decode(item.getString(3), "utf-8");

                        // The image path joins the four decoded fields with double underscores: id
                        // 7, name A, title B and date C give MARKET_SERVICE_PATH +
                        // "/da/market-recent/7__A__B__C.jpg".
                        StringBuilder contentPath = new StringBuilder();
                        contentPath.append("/da/market-recent/");
                        contentPath.append(id);
                        contentPath.append("__");
                        contentPath.append(name);
                        contentPath.append("__");
                        contentPath.append(title);
                        contentPath.append("__");
                        contentPath.append(date);
                        contentPath.append(".jpg");

                        String url =  buildBrokerPath(contentPath.toString());
                        CatalogItem object = new CatalogItem(name, url, title, date);
                        sonList.add(object);
                    }
                    // Reverses the received order, so the last item in the answer is shown first.
                    Collections.reverse(sonList);
                    // Setting the adapter again makes the view show the refilled sonList; the
                    // progress bar is hidden only on this success path.
                    sonEklistView.setAdapter(recentAdapter);
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fall back to the catalogs stored in the database.
                DatabaseReference recentRef = db.getReference("Market Son");
                // The listener stays attached, so later changes under Market Son refill the list
                // again. Each catalog's url field is relative, and host + "/" is put in front of
                // it.
                recentRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        sonList.clear();
                        // An empty node leaves sonList cleared and the progress bar showing.
                        if (dataSnapshot.getValue() == null) {
                            return;
                        }

                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            CatalogItem object = child.getValue(CatalogItem.class);

                            object.setUrl(host + "/" + child.child("url").getValue());
                            sonList.add(object);
                        }
                        Collections.reverse(sonList);
                        sonEklistView.setAdapter(recentAdapter);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });

        // 25 s timeout and zero retries: one attempt, then the error listener takes the Firebase
        // path.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(objectRequest);
    }

    /**
     * Asks Google Play services to update the security provider used for network connections. Any
     * failure is caught, so start-up carries on.
     */
    private void updateAndroidSecurityProvider() {
        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Starts the cache clock on first use. Once 604800000 ms (7 × 24 × 3600 × 1000, seven days)
     * have passed since cacheDate, it deletes the app's cache directory and restarts the clock.
     * Example: a cacheDate stored eight days ago triggers the wipe, and one stored six days ago
     * does not. The new cacheDate lives only in the field until onPause writes it.
     */
    public void deleteCache(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        cacheDate = preferences.getLong("cacheDate",0L);
        if (cacheDate == 0L){
            cacheDate = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - cacheDate >= 604800000L) {
            try {
                // deleteDir's result is not checked, so the clock restarts even if some files
                // remain.
                deleteDir(context.getCacheDir());
            } catch (Exception e) {
                e.printStackTrace();
            }
            cacheDate = System.currentTimeMillis();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window flags are set before super.onCreate and setContentView, so the screen starts full
        // screen, is kept on, and opens with the keyboard hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        hideSystemUI();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        super.onCreate(savedInstanceState);

        updateAndroidSecurityProvider();

        setContentView(R.layout.start);

        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        sonEklistView = (ListView) findViewById(R.id.sonEklistView);
        editText = (EditText) findViewById(R.id.editText);
        rightTxt = (TextView) findViewById(R.id.rightTxt);
        leftTxt = (TextView) findViewById(R.id.leftTxt);

        // Must be set before initRemoteHostName and the loaders below, which read db.
        db = FirebaseDatabase.getInstance();

        lineRight = (ImageView) findViewById(R.id.lineRight);
        lineLeft = (ImageView) findViewById(R.id.lineLeft);
        btnPuan = (ImageView) findViewById(R.id.btnPuan);

        initRemoteHostName();

        // Only a warning: loading below still runs, and a failed request falls back to Firebase.
        if (!internet()) Toast.makeText(context, "\u0130nternet Ba\u011flant\u0131s\u0131 Bulunamad\u0131!", Toast.LENGTH_SHORT).show();

        // deleteCache sets preferences and editor itself as well; they are reassigned just below
        // to the same default preferences.
        deleteCache(context);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();

        // Rating prompt: a first launch only records firstDate. On later launches the prompt is
        // shown while showDialog holds and 172800000 ms (two days) have passed since firstDate.
        // Example: a firstDate three days ago with showDialog true shows it, and one a day ago
        // does not.
        showDialog = preferences.getBoolean("showDialog", true);
        firstDate = preferences.getLong("firstDate", 0L);
        if (firstDate == 0L) {
            firstDate = System.currentTimeMillis();
        } else if (showDialog && System.currentTimeMillis() - firstDate >= 172800000L) {
            View v = LayoutInflater.from(context).inflate(R.layout.rating_time, null);
            TextView cancel_button = (TextView) v.findViewById(R.id.cancelTxt);
            TextView accept_button = (TextView) v.findViewById(R.id.okayTxt);
            TextView warn_later = (TextView) v.findViewById(R.id.laterTxt);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setCancelable(true);
            alert.setView(v);
            AlertDialog dialog = alert.create();
            // The window is made unfocusable before show and focusable again after the activity's
            // system UI flags are copied onto it, so the dialog opens in the same immersive mode
            // instead of bringing the bars back.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // Back, or a tap outside, counts as "later": the two-day wait starts again.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    firstDate = System.currentTimeMillis();
                }
            });

            // Cancel turns the timed prompt off for good.
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog = false;
                    dialog.dismiss();
                }
            });

            // Later restarts the two-day wait without turning the prompt off.
            warn_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstDate = System.currentTimeMillis();
                    dialog.dismiss();
                }
            });

            // Opens the store page and turns the prompt off. If no app handles the link, a toast
            // is shown and showDialog stays true.
            accept_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!URLUtil.isValidUrl(googlePlayUrl))
                            Toast.makeText(context, "L\u00fctfen daha sonra tekrar deneyin!!!", Toast.LENGTH_LONG).show();
                        else {
                            Intent in = new Intent("android.intent.action.VIEW");
                            in.setData(Uri.parse(googlePlayUrl));
                            context.startActivity(in);
                            showDialog = false;
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "L\u00fctfen daha sonra tekrar deneyin!!!", Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            });
        }

        // The rate button shows the same kind of dialog on demand, whatever the dates. Accepting
        // still clears showDialog, so the timed prompt stops too.
        btnPuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).inflate(R.layout.rating, null);
                TextView cancel_button = (TextView) view.findViewById(R.id.cancelTxt);
                TextView accept_button = (TextView) view.findViewById(R.id.okayTxt);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                builder.setView(view);
                AlertDialog dialog = builder.create();

                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                accept_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!URLUtil.isValidUrl(googlePlayUrl))
                                Toast.makeText(context, "L\u00fctfen daha sonra tekrar deneyin!!!", Toast.LENGTH_LONG).show();
                            else {
                                Intent in = new Intent("android.intent.action.VIEW");
                                in.setData(Uri.parse(googlePlayUrl));
                                context.startActivity(in);
                                showDialog = false;
                            }
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "L\u00fctfen daha sonra tekrar deneyin!!!", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);

        titleSelectAnim = AnimationUtils.loadAnimation(context, R.anim.titleselectanim);

        // recentAdapter must wrap sonList before retrieveMarketRecent runs, because its callbacks
        // attach it to the view. The recent tab is the one loaded at start.
        recentAdapter = new CatalogListAdapter(context, sonList);
        retrieveMarketRecent();

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == editText.getId()) {
                    editText.setCursorVisible(true);
                }
            }
        });

        // Filters the recent catalogs by name on each edit, with a case-insensitive substring
        // match: with the query "ab", "Xabc" matches, and "a" is skipped by the length check. A
        // new adapter over the matches is set only when there is at least one, so a query with no
        // match leaves the list as it was. sonList itself is never changed by filtering.
        editText.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A fresh list on each keystroke, so matches from the previous query never carry
                // over.
                sonTempArrayList = new ArrayList<>();

                int textLength = s.length();

                for (CatalogItem mc : sonList) {
                    if (textLength <= mc.getName().length()) {
                        if (mc.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                            sonTempArrayList.add(mc);
                        }
                    }
                }

                if (sonTempArrayList != null) {
                    if (sonTempArrayList.size() > 0) {
                        recentAdapter = new CatalogListAdapter(context, sonTempArrayList);
                        sonEklistView.setAdapter(recentAdapter);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Right tab: shows the recent catalogs, hides the firm list and moves the underline to the
        // right.
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                rightTxt.startAnimation(titleSelectAnim);
                sonEklistView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                lineLeft.setVisibility(View.INVISIBLE);
                lineRight.setVisibility(View.VISIBLE);

                // Each tap rebuilds the adapter and sends a new request, and the TextWatcher below
                // replaces the one added before it.
                recentAdapter = new CatalogListAdapter(context, sonList);
                retrieveMarketRecent();

                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == editText.getId()) {
                            editText.setCursorVisible(true);
                        }
                    }
                });

                // Removing the current watcher first keeps exactly one filter on editText, so a
                // keystroke filters only the list now shown.
                editText.removeTextChangedListener(searchWatcher);
                editText.addTextChangedListener(searchWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        sonTempArrayList = new ArrayList<>();

                        int textLength = s.length();

                        for (CatalogItem mc : sonList) {
                            if (textLength <= mc.getName().length()) {
                                if (mc.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                    sonTempArrayList.add(mc);
                                }
                            }
                        }

                        if (sonTempArrayList != null) {
                            if (sonTempArrayList.size() > 0) {
                                recentAdapter = new CatalogListAdapter(context, sonTempArrayList);
                                sonEklistView.setAdapter(recentAdapter);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });

        // Left tab: shows the firm list and fetches the firms on every tap, then installs a
        // watcher that filters firms.
        leftTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                leftTxt.startAnimation(titleSelectAnim);
                sonEklistView.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                lineLeft.setVisibility(View.VISIBLE);
                lineRight.setVisibility(View.INVISIBLE);

                // firmAdapter wraps list, which the callbacks below refill before setting the
                // adapter on listView.
                firmAdapter = new FirmListAdapter(context, list);

                StringBuilder marketUrl = new StringBuilder();
                marketUrl.append(MARKET_SERVICE_PATH);
                marketUrl.append("/main.php?verb=listFirms");

                if (queue == null) {
                    queue = Volley.newRequestQueue(context);
                }
                JsonObjectRequest objectRequest = new JsonObjectRequest(marketUrl.toString(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            list.clear();
                            // Each firm entry is an array: index 0 is not read, index 1 is the
                            // URL-encoded name, and index 2 is a path that buildBrokerPath
                            // prefixes with MARKET_SERVICE_PATH.
                            JSONArray data = response.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                JSONArray item = data.getJSONArray(i);

                                String name = URLDecoder.decode(item.getString(1), "utf-8");
                                String title =  buildBrokerPath(URLDecoder.decode(item.getString(2), "utf-8"));
                                // The constructor takes the broker URL first, then the name.
                                FirmItem object = new FirmItem(title, name);
                                list.add(object);
                            }
                            listView.setAdapter(firmAdapter);
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Fall back to the firms stored in the database.
                        DatabaseReference firmsRef = db.getReference("Market Url");
                        // As in the recent fallback, the listener stays attached and each url
                        // under Market Url gets host + "/" in front. Here the order is kept as
                        // read.
                        firmsRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                list.clear();

                                for (DataSnapshot child : dataSnapshot.getChildren()) {
                                    FirmItem object = child.getValue(FirmItem.class);

                                    object.setUrl(host + "/" + child.child("url").getValue());

                                    list.add(object);
                                }

                                listView.setAdapter(firmAdapter);
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });

                // 37.5 s timeout and no retries, then the Firebase fallback.
                objectRequest.setRetryPolicy(new DefaultRetryPolicy(37500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(objectRequest);

                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == editText.getId()) {
                            editText.setCursorVisible(true);
                        }
                    }
                });

                // This watcher filters the firms list, in place of the one added before it.
                editText.removeTextChangedListener(searchWatcher);
                editText.addTextChangedListener(searchWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Same matching rule as the catalog filter, applied to firm names; with no
                        // match, the firm list keeps its last adapter.
                        tempArrayList = new ArrayList<>();

                        int textLength = s.length();

                        for (FirmItem mc : list) {
                            if (textLength <= mc.getName().length()) {
                                if (mc.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                                    tempArrayList.add(mc);
                                }
                            }
                        }
                        if (tempArrayList != null) {
                            if (tempArrayList.size() > 0) {
                                firmAdapter = new FirmListAdapter(context, tempArrayList);
                                listView.setAdapter(firmAdapter);
                            }
                        }
                    }


                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes the values that onCreate and the dialog handlers changed only in memory; editor
        // is set in onCreate, before any pause.
        editor.putLong("firstDate", firstDate);
        editor.putBoolean("showDialog", showDialog);
        editor.putLong("cacheDate", cacheDate);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            // Stops the queue's dispatchers, so no further requests are sent once the activity is
            // gone.
            queue.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restores immersive mode whenever the window gets focus back, for example after a dialog
        // closes or the user returns to the app.
        if (hasFocus) {
            hideSystemUI();
        }
    }

}
