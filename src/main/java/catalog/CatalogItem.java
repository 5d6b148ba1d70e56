package catalog;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** One page of a week's catalog: the page image's URL. */
@Getter
@AllArgsConstructor
public class CatalogItem {
    private String url;
}
