package com.beldezo.ios.helpers.ads.network;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Single;

/**
 * The promo server's dialog-ad endpoint: the ad for this app's package and user key.
 */
public interface AdApi {
    @GET("dialogad.php")
    Single<DialogAdResponse> fetchAd(@Query("package") String packageName, @Query("user_key") Integer userKey);
}
