/*
 * Drives the app through its first-run path in Robolectric and saves a PNG of each screen: splash,
 * manual setup, settings hub, other lockers, then the lock screen window LockScreenService adds
 * after screen-off and frames of its control-centre panel opening. A local PromoServer serving
 * src/test/resources/promo stands in as proxy for the whole run. Each step opens the activity or
 * service the previous step started, read from Robolectric's shadows, so the steps must run in
 * this order.
 */
package com.beldezo.ios;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.beldezo.ios.helpers.ads.Await;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.veara.ios11.locker.R;

import example.promo.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a person would meet it and writes a screenshot of each screen it
 * shows under target/screens (README: "Start the app"). Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // try-with-resources closes the promo server after the run, even when a step throws.
        try (PromoServer promo = PromoServer.start(new File("src/test/resources/promo")).useAsProxy()) {
            startApp();
        }
    }

    private void startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity's class comes from the launch intent's component, so the run
        // starts wherever the manifest points; two seconds of main-looper time let delayed splash
        // work finish before the shot.
        Activity splash = Robolectric.buildActivity(classOf(launch), launch).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        shot(splash.getWindow().getDecorView(), "01-splash");

        splash.findViewById(R.id.splash_first_time_start_button).performClick();
        // getNextStartedActivity returns the intent the click started; open builds that activity
        // and advances the looper.
        Activity setup = open(shadowOf(splash).getNextStartedActivity());
        shot(setup.getWindow().getDecorView(), "02-manual-setup");

        setup.findViewById(R.id.manual_configuration_button_finish).performClick();
        Activity hub = open(shadowOf(setup).getNextStartedActivity());
        shot(hub.getWindow().getDecorView(), "03-settings");
        // Taken right after the hub opens, as the service start it requested; that intent starts
        // LockScreenService below.
        Intent lockService = shadowOf(hub.getApplication()).getNextStartedService();

        hub.findViewById(R.id.settings_other_lockers).performClick();
        final Activity lockers = open(shadowOf(hub).getNextStartedActivity());
        // The pager's adapter is set only once the promo data arrives from another thread, so the
        // shot waits for it.
        Await.until(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewPager) lockers.findViewById(R.id.dialog_android_pager)).getAdapter() != null;
            }
        });
        shot(lockers.getWindow().getDecorView(), "04-other-lockers");

        // Manual setup has let the app draw over other apps; the screen goes off.
        ShadowSettings.setCanDrawOverlays(true);
        // Built and started by hand with the hub's intent, since Robolectric records service
        // starts without running them.
        Service service = Robolectric.buildService(LockScreenService.class, lockService).create().startCommand(0, 0).get();
        // Sent through the service's own context so its registered receivers get it; the two
        // seconds of looper time let the lock window be added.
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(WindowManager.class));
        // The most recently added window is taken as the lock screen.
        View lock = windows.getViews().get(windows.getViews().size() - 1);
        shot(lock, "05-lock-screen");

        ((SlidingUpPanelLayout) lock.findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // The panel slides (and its backdrop blurs) frame by frame.
        for (int frame = 0; frame < 10; frame++) {
            // Each frame advances 200 ms, so ten frames cover two seconds of the slide; every
            // frame writes the same file name, so only the last remains on disk.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            shot(lock, "06-control-centre");
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent: getComponent() is null for an implicit one, which throws here.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    static void shot(View view, String name) throws IOException {
        // 1080×1920 px is the configured 360×640 dp screen at xxhdpi's 3× scale; the view is
        // measured, laid out and drawn at exactly that size, and PNG is lossless, so the quality
        // 100 has no effect.
        int width = 1080, height = 1920;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
