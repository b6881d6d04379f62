/*
 * Holds one lazily created AdApi, built by Retrofit against the promo base URL, with Gson parsing
 * replies and RxJava call adapters so its endpoints can return Rx types.
 */
package com.beldezo.ios.helpers.ads.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdApiClient {
    private static AdApiClient instance;

    public AdApi api = new Retrofit.Builder()
            .baseUrl("http://promo.example/inzynierka/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(AdApi.class);

    private AdApiClient() {
    }

    public static AdApiClient getInstance() {
        // Locking on the class makes concurrent first calls share one instance.
        synchronized (AdApiClient.class) {
            if (instance == null)
                instance = new AdApiClient();

            return instance;
        }
    }

}
