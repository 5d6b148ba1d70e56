/*
 * Binds recent catalogs to catalog_row views: the three text views get the name, title and date,
 * and Glide loads the URL into catalogImg. A tap goes through CatalogAdapter's zoomOnClick, which
 * opens ZoomImage with that URL.
 */
package market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import catalog.CatalogAdapter;

import com.bumptech.glide.Glide;
import com.jalvetec.aktuelmarketindirimleri.R;

import java.util.List;

/**
 * The recent catalogs' rows: image, name, title and date. A tap opens ZoomImage with extra "url"
 * = the catalog's image.
 */
public class CatalogListAdapter extends ArrayAdapter<CatalogItem> {

    public CatalogListAdapter(Context context, List<CatalogItem> list) {
        super(context, R.layout.catalog_row, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; otherwise one is inflated unattached, since the list attaches
        // it.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.catalog_row, parent, false);
        final CatalogItem item = getItem(position);
        ((TextView) view.findViewById(R.id.catalogName)).setText(item.getName());
        ((TextView) view.findViewById(R.id.catalogTitle)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.catalogDate)).setText(item.getDate());
        Glide.with(getContext()).load(item.getUrl()).into((ImageView) view.findViewById(R.id.catalogImg));
        // Replacing the listener on each bind keeps a recycled row pointing at its current item's
        // URL.
        view.setOnClickListener(CatalogAdapter.zoomOnClick(item.getUrl()));
        return view;
    }
}
