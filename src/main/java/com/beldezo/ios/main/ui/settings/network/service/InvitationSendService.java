/*
 * Reports an invitation to a server each time the service is started. It reads the app's package
 * name, the device's ANDROID_ID and two id strings from the start intent, then sends them through
 * the invitation client as one asynchronous Retrofit call. The service stops itself once that call
 * returns or fails.
 */
package com.beldezo.ios.main.ui.settings.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.beldezo.ios.main.ui.settings.network.NetworkComponent;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitationSendService extends Service implements Callback<ResponseBody> {
    private String tag = InvitationSendService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String packageName = getApplicationContext().getPackageName();
        // Get device id
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Get sender id
        String senderId = intent.getStringExtra("sender.id.extra_key");
        // Get referral id
        String referralId = intent.getStringExtra("referral.id.extra_key");
        // The call is only built here; nothing goes over the network until it is enqueued below.
        Call<ResponseBody> call = NetworkComponent.getInstance().
                invitationClient.sendInvitation(packageName, deviceId, senderId, referralId);
        // Send invitation
        call.enqueue(this);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Any response, including an error status, ends the service; the body is never read.
        stopSelf();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        stopSelf();
    }
}
