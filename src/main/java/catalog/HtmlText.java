package catalog;

import android.text.Html;
import android.text.Spanned;

/** Html.fromHtml as API 24 and later call it. */
public final class HtmlText {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
