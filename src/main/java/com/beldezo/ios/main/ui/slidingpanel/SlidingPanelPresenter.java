/*
 * Connects the control-centre panel to system services: the volume slider drives the listener, the
 * camera key hands the listener an intent, and the Wi-Fi and torch keys ask the system to flip
 * their state. The constructor seeds the volume level and Wi-Fi state, registers a Wi-Fi broadcast
 * receiver and, from API 23 on, a torch callback. destroy undoes both registrations, so it must be
 * called once the panel is finished. The toggle views change only when the system reports the new
 * state back through the receiver or the callback, and torchOn mirrors that last report.
 */
package com.beldezo.ios.main.ui.slidingpanel;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.beldezo.ios.main.ui.view.IosStyleSeekBar;
import com.beldezo.ios.main.ui.view.NewSlidingPanelView;

/**
 * Binds the control centre: the volume slider goes to Listener.setVolume, the camera shortcut to
 * Listener.dispatchIntent, and the Wi-Fi and torch toggles change and show the real state.
 */
public class SlidingPanelPresenter implements View.OnClickListener, IosStyleSeekBar.OnProgressChangedListener {

    /**
     * The host that applies volume and starts activities; it is optional, and both callers check
     * it for null first.
     */
    public interface Listener {
        /** Music volume from 0 (silent) to 100 (loudest). */
        void setVolume(int volume);

        void dispatchIntent(Intent intent);
    }

    private static final String TAG = "SlidingPanelPresenter";

    private final Context context;
    private final NewSlidingPanelView panel;
    private final WifiManager wifiManager;
    private CameraManager cameraManager;
    private String torchCameraId;
    /**
     * The last torch state the callback reported; toggleTorch asks for the opposite of it.
     */
    private boolean torchOn;
    private Listener listener;

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            panel.getWifiView().setState(wifiManager.isWifiEnabled());
        }
    };

    /**
     * Typed as Object so the field does not name CameraManager.TorchCallback, which exists only
     * from API 23; destroy casts it back.
     */
    private Object torchCallback;

    public SlidingPanelPresenter(Context context, NewSlidingPanelView panel) {
        this.context = context;
        this.panel = panel;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        panel.getVolumeBar().setOnProgressChangedListener(this);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The level is a 0 to 1 fraction: a stream volume of 5 out of a maximum of 15 gives 0.333.
        // The float cast keeps integer division from giving 0.
        panel.getVolumeBar().setLevel(audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (float) audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        panel.getWifiView().setOnClickListener(this);
        panel.getTorchView().setOnClickListener(this);
        panel.getCameraView().setOnClickListener(this);
        panel.getWifiView().setState(wifiManager.isWifiEnabled());
        context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            watchTorch();
        } else {
            // The torch is switched through CameraManager, which has it from API 23 on.
            panel.getTorchView().setVisibility(View.GONE);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Finds the first camera with a flash and shows its torch state as the system reports it. */
    @TargetApi(Build.VERSION_CODES.M)
    private void watchTorch() {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // get may return null when the key is absent; Boolean.TRUE.equals counts null as
                // having no flash.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    torchCameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            // If listing fails, torchCameraId stays null and the torch view is hidden just below.
            Log.e(TAG, "camera list: " + e.getMessage());
        }
        if (torchCameraId == null) {
            panel.getTorchView().setVisibility(View.GONE);
            return;
        }
        CameraManager.TorchCallback callback = new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                // The callback fires for every camera that has a flash; reports for the others are
                // ignored.
                if (cameraId.equals(torchCameraId)) {
                    torchOn = enabled;
                    panel.getTorchView().setState(enabled);
                }
            }
        };
        torchCallback = callback;
        // new Handler() binds to the calling thread's looper, so the constructor must run on a
        // thread with a looper for torch reports to arrive.
        cameraManager.registerTorchCallback(callback, new Handler());
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void toggleTorch() {
        try {
            // Only reachable from API 23 on with a flash camera found, because otherwise the torch
            // view is hidden.
            cameraManager.setTorchMode(torchCameraId, !torchOn);
        } catch (CameraAccessException e) {
            Log.e(TAG, "torch: " + e.getMessage());
        }
    }

    /** The new state shows once the system reports it. */
    @SuppressWarnings("deprecation")
    private void toggleWifi() {
        wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the panel's own children.
        if (v == panel.getWifiView()) {
            toggleWifi();
        } else if (v == panel.getTorchView()) {
            toggleTorch();
        } else if (v == panel.getCameraView() && listener != null) {
            listener.dispatchIntent(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onStartTracking(View v) {
    }

    /** The slider's progress grows downward, the volume upward. */
    @Override
    public void onProgressChanged(View v, int value) {
        if (listener != null) {
            // A slider progress of 30 gives a volume of 70.
            listener.setVolume(100 - value);
        }
    }

    @Override
    public void onStopTracking(View v) {
    }

    /** Stops watching Wi-Fi and torch. */
    public void destroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so destroy must run only once.
        context.unregisterReceiver(wifiReceiver);
        // torchCallback is non-null only when watchTorch found a flash camera, so there is no
        // callback to remove otherwise.
        if (torchCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager.unregisterTorchCallback((CameraManager.TorchCallback) torchCallback);
        }
    }
}
