/*
 * Shows the device's launchable apps in a tabbed ViewPager, split into non-system and system
 * lists, under a header that slides out of view as a list scrolls. An AsyncTask loads and sorts
 * the packages off the main thread while a progress dialog shows. The task is handed across
 * configuration changes through the retained non-configuration instance, so a recreated activity
 * receives its result. While a finger drags, onScrollChanged moves the header directly; on
 * release, handleScrollDirection snaps it fully shown or hidden, and syncScroll gives the other
 * pages a matching scroll offset.
 */
package com.beldezo.ios.main.ui.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.beldezo.ios.main.ui.view.SortableItem;
import com.veara.ios11.locker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicationPickerActivity
            extends AppCompatActivity
            implements ObservableScrollViewCallbacks {

    /**
     * Static, so the loader started by one activity instance and a recreated instance both reach
     * the same dialog; dismissProgress clears it back to null.
     */
    private static ProgressDialog progressDialog;

    private Toolbar toolbar;
    private AppsPagerAdapter pagerAdapter;
    private AppListLoader loaderTask;
    private View header;
    private ViewPager viewPager;
    /**
     * Scroll offset at which the current drag began moving the header. onScrollChanged subtracts
     * it so the header moves relative to the drag's start, and onUpOrCancelMotionEvent resets it
     * to 0.
     */
    private int pendingScrollY;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_picker);

        this.toolbar = (Toolbar) findViewById(R.id.notification_picker_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("");

        // After a configuration change this returns the loader that the previous instance handed
        // over in onRetainCustomNonConfigurationInstance; on a fresh start it is null.
        this.loaderTask = (AppListLoader) getLastCustomNonConfigurationInstance();
        // A missing or finished task falls to the else branch and a new load starts, because a
        // finished task already delivered its result to the old instance.
        if(null != loaderTask && loaderTask.getStatus()== AsyncTask.Status.RUNNING){
            // The running task delivers its result to this activity, not to the one it started in.
            loaderTask.activity = this;
            progressDialog = ProgressDialog.show(this, "Loading...", "Please wait a little while");
        } else {
            this.loaderTask = new AppListLoader();
            loaderTask.execute();
        }


        header = findViewById(R.id.header);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_animation_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Select all and select none act only on the page currently shown in the pager.
            case R.id.select_all_apps_action_menu_item:
                ((AppListFragment) getCurrentFragment()).setAllChecked(true);
                handled = true;
                break;
            case R.id.select_none_apps_action_menu_item:
                ((AppListFragment) getCurrentFragment()).setAllChecked(false);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The dialog belongs to the window going away; the new activity shows its own.
        dismissProgress();
        return loaderTask;
    }

    /**
     * Decides where the header ends up after a gesture. DOWN always shows it. UP hides it only
     * once the list is scrolled at least one toolbar height: with a 56 px toolbar, scrollY 30
     * keeps it shown and scrollY 80 hides it. With no direction, a header left partway is shown;
     * one already fully shown or hidden stays put, and the other pages are resynced to it.
     */
    private void handleScrollDirection(final ScrollState direction, final View view) {
        final int toolbarHeight = toolbar.getHeight();
        Scrollable recyclerView = (Scrollable) view.findViewById(R.id.applications_recycler_view);
        if (recyclerView == null)
            return;
        int scrollY = recyclerView.getCurrentScrollY();
        if (direction == ScrollState.DOWN) {
            showHeader();
        } else if (direction == ScrollState.UP) {
            if (toolbarHeight <= scrollY) {
                hideHeader();
            } else {
                showHeader();
            }
        } else {
            if (!isHeaderShown() && !isHeaderHidden()) {
                showHeader();
            } else {
                syncScroll(isHeaderShown()); // Already shown or hidden
            }
        }
    }

    /**
     * Called only from deliverResult, once the lists exist. Selecting a tab resyncs the pages that
     * are not current with the header's present state.
     */
    private void setupPager(final AppListResult result) {
        pagerAdapter = new AppsPagerAdapter(getSupportFragmentManager(), result);
        viewPager = (ViewPager) findViewById(R.id.applications_choose_view_pager);
        viewPager.setAdapter(pagerAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                syncScroll(isHeaderShown());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The target offset is 0 when the header is shown and the toolbar height when it is hidden. It
     * is stored in the adapter for pages created later and applied to each existing page except
     * the current one; pages with no fragment or no view yet are skipped.
     */
    private void syncScroll(final boolean headerIsShownInActiveFragment) {
        final int toolbarHeight = toolbar.getHeight();
        pagerAdapter.setScrollPosition(headerIsShownInActiveFragment? 0 : toolbarHeight);

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i != viewPager.getCurrentItem()) {
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment == null) {
                    continue;
                }
                View view = fragment.getView();
                if (view == null) {
                    continue;
                }
                applyScrollToView(headerIsShownInActiveFragment, view, toolbarHeight);
            }
        }
    }

    private void applyScrollToView(
                final boolean headerIsShownInActiveFragment,
                final View rv,
                final int toolbarHeight
    ) {
        Scrollable recyclerView = (Scrollable) rv.findViewById(R.id.applications_recycler_view);
        if (recyclerView == null) {
            return;
        }
        // Scrolls only when needed. A shown header needs the list at the top. A hidden header
        // needs the list at least one toolbar height down, so no content sits where the header
        // was. With a 56 px toolbar and a hidden header, scrollY 20 becomes 56 and scrollY 300 is
        // left alone.
        final int scrollY = recyclerView.getCurrentScrollY();
        if (headerIsShownInActiveFragment) {
            if (scrollY > 0) {
                recyclerView.scrollVerticallyTo(0);
            }
        } else {
            if (scrollY < toolbarHeight) {
                recyclerView.scrollVerticallyTo(toolbarHeight);
            }
        }
    }

    private Fragment getCurrentFragment() {
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * Exact float comparison, so a header part way through an animation counts as neither shown
     * nor hidden.
     */
    private boolean isHeaderShown() {
        return ViewHelper.getTranslationY(header) == 0;
    }

    private boolean isHeaderHidden() {
        return ViewHelper.getTranslationY(header) == -toolbar.getHeight();
    }

    /**
     * The running animation is cancelled first so a hide in progress cannot pull the header back.
     * The animation is skipped when the header is already at 0, but the other pages are synced
     * either way.
     */
    private void showHeader() {
        if (ViewHelper.getTranslationY(header) != 0) {
            ViewPropertyAnimator.animate(header).cancel();
            ViewPropertyAnimator.animate(header).translationY(0).setDuration(200).start();
        }
        syncScroll(true);
    }

    private void hideHeader() {
        final float headerTranslationY = ViewHelper.getTranslationY(header);
        final int toolbarHeight = toolbar.getHeight();
        if (headerTranslationY != -toolbarHeight) {
           ViewPropertyAnimator.animate(header).cancel();
           ViewPropertyAnimator.animate(header).translationY(-toolbarHeight)
                      .setDuration(200)
                      .start();
        }
        syncScroll(false);
    }

    private void dismissProgress() {
        // Dismisses and nulls the shared dialog only when it is showing, so repeated calls do
        // nothing.
        synchronized (this) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onDownMotionEvent() {}

    @Override
    public void onScrollChanged(final int scrollY, final boolean firstScroll, final boolean dragging) {
        if (!dragging) {
            return;
        }
        int toolbarHeight = toolbar.getHeight();
        final float currentHeaderTranslationY = ViewHelper.getTranslationY(header);
        if (firstScroll && -toolbarHeight < currentHeaderTranslationY) {
            pendingScrollY = scrollY;
        }

        float newTranslationY = ScrollUtils.getFloat(-(scrollY - pendingScrollY), -toolbarHeight, 0);

        // The snap animation is cancelled so it cannot overwrite the position set directly here.
        ViewPropertyAnimator.animate(header).cancel();
        ViewHelper.setTranslationY(header, newTranslationY);
    }

    @Override
    public void onUpOrCancelMotionEvent(final ScrollState scrollState) {
        // Cleared so the next drag measures from its own first scroll event.
        pendingScrollY = 0;
        final Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        final View view = fragment.getView();
        if (view == null) {
            return;
        }
        handleScrollDirection(scrollState, view);
    }

    /**
     * Holds the two sorted app lists the loader produces; the pager adapter builds its pages from
     * it.
     */
    public class AppListResult {

        final List<SortableItem> installedApps;
        final List<SortableItem> systemApps;

        private AppListResult(final List<SortableItem> installedApps,
                              final List<SortableItem> systemApps) {
            this.installedApps = installedApps;
            this.systemApps = systemApps;
        }

    }

    /**
     * Task for loading list of installed apps.
     */
    private class AppListLoader extends AsyncTask<Void, Void, AppListResult> {
        /**
         * Starts as the activity that created the task. onCreate of a recreated activity replaces
         * it, so deliverResult always reaches the instance on screen.
         */
        private ApplicationPickerActivity activity = ApplicationPickerActivity.this;

        /**
         * Keeps only packages that have a launch intent. It splits them on FLAG_SYSTEM into
         * installed and system lists, then sorts each by SortableItem's natural ordering. Flags 0
         * request no extra PackageInfo details.
         */
        private AppListResult buildAppList() {
            final PackageManager pm = getPackageManager();
            final int flags = 0;
            final List<PackageInfo> packages = pm.getInstalledPackages(flags);
            final List<SortableItem> installedApps = new ArrayList<SortableItem>();
            final List<SortableItem> systemApps = new ArrayList<SortableItem>();
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                // Ignore all apps that can't be launched
                Intent intent = pm.getLaunchIntentForPackage(packageInfo.packageName);

                if (intent != null) {

                        String appLabel = String.valueOf(packageInfo.applicationInfo.loadLabel(pm));

                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            // Non system apps
                            installedApps.add(new SortableItem(packageInfo.packageName, appLabel));
                        } else {
                            // System apps
                            systemApps.add(new SortableItem(packageInfo.packageName, appLabel));
                        }

                }
            }

            Collections.sort(installedApps);
            Collections.sort(systemApps);
            return new AppListResult(installedApps, systemApps);

        }

        @Override
        protected AppListResult doInBackground(final Void... params) {
            return buildAppList();
        }



        @Override
        protected void onPreExecute() {
            // Shown on the activity that starts the task; a recreated activity shows its own
            // dialog in onCreate.
            progressDialog = ProgressDialog.show(ApplicationPickerActivity.this,
                    "Loading...", "Please wait a little while");
        }

        @Override
        protected void onPostExecute(final AppListResult result){
            deliverResult(result);
        }

        /**
         * The dialog is closed before the pager is built on whichever activity is current.
         */
        protected void deliverResult(final AppListResult result) {
            activity.dismissProgress();
            activity.setupPager(result);
        }
    }
}
