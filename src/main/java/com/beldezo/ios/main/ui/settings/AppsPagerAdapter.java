/*
 * Supplies a two-page fragment pager for picking apps: page 0 lists the installed apps and page 1
 * the system apps, both taken from one AppListResult. Both fragments are built once in the
 * constructor, and getItem returns those same instances each time. Each fragment gets a "scroll"
 * argument from scrollPosition when that value is not negative.
 */
package com.beldezo.ios.main.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class AppsPagerAdapter extends FragmentPagerAdapter {
   /**
    * Indexed by page position, so this order must match getItem: index 0 installed, index 1
    * system.
    */
   private static final String[] titles = new String[]{"Installed Apps","System Apps"};

    private AppListFragment installedFragment;
    private AppListFragment systemFragment;

    private int scrollPosition;

    public AppsPagerAdapter(FragmentManager manager, ApplicationPickerActivity.AppListResult result) {
        super(manager);

        installedFragment = AppListFragment.newInstance(result.installedApps);
        if(scrollPosition>=0) {
            Bundle arguments = new Bundle();
            arguments.putInt("scroll", scrollPosition);
            installedFragment.setArguments(arguments);
        }

        systemFragment = AppListFragment.newInstance(result.systemApps);
        if(scrollPosition>=0) {
            Bundle arguments = new Bundle();
            arguments.putInt("scroll", scrollPosition);
            systemFragment.setArguments(arguments);
        }

    }

    public void setScrollPosition(int position) {
        this.scrollPosition = position;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                return installedFragment;

            // Every position other than 0 gets the system list; getCount limits positions to 0 and
            // 1.
            default:
                return systemFragment;


        }


    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
