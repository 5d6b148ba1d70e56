/*
 * Shows up to six weekly catalog covers for one market, whose name arrives in the "name" intent
 * extra. onCreate binds the views, loads a banner ad and calls setCataloglar. setCataloglar asks
 * the market service for the catalog list and, if that request fails, reads the same list from the
 * Firebase node "Market/<name>". Each catalog found is drawn into one image/date slot by
 * setGlideExclusive (service data) or setGlide (database data), and setIntent makes the slot open
 * LastPage. The first cover load to finish, whether it succeeds or fails, hides the shared
 * progress bar.
 */
package com.jalvetec.aktuelmarketindirimleri;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weeks extends AppCompatActivity {
    /**
     * The activity itself, kept as a Context for Volley and for the Intents built in the click
     * listeners.
     */
    public Context context=this;

    /**
     * Visible while loading; hidden by the first image callback, or when no catalogs come back.
     */
    public ProgressBar progressBar;

    /**
     * Six date labels paired by position with the six images below; statusTxt is shown only when
     * there is nothing to list.
     */
    public TextView dateOneTxt,dateTwoTxt,dateThreeTxt,dateFourTxt,dateFiveTxt,dateSixTxt,statusTxt;
    public ImageView imgOne, imgTwo, imgThree, imgFour, imgFive, imgSix,backBtn;
    /**
     * Market name taken from the launching Intent; setIntent passes it on to LastPage as "rName".
     */
    public String name;
    /**
     * One disk-cache-everything option set, shared by both Glide loaders so covers are cached on
     * disk once fetched.
     */
    public RequestOptions options;

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weeks);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        backBtn=(ImageView)findViewById(R.id.backBtn);
        dateOneTxt = (TextView) findViewById(R.id.dateOneTxt) ;
        dateTwoTxt = (TextView) findViewById(R.id.dateTwoTxt) ;
        dateThreeTxt = (TextView) findViewById(R.id.dateThreeTxt) ;
        dateFourTxt = (TextView) findViewById(R.id.dateFourTxt) ;
        dateFiveTxt = (TextView) findViewById(R.id.dateFiveTxt) ;
        dateSixTxt = (TextView) findViewById(R.id.dateSixTxt) ;
        statusTxt = (TextView) findViewById(R.id.statusTxt) ;
        imgOne = (ImageView) findViewById(R.id.imgOne);
        imgTwo = (ImageView) findViewById(R.id.imgTwo);
        imgThree = (ImageView) findViewById(R.id.imgThree);
        imgFour = (ImageView) findViewById(R.id.imgFour);
        imgFive = (ImageView) findViewById(R.id.imgFive);
        imgSix = (ImageView) findViewById(R.id.imgSix);
        // DiskCacheStrategy.ALL caches both the original download and the resized result.
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        mAdView.loadAd(adRequest);

        // May be null if the launching Intent has no "name" extra; setCataloglar then fails when
        // it URL-encodes it.
        name = getIntent().getStringExtra("name");
        // The fetch is asynchronous, so the slots fill in after onCreate has returned.
        setCataloglar(name);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves this screen the same way the system back key does.
                onBackPressed();
            }
        });
    }
    /**
     * Gets the catalog keys for market main and fills slots from the last key backwards: with keys
     * [a, b, c], imgOne shows c, imgTwo shows b and imgThree shows a; slots with no key keep their
     * layout defaults. Only keys at positions 0 to 5 are ever used.
     */
    public void setCataloglar(final String main){
        // Shared by the service and database callbacks; holds keys in arrival order, and that
        // order sets which slot each key lands in.
        final ArrayList<String> arrayList = new ArrayList<String>();
        // Stays empty if encoding throws, and Volley is then handed an empty URL.
        String path="";
        try {
            // The market name is URL-encoded as UTF-8 so spaces and non-ASCII letters survive the
            // query string.
            path = Start.MARKET_SERVICE_PATH+"/main.php?verb=listCatalogs&id="+ URLEncoder.encode(main, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A new queue is made on each call, tied to this activity's context.
        RequestQueue queue = Volley.newRequestQueue(context);

        // Request the catalog list from the service; on error fall back to the database.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(path
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Maps each decoded key to its whole entry, so setGlideExclusive can find the
                    // date and cover path by key.
                    HashMap<String,JSONArray> data = new HashMap<>();
                    JSONArray arr = response.getJSONArray("data");
                    // An empty list is a real answer, not an error: the spinner is hidden and the
                    // status text shown, and the database is not tried.
                    if(arr.length() == 0){
                        progressBar.setVisibility(View.GONE);
                        statusTxt.setVisibility(View.VISIBLE);
                        return;
                    }
                    for(int i = 0; i<arr.length(); i++){
                        // Each entry is itself an array: index 0 the key, index 1 the date and
                        // index 2 the cover path, each URL-encoded.
                        JSONArray cat = arr.getJSONArray(i);
                        String key  = URLDecoder.decode(cat.getString(0), "utf-8");
                        // With a duplicate key the map keeps the later entry while the list holds
                        // the key twice, so both slots show the same catalog.
                        data.put(key,cat);
                        arrayList.add(key);
                    }
                    // The count picks a branch; with 8 keys the first branch uses positions 5 down
                    // to 0, and keys 6 and 7 are not shown.
                    int i = arrayList.size();
                    if(i>=6){
                        setGlideExclusive(data,imgOne,dateOneTxt,arrayList.get(5));
                        setGlideExclusive(data,imgTwo,dateTwoTxt,arrayList.get(4));
                        setGlideExclusive(data,imgThree,dateThreeTxt,arrayList.get(3));
                        setGlideExclusive(data,imgFour,dateFourTxt,arrayList.get(2));
                        setGlideExclusive(data,imgFive,dateFiveTxt,arrayList.get(1));
                        setGlideExclusive(data,imgSix,dateSixTxt,arrayList.get(0));
                        setIntent(imgOne, name+" "+arrayList.get(5));
                        setIntent(imgTwo, name+" "+arrayList.get(4));
                        setIntent(imgThree, name+" "+arrayList.get(3));
                        setIntent(imgFour, name+" "+arrayList.get(2));
                        setIntent(imgFive, name+" "+arrayList.get(1));
                        setIntent(imgSix, name+" "+arrayList.get(0));
                    }else if(i==5){
                        setGlideExclusive(data,imgOne,dateOneTxt,arrayList.get(4));
                        setGlideExclusive(data,imgTwo,dateTwoTxt,arrayList.get(3));
                        setGlideExclusive(data,imgThree,dateThreeTxt,arrayList.get(2));
                        setGlideExclusive(data,imgFour,dateFourTxt,arrayList.get(1));
                        setGlideExclusive(data,imgFive,dateFiveTxt,arrayList.get(0));
                        setIntent(imgOne, name+" "+arrayList.get(4));
                        setIntent(imgTwo, name+" "+arrayList.get(3));
                        setIntent(imgThree, name+" "+arrayList.get(2));
                        setIntent(imgFour, name+" "+arrayList.get(1));
                        setIntent(imgFive, name+" "+arrayList.get(0));
                    }else if(i==4){
                        setGlideExclusive(data,imgOne,dateOneTxt,arrayList.get(3));
                        setGlideExclusive(data,imgTwo,dateTwoTxt,arrayList.get(2));
                        setGlideExclusive(data,imgThree,dateThreeTxt,arrayList.get(1));
                        setGlideExclusive(data,imgFour,dateFourTxt,arrayList.get(0));
                        setIntent(imgOne, name+" "+arrayList.get(3));
                        setIntent(imgTwo, name+" "+arrayList.get(2));
                        setIntent(imgThree, name+" "+arrayList.get(1));
                        setIntent(imgFour, name+" "+arrayList.get(0));
                    }else if(i==3){
                        setGlideExclusive(data,imgOne,dateOneTxt,arrayList.get(2));
                        setGlideExclusive(data,imgTwo,dateTwoTxt,arrayList.get(1));
                        setGlideExclusive(data,imgThree,dateThreeTxt,arrayList.get(0));
                        setIntent(imgOne, name+" "+arrayList.get(2));
                        setIntent(imgTwo, name+" "+arrayList.get(1));
                        setIntent(imgThree, name+" "+arrayList.get(0));
                    }else if(i==2){
                        setGlideExclusive(data,imgOne,dateOneTxt,arrayList.get(1));
                        setGlideExclusive(data,imgTwo,dateTwoTxt,arrayList.get(0));
                        setIntent(imgOne, name+" "+arrayList.get(1));
                        setIntent(imgTwo, name+" "+arrayList.get(0));
                    }else if(i==1){
                        setGlideExclusive(data,imgOne,dateOneTxt,arrayList.get(0));
                        setIntent(imgOne, name+" "+arrayList.get(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs only after the service request fails (timeout, network or HTTP error),
                // reading the same market from Firebase. A value listener fires now and again on
                // each later change to the node.
                Start.db.getReference("Market/"+main).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Both checks must pass; otherwise the spinner is hidden and the status
                        // text shown, as in the empty service case.
                        if(dataSnapshot.getChildrenCount() > 0 && dataSnapshot.getValue() != null){
                            // Child keys are appended in the order the snapshot returns them, and
                            // that order decides the slots just as with the service list.
                            for(DataSnapshot snapshot: dataSnapshot.getChildren()){
                                String key = snapshot.getKey();
                                arrayList.add(key);
                            }
                            // Same reverse-order slot mapping as the service branch, but setGlide
                            // reads dates and URLs from the snapshot.
                            final int i = arrayList.size();
                            if(i>=6){
                                setGlide(dataSnapshot,imgOne,dateOneTxt,arrayList.get(5));
                                setGlide(dataSnapshot,imgTwo,dateTwoTxt,arrayList.get(4));
                                setGlide(dataSnapshot,imgThree,dateThreeTxt,arrayList.get(3));
                                setGlide(dataSnapshot,imgFour,dateFourTxt,arrayList.get(2));
                                setGlide(dataSnapshot,imgFive,dateFiveTxt,arrayList.get(1));
                                setGlide(dataSnapshot,imgSix,dateSixTxt,arrayList.get(0));
                                setIntent(imgOne, name+" "+arrayList.get(5));
                                setIntent(imgTwo, name+" "+arrayList.get(4));
                                setIntent(imgThree, name+" "+arrayList.get(3));
                                setIntent(imgFour, name+" "+arrayList.get(2));
                                setIntent(imgFive, name+" "+arrayList.get(1));
                                setIntent(imgSix, name+" "+arrayList.get(0));
                            }else if(i==5){
                                setGlide(dataSnapshot,imgOne,dateOneTxt,arrayList.get(4));
                                setGlide(dataSnapshot,imgTwo,dateTwoTxt,arrayList.get(3));
                                setGlide(dataSnapshot,imgThree,dateThreeTxt,arrayList.get(2));
                                setGlide(dataSnapshot,imgFour,dateFourTxt,arrayList.get(1));
                                setGlide(dataSnapshot,imgFive,dateFiveTxt,arrayList.get(0));
                                setIntent(imgOne, name+" "+arrayList.get(4));
                                setIntent(imgTwo, name+" "+arrayList.get(3));
                                setIntent(imgThree, name+" "+arrayList.get(2));
                                setIntent(imgFour, name+" "+arrayList.get(1));
                                setIntent(imgFive, name+" "+arrayList.get(0));
                            }else if(i==4){
                                setGlide(dataSnapshot,imgOne,dateOneTxt,arrayList.get(3));
                                setGlide(dataSnapshot,imgTwo,dateTwoTxt,arrayList.get(2));
                                setGlide(dataSnapshot,imgThree,dateThreeTxt,arrayList.get(1));
                                setGlide(dataSnapshot,imgFour,dateFourTxt,arrayList.get(0));
                                setIntent(imgOne, name+" "+arrayList.get(3));
                                setIntent(imgTwo, name+" "+arrayList.get(2));
                                setIntent(imgThree, name+" "+arrayList.get(1));
                                setIntent(imgFour, name+" "+arrayList.get(0));
                            }else if(i==3){
                                setGlide(dataSnapshot,imgOne,dateOneTxt,arrayList.get(2));
                                setGlide(dataSnapshot,imgTwo,dateTwoTxt,arrayList.get(1));
                                setGlide(dataSnapshot,imgThree,dateThreeTxt,arrayList.get(0));
                                setIntent(imgOne, name+" "+arrayList.get(2));
                                setIntent(imgTwo, name+" "+arrayList.get(1));
                                setIntent(imgThree, name+" "+arrayList.get(0));
                            }else if(i==2){
                                setGlide(dataSnapshot,imgOne,dateOneTxt,arrayList.get(1));
                                setGlide(dataSnapshot,imgTwo,dateTwoTxt,arrayList.get(0));
                                setIntent(imgOne, name+" "+arrayList.get(1));
                                setIntent(imgTwo, name+" "+arrayList.get(0));
                            }else if(i==1){
                                setGlide(dataSnapshot,imgOne,dateOneTxt,arrayList.get(0));
                                setIntent(imgOne, name+" "+arrayList.get(0));
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            statusTxt.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        });
        // 25000 ms timeout with 0 retries, so a slow service gives up once and falls back to the
        // database after about 25 seconds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }
    /**
     * Reads the date and url children of child name, which must both exist, since getValue() is
     * dereferenced directly. Sets the date text, then loads the cover into img.
     */
    public void setGlide(DataSnapshot dataSnapshot, ImageView img,TextView dateTxt,String name){
        dateTxt.setText(dataSnapshot.child(name).child("date").getValue().toString());
        final String url = dataSnapshot.child(name).child("url").getValue().toString();
        String newUrl="";
        // Full URLs are used as they are ("http" also matches "https"); anything else is taken as
        // a path on Start.host, so "c/1.jpg" becomes Start.host + "/c/1.jpg".
        if(url.startsWith("http")){
            newUrl = url;
        }else{
            newUrl = Start.host+"/"+url;
        }
        Glide.with(getApplicationContext())
                .load(newUrl)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Hidden on failure as well, so one bad image does not leave the spinner
                        // running.
                        progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its own handling of the target,
                        // such as showing an error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // False here lets Glide put the drawable into img as usual.
                        return false;
                    }
                })
                .into(img);
    }
    /**
     * Lombok rethrows the checked JSONException and UnsupportedEncodingException unchecked, so a
     * bad entry ends the caller's onResponse instead of being caught there.
     */
    @SneakyThrows
    public void setGlideExclusive(HashMap<String,JSONArray> data, ImageView img,TextView dateTxt,String name){
        JSONArray arr = data.get(name);
        dateTxt.setText(URLDecoder.decode(arr.getString(1), "utf-8"));
        // The decoded path is turned into a full URL by Start.buildBrokerPath rather than by the
        // http check that setGlide uses.
        final String url = Start.buildBrokerPath(URLDecoder.decode(arr.getString(2), "utf-8"));
        Glide.with(getApplicationContext())
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // As in setGlide, whichever cover finishes first hides the spinner,
                        // success or failure.
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(img);
    }

    /**
     * Replaces any earlier click listener on img. The name parameter hides the field of the same
     * name, so the market name is read through Weeks.this.
     */
    public void setIntent(ImageView img,String name){
        final String finalName = name;
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LastPage.class);
                // "name" gets the market plus the catalog key joined by a space, for example
                // market "M" and key "k1" give "M k1".
                intent.putExtra("name", finalName);
                // Read when the click happens, so it reflects the field at that time, not when the
                // listener was set.
                intent.putExtra("rName", Weeks.this.name);
                startActivity(intent);
            }
        });
    }
}
