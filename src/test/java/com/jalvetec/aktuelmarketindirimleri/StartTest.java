package com.jalvetec.aktuelmarketindirimleri;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import market.CatalogItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ScreenTest {

    @Test
    public void recentListShowsTheServiceRowsLastFirst() throws Exception {
        serve(DATA);
        database("{\"Sites\": {\"domain\": \"" + HOST + "\"}}");
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        waitFor(() -> start.progressBar.getVisibility() == View.GONE);

        assertEquals(2, start.sonEklistView.getAdapter().getCount());
        CatalogItem first = (CatalogItem) start.sonEklistView.getAdapter().getItem(0);
        assertEquals(HOST + "/market/da/market-recent/2__A101__Aldın Aldın__17.12.2026.jpg", first.getUrl());
        waitFor(() -> start.sonEklistView.getChildCount() == 2);
        View row = start.sonEklistView.getChildAt(1);
        assertEquals("BIM", ((TextView) row.findViewById(R.id.catalogName)).getText().toString());
        assertEquals("Haftanın Fırsatları", ((TextView) row.findViewById(R.id.catalogTitle)).getText().toString());
        assertEquals("11.12.2026", ((TextView) row.findViewById(R.id.catalogDate)).getText().toString());
    }
}
