package app.wire;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import lombok.AllArgsConstructor;

/** A request's extras and the calling package. */
@AllArgsConstructor
public final class RequestParams {
   public final Bundle extras;
   public final PackageInfo packageInfo;
}
