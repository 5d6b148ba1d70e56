/*
 * Binds markets to market_row views: marketName gets the name and Glide loads the logo URL into
 * marketImg. A tap opens Weeks with the market's name as the extra "name". The tap handler is
 * built inline and starts the activity from the adapter's context, not from the clicked view's.
 */
package market;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvetec.aktuelmarketindirimleri.R;
import com.jalvetec.aktuelmarketindirimleri.Weeks;

import java.util.List;

/**
 * The markets tab's rows: logo and name. A tap opens Weeks with extra "name" = the market's name.
 */
public class FirmListAdapter extends ArrayAdapter<FirmItem> {

    public FirmListAdapter(Context context, List<FirmItem> list) {
        super(context, R.layout.market_row, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.market_row, parent, false);
        final FirmItem item = getItem(position);
        ((TextView) view.findViewById(R.id.marketName)).setText(item.getName());
        Glide.with(getContext()).load(item.getUrl()).into((ImageView) view.findViewById(R.id.marketImg));
        // The anonymous listener captures this row's final item, so each rebind gives a recycled
        // row a handler for its new market.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Weeks.class);
                intent.putExtra("name", item.getName());
                getContext().startActivity(intent);
            }
        });
        return view;
    }
}
