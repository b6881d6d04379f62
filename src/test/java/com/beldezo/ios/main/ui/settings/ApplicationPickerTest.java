package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.veara.ios11.locker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class ApplicationPickerTest {
    private Application app;

    private void install(String pkg, String label, boolean system, boolean launchable) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable(Color.GRAY));
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.GRAY));
        install("com.example.zeta", "Zeta", false, true);
        install("com.example.alpha", "alpha", false, true);
        install("com.example.hidden", "Hidden", false, false);
        install("com.example.clock", "Clock", true, true);
        for (int i = 10; i < 30; i++) {
            install("com.example.filler" + i, "Filler " + i, false, true);
        }
    }

    private static void layout(Activity activity) {
        for (int pass = 0; pass < 3; pass++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
    }

    private static RecyclerView list(ViewPager pager, int page) {
        AppsPagerAdapter adapter = (AppsPagerAdapter) pager.getAdapter();
        return (RecyclerView) adapter.getItem(page).getView().findViewById(R.id.applications_recycler_view);
    }

    /** The labels shown in a tab's rows (row 0 is the header space). */
    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.installed_applications_item_text_view);
            if (label != null) labels.add(label.getText().toString());
        }
        return labels;
    }

    private static void drag(View view, int fromY, int toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    200, fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 200, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    @Test
    public void listsLaunchableAppsInTabsTogglesAndSelectsAllOrNone() {
        ApplicationPickerActivity activity = Robolectric.buildActivity(ApplicationPickerActivity.class).setup().get();
        layout(activity);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.applications_choose_view_pager);

        List<String> installed = labels(list(pager, 0));
        assertEquals("alpha", installed.get(0));
        assertTrue(installed.indexOf("Filler 10") < installed.indexOf("Filler 11"));
        assertFalse(installed.contains("Hidden"));
        assertFalse(installed.contains("Clock"));

        RecyclerView.ViewHolder alphaRow = list(pager, 0).findViewHolderForAdapterPosition(1);
        alphaRow.itemView.performClick();
        assertEquals(Set.of("com.example.alpha"), TimeFormatUtil.getNotificationApps(app));
        alphaRow.itemView.performClick();
        assertTrue(TimeFormatUtil.getNotificationApps(app).isEmpty());

        shadowOf(activity).clickMenuItem(R.id.select_all_apps_action_menu_item);
        Set<String> stored = TimeFormatUtil.getNotificationApps(app);
        assertTrue(stored.contains("com.example.zeta") && stored.contains("com.example.filler29"));
        assertFalse(stored.contains("com.example.clock"));

        pager.setCurrentItem(1, false);
        layout(activity);
        assertEquals(List.of("Clock"), labels(list(pager, 1)));
        shadowOf(activity).clickMenuItem(R.id.select_all_apps_action_menu_item);
        assertTrue(TimeFormatUtil.getNotificationApps(app).contains("com.example.clock"));
        shadowOf(activity).clickMenuItem(R.id.select_none_apps_action_menu_item);
        assertFalse(TimeFormatUtil.getNotificationApps(app).contains("com.example.clock"));
        assertTrue(TimeFormatUtil.getNotificationApps(app).contains("com.example.zeta"));
    }

    @Test
    public void scrollingTheListHidesAndShowsTheHeader() {
        ApplicationPickerActivity activity = Robolectric.buildActivity(ApplicationPickerActivity.class).setup().get();
        layout(activity);
        View header = activity.findViewById(R.id.header);
        int toolbarHeight = activity.findViewById(R.id.notification_picker_toolbar).getHeight();
        RecyclerView list = list((ViewPager) activity.findViewById(R.id.applications_choose_view_pager), 0);

        assertTrue(toolbarHeight > 0);
        drag(list, 700, 300);
        assertEquals(-toolbarHeight, header.getTranslationY(), 0.5f);
        drag(list, 300, 700);
        assertEquals(0, header.getTranslationY(), 0.5f);
    }
}
