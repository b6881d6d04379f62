package com.beldezo.ios.main.ui.settings.network;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's clients of the promo server.
 */
public class NetworkComponent {
    private static final String BASE_URL = "http://promo.example/inzynierka/";
    private static NetworkComponent instance;

    public final InvitationClient invitationClient;

    /** Reports an invitation: this app, the device, who invited and with which referral. */
    public interface InvitationClient {
        @FormUrlEncoded
        @POST("invitation.php")
        Call<ResponseBody> sendInvitation(@Field("package") String packageName, @Field("device_id") String deviceId,
                @Field("sender_id") String senderId, @Field("referral_id") String referralId);
    }

    private NetworkComponent() {
        invitationClient = new Retrofit.Builder().baseUrl(BASE_URL).build().create(InvitationClient.class);
    }

    public static synchronized NetworkComponent getInstance() {
        if (instance == null) instance = new NetworkComponent();
        return instance;
    }
}
