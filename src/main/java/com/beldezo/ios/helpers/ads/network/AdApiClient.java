package com.beldezo.ios.helpers.ads.network;

import f.a.a.e_2;
import f.m;

public class AdApiClient {
    private static AdApiClient instance;

    public AdApi api = new m.a_2()
            .a("http://promo.example/inzynierka/")
            .a(f.b.a.a_2.a())
            .a(e_2.a())
            .a()
            .a(AdApi.class);

    private AdApiClient() {
    }

    public static AdApiClient getInstance() {
        synchronized (AdApiClient.class) {
            if (instance == null)
                instance = new AdApiClient();

            return instance;
        }
    }

}
