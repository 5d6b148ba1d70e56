/*
 * Shows the pages of one catalog as a list, with a banner ad and a back button. onCreate reads the
 * "name" and "rName" extras and builds a catalog id from them. It then asks a JSON service for the
 * list of page paths. If that request fails, the error listener instead downloads an HTML
 * directory listing and takes each page link from its first "ul" element. Both paths append
 * CatalogItem objects to the same subList, which the CatalogAdapter wraps, and only then attach
 * the adapter to the list view.
 */
package com.jalvetec.aktuelmarketindirimleri;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import catalog.CatalogAdapter;
import catalog.CatalogItem;
import catalog.HtmlText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.helper.Validate;
import org.jsoup.internal.Normalizer;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.HtmlTreeBuilder;
import org.jsoup.parser.Parser;
import org.jsoup.parser.Tag;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;

public class LastPage extends AppCompatActivity {

    public ListView listView;
    public ImageView backBtn;
    public TextView titleTxt;
    /**
     * Holds this activity from construction on; it is passed to the adapter and to the first
     * request queue.
     */
    public Context context = this;

    /**
     * Returns the text after the last space: "Weekly 42" gives "42", a string with no space is
     * returned whole, "a b " gives "", and null gives "".
     */
    private static String extractWeek(final String s) {
        if (s == null) {
            return "";
        }

        final int index = s.lastIndexOf(' ');

        if (index != -1) {
            return s.substring(index + 1);
        }

        return s;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.last_page);

        listView = (ListView) findViewById(R.id.listView);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        // The banner ad is requested with a default AdRequest, independently of the catalog
        // loading.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        mAdView.loadAd(adRequest);

        // A missing "name" extra becomes "" through extractWeek, while a missing "rName" is
        // concatenated as the text "null" by Java string concatenation.
        final String name = getIntent().getStringExtra("name");
        String rName = getIntent().getStringExtra("rName");

        titleTxt.setText(rName);

        // For example, name "Weekly 42" and rName "Store" give the id "42__Store".
        final String catalogId = extractWeek(name) + "__" + rName;
        // The adapter wraps this list, so the items both response paths add later are what the
        // list view shows.
        final ArrayList<CatalogItem> subList = new ArrayList<>();
        final CatalogAdapter pageAdapter = new CatalogAdapter(context, subList);

        String url = "";
        try {
            // URLEncoder turns spaces into "+", so "42__My Store" is sent as "$$42__My+Store".
            // UTF-8 is a charset every Java platform must support, so the catch block does not
            // change url in practice.
            url = Start.MARKET_SERVICE_PATH + "/main.php?verb=fetchCatalogs&id=$$" + URLEncoder.encode (catalogId,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // newRequestQueue creates and starts a fresh queue for this request.
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        Request<JSONObject> catalogRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A response without "data" throws a JSONException, caught below.
                            JSONArray dataArray = response.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                // Each entry is percent-decoded before Start.buildBrokerPath turns
                                // it into the page URL, so "%2F" becomes "/" and "+" becomes a
                                // space.
                                String pagePath = URLDecoder.decode(dataArray.getString(i), "utf-8");
                                String pageUrl = Start.buildBrokerPath(pagePath);
                                CatalogItem subListData = new CatalogItem(pageUrl);
                                subList.add(subListData);
                            }
                            // The adapter is attached only after the loop. If an entry throws
                            // partway through, the adapter is never attached and the list shows
                            // nothing.
                            listView.setAdapter(pageAdapter);
                        } catch (JSONException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    // Any failure of the JSON request leads here, including a timeout or an error
                    // status. The code then falls back to reading the HTML listing of the
                    // catalog's image folder.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        /* Without json, parsing html text */
                        String folderName = rName + " " + extractWeek(name);
                        // The branch is empty for API N and later, so the folder name keeps its
                        // raw spaces there. Below N, URLEncoder's "+" is replaced with "%20", so
                        // "Store 42" becomes "Store%2042".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {} else {
                            try {
                                folderName = URLEncoder.encode (folderName,"utf-8").replace("+", "%20");
                            } catch (UnsupportedEncodingException e) {
                                // With an empty folder name, the URL below points at the image
                                // directory itself.
                                folderName = "";
                                e.printStackTrace();
                            }
                        }
                        // For example: host + "/market/da/image/Store 42/", always ending with a
                        // slash.
                        String responseURL = Start.host + "/market/da/image/" + folderName + "/";


