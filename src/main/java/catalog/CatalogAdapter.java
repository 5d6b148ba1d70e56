/*
 * Feeds page images to an Android list: each row, reused or inflated from last_page_model, has
 * Glide load its item's URL into photoView and opens ZoomImage on tap. zoomOnClick builds that tap
 * handler and is also used by the market list's catalog rows.
 */
package catalog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalvetec.aktuelmarketindirimleri.R;
import com.jalvetec.aktuelmarketindirimleri.ZoomImage;

import java.util.List;

/** LastPage's rows, one page image each. A tap opens ZoomImage with extra "url" = the page. */
public class CatalogAdapter extends ArrayAdapter<CatalogItem> {

    public CatalogAdapter(Context context, List<CatalogItem> list) {
        super(context, R.layout.last_page_model, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list hands in a recycled row when it has one; otherwise the row is inflated
        // unattached, because the list attaches it itself.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.last_page_model, parent, false);
        final CatalogItem item = getItem(position);
        Glide.with(getContext()).load(item.getUrl()).into((ImageView) view.findViewById(R.id.photoView));
        // The listener is reset on every bind so that a reused row opens its current item rather
        // than the one it showed before.
        view.setOnClickListener(zoomOnClick(item.getUrl()));
        return view;
    }

    /** Opens ZoomImage with extra "url" = the image. */
    public static View.OnClickListener zoomOnClick(final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler uses the clicked view's context, so it needs no adapter or context
                // of its own.
                Intent intent = new Intent(v.getContext(), ZoomImage.class);
                intent.putExtra("url", url);
                v.getContext().startActivity(intent);
            }
        };
    }
}
