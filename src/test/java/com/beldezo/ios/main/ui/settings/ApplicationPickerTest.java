/*
 * Drives the app picker screen over a fake package manager. Launchable apps are split across two
 * pager tabs, non-system apps and system apps, and each tab lists its apps by label regardless of
 * case. Tapping a row or choosing select all or select none edits the stored notification-app set,
 * and select none affects only the current tab's apps. setUp installs the packages and makes async
 * loads run inline, start lays the activity out so RecyclerView rows exist, and list and labels
 * read what a tab shows. Scrolling slides the header by the toolbar height, and a recreated screen
 * reloads its list.
 */
package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class ApplicationPickerTest {
    private final ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    /**
     * Installs a package with a label, flags and icon. Only when launchable does it get a Main
     * activity with a MAIN/LAUNCHER filter, and an app without one is not listed.
     */
    private void install(String pkg, String label, int flags, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable());
        if (launchable) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addActivityIfNotPresent(new ComponentName(pkg, "Main"));
            pm.addIntentFilterForActivity(new ComponentName(pkg, "Main"), filter);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Async tasks run on the calling thread, so the app lists are loaded once the main looper
        // idles.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable command) { command.run(); }
        });
        pm.setApplicationIcon(RuntimeEnvironment.getApplication().getPackageName(), new ColorDrawable());
        install("com.example.zeta", "Zeta", 0, true);
        install("com.example.alpha", "alpha", 0, true);
        install("com.example.hidden", "Hidden", 0, false);
        install("com.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM, true);
        // Twenty filler apps make the list taller than the 800-pixel screen, which gives the
        // header test room to scroll.
        for (int i = 10; i < 30; i++) install("com.example.filler" + i, "Filler " + i, 0, true);
    }

    private static ApplicationPickerActivity start() {
        ApplicationPickerActivity a = Robolectric.buildActivity(ApplicationPickerActivity.class).setup().get();
        layout(a);
        return a;
    }

    /**
     * Three rounds of idling, measuring and laying out at 480x800 let posted work, pager pages and
     * recycler rows settle before they are read.
     */
    private static void layout(Activity a) {
        for (int pass = 0; pass < 3; pass++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = a.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
    }

    /**
     * Reaches the recycler view inside the fragment that the pager adapter holds for the given tab
     * index.
     */
    private static RecyclerView list(Activity a, int tab) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.applications_choose_view_pager);
        return (RecyclerView) ((AppsPagerAdapter) pager.getAdapter()).getItem(tab).getView()
                .findViewById(R.id.applications_recycler_view);
    }

    /**
     * Reads only attached children that have a label view, so the result is the visible part of
     * the list in on-screen order.
     */
    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.installed_applications_item_text_view);
            if (label != null) labels.add(label.getText().toString());
        }
        return labels;
    }

    /**
     * Synthesizes a vertical drag at x=200 in ten equal move steps (700 to 300 moves 40 pixels per
     * step), then idles half a second so animations can finish.
     */
    private static void drag(View view, int fromY, int toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, MotionEvent.ACTION_MOVE, 200, fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 200, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void listsLaunchableAppsInTabsTogglesAndSelectsAllOrNone() {
        ApplicationPickerActivity a = start();
        List<String> installed = labels(list(a, 0));
        assertEquals("alpha", installed.get(0));
        assertTrue(installed.indexOf("Filler 10") < installed.indexOf("Filler 11"));
        assertFalse(installed.contains("Hidden") || installed.contains("Clock"));

        // Adapter position 0 has no app label, which labels skips, so alpha sits at position 1.
        View alphaRow = list(a, 0).findViewHolderForAdapterPosition(1).itemView;
        // Each click toggles the package in the stored set: the first click adds it and the second
        // removes it.
        alphaRow.performClick();
        assertEquals(Set.of("com.example.alpha"), TimeFormatUtil.getNotificationApps(a));
        alphaRow.performClick();
        assertTrue(TimeFormatUtil.getNotificationApps(a).isEmpty());

        // Select all on the first tab adds only that tab's apps, so the system clock stays out.
        shadowOf(a).clickMenuItem(R.id.select_all_apps_action_menu_item);
        Set<String> stored = TimeFormatUtil.getNotificationApps(a);
        assertTrue(stored.contains("com.example.zeta") && stored.contains("com.example.filler29"));
        assertFalse(stored.contains("com.example.clock"));

        ((ViewPager) a.findViewById(R.id.applications_choose_view_pager)).setCurrentItem(1, false);
        // After switching tabs without animation, layout runs again so the second tab's rows are
        // attached.
        layout(a);
        assertEquals(List.of("Clock"), labels(list(a, 1)));
        shadowOf(a).clickMenuItem(R.id.select_all_apps_action_menu_item);
        assertTrue(TimeFormatUtil.getNotificationApps(a).contains("com.example.clock"));
        // Select none on the second tab removes only that tab's apps and leaves the first tab's
        // selections stored.
        shadowOf(a).clickMenuItem(R.id.select_none_apps_action_menu_item);
        assertFalse(TimeFormatUtil.getNotificationApps(a).contains("com.example.clock"));
        assertTrue(TimeFormatUtil.getNotificationApps(a).contains("com.example.zeta"));
    }

    @Test
    public void scrollingTheListHidesAndShowsTheHeader() {
        ApplicationPickerActivity a = start();
        View header = a.findViewById(R.id.header);
        // The header hides by exactly the toolbar's measured height, so the toolbar must have been
        // laid out with a nonzero height.
        int toolbarHeight = a.findViewById(R.id.notification_picker_toolbar).getHeight();
        assertTrue(toolbarHeight > 0);
        // Dragging up scrolls the list forward and moves the header to -toolbarHeight. Dragging
        // back down returns it to 0.
        drag(list(a, 0), 700, 300);
        assertEquals(-toolbarHeight, header.getTranslationY(), 0.5f);
        drag(list(a, 0), 300, 700);
        assertEquals(0, header.getTranslationY(), 0.5f);
    }

    @Test
    public void tabsShowTheirAppsAgainWhenTheScreenIsRecreated() {
        List<Runnable> loads = new ArrayList<>();
        // Loads are queued instead of run, so a load can be run by hand after the recreated
        // activity exists.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<ApplicationPickerActivity> c = Robolectric.buildActivity(ApplicationPickerActivity.class).setup();
        for (int i = 0; i < 2; i++) {
            // In each of two rounds, a queued load run after recreation must still fill the new
            // activity's list.
            c.recreate();
            loads.remove(0).run();
            layout(c.get());
            assertTrue(labels((RecyclerView) c.get().findViewById(R.id.applications_recycler_view)).contains("alpha"));
        }
    }
}
