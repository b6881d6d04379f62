package com.beldezo.ios.main.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldezo.ios.main.ui.view.SortableItem;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.veara.ios11.locker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the app picker: the apps of one kind, each with a check box for notifications.
 */
public class AppListFragment extends Fragment {
    private List<SortableItem> apps = new ArrayList<>();
    private InstalledAppsAdapter adapter;

    public static AppListFragment newInstance(List<SortableItem> apps) {
        AppListFragment fragment = new AppListFragment();
        fragment.apps = apps;
        // Kept across recreation (rotation): the apps are handed in, not restored from a bundle.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        ObservableRecyclerView recyclerView = (ObservableRecyclerView) view.findViewById(R.id.applications_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new InstalledAppsAdapter(apps, getActivity());
        recyclerView.setAdapter(adapter);
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            recyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
        }
        return view;
    }

    public void setAllChecked(boolean checked) {
        if (adapter == null) {
            return;
        }
        adapter.setAppsSelected(getActivity(), checked);
        adapter.notifyDataSetChanged();
    }
}
