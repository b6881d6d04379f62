/*
 * Shows a RecyclerView list of apps below a single header row; each app row has an icon, a label
 * and a checkbox tied to the set of notification apps stored through TimeFormatUtil. Adapter
 * position 0 is the header, and each later position p shows apps.get(p - 1). Tapping a row flips
 * its checkbox and adds or removes the app's title in the stored set. bind reads that set back, so
 * recycled rows always show the stored state. setAppsSelected adds or removes the whole list at
 * once.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.beldezo.ios.main.ui.view.SortableItem;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.veara.ios11.locker.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InstalledAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<SortableItem> apps;
    private final LayoutInflater inflater;
    private final View headerView;

    public InstalledAppsAdapter(List<SortableItem> apps, Context context ) {
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);

        this.headerView = inflater.inflate(R.layout.recycler_header,null);

    }

    /**
     * Collects the title of every app in the list, so the whole list is added to or removed from
     * the stored notification apps in one call; the adapter itself is not notified here.
     */
    public void setAppsSelected(Context context, boolean selected) {
        Set<String> selctedApps = new HashSet<>();
        for (SortableItem app : apps) {
            selctedApps.add(app.getTitle());
        }
        if (selected) {
            TimeFormatUtil.addNotificationApps(context.getApplicationContext(), selctedApps);
        } else {
            TimeFormatUtil.removeNotificationApps(context.getApplicationContext(), selctedApps);
        }
    }


    @Override
    public int getItemCount() {
        // The constructor always sets headerView, so the count is one more than the app list: 3
        // apps give 4 items.
        return headerView==null ? apps.size() : apps.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 marks the header at position 0; onCreateViewHolder and onBindViewHolder both
        // depend on this mapping.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof AppViewHolder) {
            // Positions are shifted by one for the header: position 1 binds apps.get(0).
            SortableItem app = apps.get(position-1);
            ((AppViewHolder) holder).bind(app);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result=null;
        if(viewType==0){
            // Reuses the single header view, which the constructor inflated once with no parent.
            result=new HeaderViewHolder(headerView);
        }else {
            View view = inflater.inflate(R.layout.installed_apps_list_view_item, parent, false);

            result = new AppViewHolder(view);
        }
        return result;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View v) {
            super(v);

        }
    }

    class AppViewHolder extends RecyclerView.ViewHolder{
        private final ImageView iconView;
        private final TextViewWithFont labelView;
        private final AppCompatCheckBox checkBox;
        /**
         * Set by bind and read by the click listener, so a click acts on the app most recently
         * bound to this recycled holder.
         */
        private SortableItem app;


        public AppViewHolder(final View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.installed_applications_item_image_view);
            labelView = (TextViewWithFont) itemView.findViewById(R.id.installed_applications_item_text_view);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.installed_applications_checkbox);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the opposite of what the checkbox shows, and storage is
                    // updated before the checkbox so the two agree.
                    boolean checked = !checkBox.isChecked();
                    if (checked) {
                        TimeFormatUtil.addNotificationApp(itemView.getContext().getApplicationContext(), app.getTitle());
                    } else {
                        TimeFormatUtil.removeNotificationApp(itemView.getContext().getApplicationContext(), app.getTitle());
                    }
                    checkBox.setChecked(checked);
                    Log.i("ApplicationAdapter", "CHECKED CHANGED: " + app.getSortKey() + ":" + checked);
                }
            });
        }

        public void bind(SortableItem app){
            this.app = app;
            labelView.setText(app.getSortKey());
            // getTitle acts as the package name here (it is also passed to getApplicationIcon),
            // while getSortKey is the visible label.
            checkBox.setChecked(TimeFormatUtil.getNotificationApps(iconView.getContext().getApplicationContext()).contains(app.getTitle()));
            try {
                iconView.setImageDrawable(iconView.getContext().getPackageManager().getApplicationIcon(app.getTitle()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Falls back to a drawable from the shimmer library when no installed package has
                // this title.
                iconView.setImageResource(com.romainpiel.shimmer.R.drawable.ic_launcher);
            }
        }
    }
}
