package app.wire;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharsetHolder {
   public static final Charset CHARSET = StandardCharsets.UTF_8;
}
