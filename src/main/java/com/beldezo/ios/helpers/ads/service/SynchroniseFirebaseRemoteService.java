/*
 * Refreshes Firebase Remote Config once per start. It applies the XML defaults and fetches with a
 * one-hour cache. On success it activates the fetched values, and it stops itself from the
 * completion listener, which also records the outcome in fetchStatus as 0 for success and 2 for
 * failure.
 */
package com.beldezo.ios.helpers.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.veara.ios11.locker.R;

public class SynchroniseFirebaseRemoteService extends Service
{

        private FirebaseRemoteConfig remoteConfig;
        private int fetchStatus;

        private int fetchRemoteConfig() {
            Log.e("Firebase", "remote");
            try {

                remoteConfig = FirebaseRemoteConfig.getInstance();
                remoteConfig.setDefaults(R.xml.remote_config_defaults);

                if (remoteConfig != null) {
                    // Values cached less than 3600 seconds ago are served without a network
                    // request.
                    remoteConfig.fetch(3600)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Log.e("Firebase", "success");
                                        // Fetched values stay invisible to getters until they are
                                        // activated.
                                        remoteConfig.activateFetched();
                                        fetchStatus = 0;
                                        stopSelf();
                                    } else {
                                        stopSelf();
                                        fetchStatus = 2;
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                // The failure and success listeners only log; stopping is left to
                                // the completion listener.
                                @Override
                                public void onFailure(Exception e) {
                                    Log.e("Firebase", "failure", e);
                                }
                            })
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.e("Firebase", "success");
                                }
                            });
                }
                // The fetch runs asynchronously, so this logs and returns whatever an earlier
                // completion left in fetchStatus, which is 0 on a new service.
                Log.e("Firebase", "getRemoteData: " + fetchStatus);
                return fetchStatus;
            } catch (NullPointerException e) {
                Log.e("Firebase", "NullPointerException", e);
                return 2;
            }
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Log.e("Firebase", "onStartCommand");
            // The returned status is not used here.
            fetchRemoteConfig();
            return Service.START_NOT_STICKY;
        }

}
