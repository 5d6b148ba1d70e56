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

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;

import h2.j_2;
import h2.k_2;
import h2.l_2;

import i2.h_2;
import i2.n;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import ma.f_2;

import na.d_2;
import na.g_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z3.e_2;
import z3.i_2;

public class LastPage extends androidx.appcompat.app.c_2 {

    public ListView listView;
    public ImageView backBtn;
    public TextView titleTxt;
    public Context context = this;

    /**
     * Returns the text after the last space, the whole string if there is no space, and "" for
     * null. For example "Market 12" gives "12".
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

        setContentView(R.layout.last_page);

        listView = (ListView) findViewById(R.id.listView);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        i_2 mAdView = (AdView) findViewById(R.id.adView);
        e_2.a_2 adRequestBuilder = new e_2.a_2();
        e_2 adRequest = new e_2(adRequestBuilder);
        mAdView.a(adRequest);

        final String name = getIntent().getStringExtra("name");
        String rName = getIntent().getStringExtra("rName");

        titleTxt.setText(rName);

        // The catalog id is week and display name joined by two underscores, such as "12__Foo" for
        // name "X 12" and rName "Foo".
        final String arr = extractWeek(name) + "__" + rName;
        final java.util.ArrayList<CatalogItem> subList = new java.util.ArrayList<>();
        final CatalogAdapter lastPageConvertView = new CatalogAdapter(context, subList);

        String url = "";
        try {
            // If encoding fails, url stays "" and the request is still queued with an empty
            // address.
            url = Start.MARKET_SERVICE_PATH + "/main.php?verb=fetchCatalogs&id=$$" + URLEncoder.encode (arr,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        k_2 MyRequestQueue = n.a(context);

        j_2 MyStringRequest = new h_2(url,
                new l_2.b_2<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // optJSONArray returns null when "data" is missing, so a response
                            // without it throws a NullPointerException here, not a JSONException.
                            JSONArray dataArray = response.optJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                String _qrr = URLDecoder.decode(dataArray.getString(i), "utf-8");
                                // Each decoded entry is turned into a full image path before it
                                // becomes a list item.
                                String _arr = Start.buildBrokerPath(_qrr);
                                CatalogItem subListData = new CatalogItem(_arr);
                                subList.add(subListData);
                            }
                            // The adapter is attached only after the whole array is added, so a
                            // parse error midway leaves the list without an adapter.
                            listView.setAdapter(lastPageConvertView);
                        } catch (JSONException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new l_2.a_2()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        /* Without json, parsing html text */
                        String _url = rName + " " + extractWeek(name);
                        // On API 24 and later the raw name with spaces is used unencoded. Only
                        // older versions percent-encode it, with "+" turned into "%20" for path
                        // use.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {} else {
                            try {
                                _url = URLEncoder.encode (_url,"utf-8").replace("+", "%20");
                            } catch (UnsupportedEncodingException e) {
                                _url = "";
                                e.printStackTrace();
                            }
                        }
                        String responseURL = Start.host + "/market/da/image/" + _url + "/";


                        k_2 MyRequestQueue2 = n.a(LastPage.this.context);
                        j_2 MyStringRequest2 = new i2.l_2(responseURL,
                                new l_2.b_2<String>()
                                {
                                    @Override
                                    public void onResponse(String response)
                                    {
                                        // Parse the page into a document, then locate its body
                                        na.b_2 base = new na.b_2();
                                        StringReader reader = new StringReader(response);
                                        z2.c_2 parser = new z2.c_2(base);
                                        (base.d = new f_2()).A = parser;
                                        base.a = parser;
                                        base.h = (na.e_2) parser.s;
                                        // 32768 is the buffer size of the character reader over
                                        // the whole response.
                                        na.a_2 charReader = new na.a_2(reader, 32768);
                                        base.b = charReader;
                                        // Error tracking is on only when the parser's error limit
                                        // is positive; otherwise the error list is cleared.
                                        int maxErrors = ((d_2) parser.r).q;
                                        boolean trackErrors = maxErrors > 0;
                                        if (trackErrors && charReader.i == null) {
                                            charReader.i = new ArrayList<>(409);
                                            charReader.w();
                                        } else if (!trackErrors) {
                                            charReader.i = null;
                                        }
                                        base.g = null;
                                        base.c = new na.h_2(base.b, (d_2) parser.r);
                                        base.e = new ArrayList<>(32);
                                        base.i = new HashMap<>();
                                        base.f = "";
                                        base.l = na.c_2.Initial;
                                        base.m = null;
                                        base.n = false;
                                        base.o = null;
                                        base.p = null;
                                        base.q = new ArrayList<>();
                                        base.r = new ArrayList<>();
                                        base.s = new ArrayList<>();
                                        base.t = new g_2.f_2();
                                        base.u = true;
                                        base.v = false;
                                        na.h_2 tokeniser = base.c;
                                        // The tokeniser keeps advancing its state machine until a
                                        // token is ready. Pending characters are emitted first as
                                        // a character token, and the loop ends once a token of
                                        // type 6 has been processed.
                                        while (true) {
                                            if (!tokeniser.e_4) {
                                                tokeniser.c.g(tokeniser, tokeniser.a);
                                                continue;
                                            }
                                            StringBuilder charsBuilder = tokeniser.g;
                                            g_2 token;
                                            if (charsBuilder.length() != 0) {
                                                String chars = charsBuilder.toString();
                                                // The builder is cleared and the pending string
                                                // dropped so the same characters are not emitted
                                                // twice.
                                                charsBuilder.delete(0, charsBuilder.length());
                                                tokeniser.f = null;
                                                g_2.b_2 charToken = tokeniser.l;
                                                token = charToken;
                                                charToken.b = chars;
                                            } else {
                                                String pendingChars = tokeniser.f;
                                                if (pendingChars != null) {
                                                    g_2.b_2 charToken = tokeniser.l;
                                                    charToken.b = pendingChars;
                                                    tokeniser.f = null;
                                                    token = charToken;
                                                } else {
                                                    tokeniser.e_4 = false;
                                                    token = tokeniser.d;
                                                }
                                            }
                                            base.c(token);
                                            token.f();
                                            if (token.a == 6) {
                                                break;
                                            }
                                        }
                                        // Parser state is released after tokenising; only the
                                        // built document is kept.
                                        base.b.d();
                                        base.b = null;
                                        base.c = null;
                                        base.e = null;
                                        base.i = null;
                                        ma.h_2 document = base.d;

                                        Iterator<ma.h_2> htmlIterator = document.A().iterator();
                                        ma.h_2 htmlEl;
                                        // Finds the first "html" child of the document, or creates
                                        // and appends one if none exists.
                                        do {
                                            if (!htmlIterator.hasNext()) {
                                                ma.l_2 owner = document.x();
                                                f_2 ownerDocument;
                                                if (owner instanceof f_2) {
                                                    ownerDocument = (f_2) owner;
                                                } else {
                                                    ownerDocument = null;
                                                }
                                                z2.c_2 ownerParser;
                                                // A fallback parser is built when the owner document
                                                // has none, so the tag settings are never null.
                                                if (ownerDocument == null || (ownerParser = ownerDocument.A) == null) {
                                                    na.b_2 fallbackBase = new na.b_2();
                                                    ownerParser = new z2.c_2(fallbackBase);
                                                }
                                                na.f_2 htmlTag = na.f_2.a("html", (na.e_2) ownerParser.s);
                                                String baseUri = document.e();
                                                htmlEl = new ma.h_2(htmlTag, baseUri, null);
                                                document.y(htmlEl);
                                                break;
                                            }
                                            htmlEl = htmlIterator.next();
                                        } while (!htmlEl.t.r.equals("html"));

                                        Iterator<ma.h_2> bodyIterator = htmlEl.A().iterator();
                                        ma.h_2 bodyEl;
                                        // Finds the first "body" or "frameset" child, or creates
                                        // an empty body if neither is present.
                                        do {
                                            if (!bodyIterator.hasNext()) {
                                                ma.l_2 owner = htmlEl.x();
                                                f_2 ownerDocument;
                                                if (owner instanceof f_2) {
                                                    ownerDocument = (f_2) owner;
                                                } else {
                                                    ownerDocument = null;
                                                }
                                                z2.c_2 ownerParser;
                                                if (ownerDocument == null || (ownerParser = ownerDocument.A) == null) {
                                                    na.b_2 fallbackBase = new na.b_2();
                                                    ownerParser = new z2.c_2(fallbackBase);
                                                }
                                                na.f_2 bodyTag = na.f_2.a("body", (na.e_2) ownerParser.s);
                                                String baseUri = htmlEl.e();
                                                bodyEl = new ma.h_2(bodyTag, baseUri, null);
                                                htmlEl.y(bodyEl);
                                                break;
                                            }
                                            bodyEl = bodyIterator.next();
                                        } while (!"body".equals(bodyEl.t.r) && !"frameset".equals(bodyEl.t.r));

                                        java.lang.String tagName = "ul";

                                        ka.c_2.b(tagName);
                                        java.lang.String tagQuery = androidx.activity.l_2.f(tagName);

                                        oa.e_2.j0_2 tagEvaluator = new oa.e_2.j0_2(tagQuery);

                                        oa.d_2 el = new oa.d_2();
                                        // Collects every "ul" under the body; only the first is
                                        // used.
                                        i.d_2.f(new oa.a_2(bodyEl, el, tagEvaluator), bodyEl);
                                        ma.h_2 divEl = el.isEmpty() ? null : el.get(0);
                                        // If the page has no "ul", divEl is null and this throws,
                                        // leaving the list empty.
                                        int divElSize = divEl.A().size();

                                        // The loop starts at 1, skipping the first child, which is
                                        // presumably the parent-directory entry of the listing. It
                                        // takes its bound from A() but indexes B(), so the two
                                        // lists must have the same length.
                                        for (int index = 1; index < divElSize; index++) {
                                            ma.h_2 liEl = divEl.B().get(index);
                                            java.lang.String tagName2 = "a";

                                            ka.c_2.b(tagName2);
                                            java.lang.String tagQuery2 = androidx.activity.l_2.f(tagName2);

                                            oa.e_2.j0_2 tagEvaluator2 = new oa.e_2.j0_2(tagQuery2);

                                            oa.d_2 el2 = new oa.d_2();
                                            i.d_2.f(new oa.a_2(liEl, el2, tagEvaluator2), liEl);
                                            // An item without an "a" gives a null anchorEl, and
                                            // reading its href then throws.
                                            ma.h_2 anchorEl = el2.isEmpty() ? null : el2.get(0);

                                            String responseMain;

                                            try {
                                                // The href is decoded and made absolute by prefixing
                                                // the host.
                                                responseMain = Start.host + URLDecoder.decode(anchorEl.c("href"), "utf-8");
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
                                                responseMain = Html.fromHtml(responseMain).toString();
                                            }

                                            CatalogItem _subListData = new CatalogItem(responseMain);
                                            subList.add(_subListData);
                                        }

                                        listView.setAdapter(lastPageConvertView);
                                    }
                                },new l_2.a_2(){
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                System.out.println(error.toString());
                            }
                        });

                        MyRequestQueue2.a(MyStringRequest2);
                    }
                });


        // 25000 ms timeout with 0 retries, so a slow server goes to the HTML fallback after one
        // attempt.
        MyStringRequest.A = new h2.d_2(25000, 0);

        MyRequestQueue.a(MyStringRequest);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
