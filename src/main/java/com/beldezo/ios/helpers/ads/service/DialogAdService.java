/*
 * Fetches a dialog ad for this app and stores it for later display. onStartCommand reads user_key
 * from the manifest meta-data and asks AdApi for the ad. It then normalizes the ad's URL,
 * downloads the icon and saves it to a file through saveBitmap, turns the resulting DialogAdData
 * into JSON and hands that to AdPrefsStore. Both success and failure unsubscribe and stop the
 * service, so each start does one fetch.
 */
package com.beldezo.ios.helpers.ads.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.beldezo.ios.helpers.ads.network.AdApiClient;
import com.beldezo.ios.helpers.ads.network.DialogAdData;
import com.beldezo.ios.helpers.ads.network.DialogAdResponse;
import com.beldezo.ios.main.util.AdPrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DialogAdService extends Service
{
    public static final String TAG = DialogAdService.class.getSimpleName();
    private Subscription subscription;

    /**
     * Writes the bitmap as a PNG to LockerAds/name under external storage, replacing any file of
     * that name, and returns its absolute path; a write failure surfaces as a RuntimeException,
     * which the icon step turns into an Rx error.
     */
    private String saveBitmap(Bitmap bitmap, String name) {

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root, "LockerAds");
        // mkdirs returns false when the folder already exists; the result is not needed, because a
        // missing folder makes FileOutputStream throw.
        myDir.mkdirs();
        File file = new File(myDir, name);
        if (file.exists()) file.delete();


        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            // The ad is not saved pointing at a missing or partial file.
            throw new RuntimeException(e);
        } finally {
            // Closes the stream when writing failed before the explicit close; closing an already
            // closed FileOutputStream does nothing.
            if (out != null) try { out.close(); } catch (IOException ignored) { }
        }

        return file.getAbsolutePath();
    }

    <T> Single.Transformer<T, T> ioMainTransformer() {
        // subscribeOn puts the fetch, the icon download and the file write on the io scheduler;
        // observeOn moves the final callbacks to the main thread.
        return new Single.Transformer<T, T>() {
            @Override
            public Single<T> call(Single<T> tObservable) {
                return tObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(TAG, "started");
        try
        {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            // getInt yields 0 when user_key is absent; when the app has no meta-data at all,
            // aBundle is null and the NullPointerException is caught below.
            Integer user_key = aBundle.getInt("user_key");

            subscription = AdApiClient.getInstance().api
                    .fetchAd(getApplicationContext().getPackageName(), user_key)
                    .map(new Func1<DialogAdResponse, DialogAdResponse>() {
                        @Override
                        public DialogAdResponse call(DialogAdResponse dialogAdResponse) {
                            return DialogAdResponse.copyWithFormattedUrl(dialogAdResponse);
                        }
                    })
                    .map(new Func1<DialogAdResponse, DialogAdData>() {
                        @Override
                        public DialogAdData call(DialogAdResponse dialogAdResponse) {
                            String icon;
                            try {
                                // Any failure while loading, decoding or saving the icon becomes
                                // one RuntimeException, which sends the chain to the error
                                // callback, so no ad is saved without its icon.
                                URL url = new URL(dialogAdResponse.getIcon());
                                InputStream in = (InputStream) url.getContent();
                                Bitmap bmp = BitmapFactory.decodeStream(in);
                                in.close();
                                Log.e("BITMAP", "B: " + bmp);
                                icon = saveBitmap(bmp, "icon.jpeg");
                                // The bitmap is recycled once the file holds its pixels.
                                bmp.recycle();
                            } catch (Exception e) {
                                throw new RuntimeException("Unable to get and create icon");
                            }

                            return new DialogAdData(dialogAdResponse.getOn(), dialogAdResponse.getTitle(), dialogAdResponse.getText(), dialogAdResponse.getUrl(), icon);
                        }
                    })
                    .map(new Func1<DialogAdData, String>() {
                        @Override
                        public String call(DialogAdData dialogAdData) {
                            return new Gson().toJson(dialogAdData);
                        }
                    })
                    .compose(DialogAdService.this.<String>ioMainTransformer())
                    .subscribe(new Action1<String>()
                    {
                        @Override
                        public void call(String ad)
                        {
                            Log.d(TAG, "success");

                            AdPrefsStore.save(getApplicationContext(), ad);
                            // Callbacks are delivered on the main thread, where onStartCommand
                            // also runs, so subscription is assigned before either callback reads
                            // it.
                            subscription.unsubscribe();
                            DialogAdService.this.stopSelf();
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {
                            Log.d(TAG, "Getting ad failed:", throwable);
                            subscription.unsubscribe();
                            DialogAdService.this.stopSelf();
                        }
                    });

        } catch (PackageManager.NameNotFoundException | NullPointerException e)
        {
            e.printStackTrace();

            if (subscription != null && !subscription.isUnsubscribed())
            {
                subscription.unsubscribe();
            }

            this.stopSelf();

        }

        // The system does not recreate the service if it is killed before the fetch ends.
        return Service.START_NOT_STICKY;
    }
}
