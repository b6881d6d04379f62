package com.beldezo.ios;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Picasso 2.5.2 averages transformed sizes over the decoded count. Between two tests Robolectric
 * can drop a background looper's pending "decoded" message, the count stays 0 and the division
 * kills Picasso's stats thread, which fails whatever test runs next. This keeps the average at 0.
 */
@Implements(className = "com.squareup.picasso.Stats", isInAndroidSdk = false)
public class ShadowPicassoStats {
    @Implementation
    protected static long getAverage(int count, long totalSize) {
        return count == 0 ? 0 : totalSize / count;
    }
}