                        // A second queue is created, so this request does not use the retry policy
                        // set on catalogRequest.
                        RequestQueue listingQueue = Volley.newRequestQueue(LastPage.this.context);
                        Request<String> listingRequest = new StringRequest(responseURL,
                                new Response.Listener<String>()
                                {
                                    @Override
                                    public void onResponse(String response)
                                    {
                                        // Parse the page into a document, then locate its body
                                        Document document = Jsoup.parse(response);

                                        // Looks for the first top-level child named "html". If
                                        // there is none, the code creates one and appends it to
                                        // the document, so htmlEl is never null after the loop.
                                        Iterator<Element> htmlIterator = document.children().iterator();
                                        Element htmlEl;
                                        do {
                                            if (!htmlIterator.hasNext()) {
                                                Node owner = document.root();
                                                Document ownerDocument;
                                                if (owner instanceof Document) {
                                                    ownerDocument = (Document) owner;
                                                } else {
                                                    ownerDocument = null;
                                                }
                                                Parser ownerParser;
                                                // The parser is read only when the root is a
                                                // Document. Otherwise a new HTML tree builder
                                                // supplies the settings used to normalize the tag
                                                // name.
                                                if (ownerDocument == null || (ownerParser = ownerDocument.parser()) == null) {
                                                    HtmlTreeBuilder fallbackBase = new HtmlTreeBuilder();
                                                    ownerParser = new Parser(fallbackBase);
                                                }
                                                Tag htmlTag = Tag.valueOf("html", ownerParser.settings());
                                                String baseUri = document.baseUri();
                                                htmlEl = new Element(htmlTag, baseUri, null);
                                                document.appendChild(htmlEl);
                                                break;
                                            }
                                            htmlEl = htmlIterator.next();
                                        } while (!htmlEl.normalName().equals("html"));

                                        // Takes the first direct child of html that is either
                                        // "body" or "frameset". If neither exists, a new "body"
                                        // element is appended as html's last child.
                                        Iterator<Element> bodyIterator = htmlEl.children().iterator();
                                        Element bodyEl;
                                        do {
                                            if (!bodyIterator.hasNext()) {
                                                Node owner = htmlEl.root();
                                                Document ownerDocument;
                                                if (owner instanceof Document) {
                                                    ownerDocument = (Document) owner;
                                                } else {
                                                    ownerDocument = null;
                                                }
                                                Parser ownerParser;
                                                if (ownerDocument == null || (ownerParser = ownerDocument.parser()) == null) {
                                                    HtmlTreeBuilder fallbackBase = new HtmlTreeBuilder();
                                                    ownerParser = new Parser(fallbackBase);
                                                }
                                                Tag bodyTag = Tag.valueOf("body", ownerParser.settings());
                                                String baseUri = htmlEl.baseUri();
                                                bodyEl = new Element(bodyTag, baseUri, null);
                                                htmlEl.appendChild(bodyEl);
                                                break;
                                            }
                                            bodyEl = bodyIterator.next();
                                        } while (!"body".equals(bodyEl.normalName()) && !"frameset".equals(bodyEl.normalName()));

                                        String tagName = "ul";

                                        // Together with the next lines, this collects every "ul"
                                        // under body, body included, in depth-first document
                                        // order. The first one found is the outermost, earliest
                                        // list.
                                        Validate.notEmpty(tagName);
                                        String tagQuery = Normalizer.normalize(tagName);

                                        Evaluator.Tag tagEvaluator = new Evaluator.Tag(tagQuery);

                                        Elements lists = new Elements();
                                        lists.addAll(Collector.collect(tagEvaluator, bodyEl));
                                        Element listEl = lists.isEmpty() ? null : lists.get(0);
                                        // A page with no "ul" gives an empty list.
                                        int listElSize = listEl == null ? 0 : listEl.children().size();

                                        // The loop starts at 1, skipping the first child, which is
                                        // presumably the parent-directory entry of the listing.
                                        for (int index = 1; index < listElSize; index++) {
                                            Element liEl = listEl.children().get(index);
                                            String anchorTagName = "a";

                                            Validate.notEmpty(anchorTagName);
                                            String anchorTagQuery = Normalizer.normalize(anchorTagName);

                                            Evaluator.Tag anchorEvaluator = new Evaluator.Tag(anchorTagQuery);

                                            Elements anchors = new Elements();
                                            // Collects the anchors anywhere inside the item,
                                            // nested ones included; only the first in document
                                            // order is used.
                                            anchors.addAll(Collector.collect(anchorEvaluator, liEl));
                                            // An item without an "a" is skipped.
                                            Element anchorEl = anchors.isEmpty() ? null : anchors.get(0);
                                            if (anchorEl == null) {
                                                continue;
                                            }

                                            String responseMain;

                                            try {
                                                // attr gives "" when href is missing, which yields
                                                // just the host. A root-relative href such as
                                                // "/market/da/image/Store%2042/1.jpg" becomes host +
                                                // "/market/da/image/Store 42/1.jpg".
                                                responseMain = Start.host + URLDecoder.decode(anchorEl.attr("href"), "utf-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                                responseMain = null;
                                            }

                                            /* Convert HTML entities in the link to plain text */
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                // Entities such as "&amp;" left in the link are
                                                // turned back into plain characters.
                                                responseMain = HtmlText.fromHtml(responseMain).toString();
                                            } else {
                                                // On older API levels, the platform Html parser
                                                // decodes the entities, and toString drops any
                                                // styling spans.
                                                responseMain = Html.fromHtml(responseMain).toString();
                                            }

                                            // Each linked file becomes one list row, in the order
                                            // the listing shows them.
                                            CatalogItem subListData = new CatalogItem(responseMain);
                                            subList.add(subListData);
                                        }

                                        // The adapter is attached once, after every item from the
                                        // listing has been added.
                                        listView.setAdapter(pageAdapter);
                                    }
                                },new Response.ErrorListener(){
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed listing request is only printed, so the list view gets
                                // no adapter and stays empty.
                                System.out.println(error.toString());
                            }
                        });

                        listingQueue.add(listingRequest);
                    }
                });


        // The policy uses a 25-second timeout and zero retries, so a single failure goes straight
        // to the HTML fallback. It must be set before the request is added to the queue.
        catalogRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(catalogRequest);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button behaves exactly like the system back action.
                onBackPressed();
            }
        });
    }
}
