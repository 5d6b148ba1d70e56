package market;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One market: its logo URL and name, from a listFirms row or a "Market Url" database child; the
 * no-arg constructor is for the database.
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class FirmItem {
    @Setter
    private String url;
    private String name;
}
