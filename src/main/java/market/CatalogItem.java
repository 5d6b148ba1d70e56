package market;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One recent catalog, from a listRecentCatalogs row or a "Market Son" database child; the no-arg
 * constructor is for the database.
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class CatalogItem {
    private String name;
    @Setter
    private String url;
    private String title;
    private String date;
}
