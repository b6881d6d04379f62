/*
 * Supplies a ViewPager with one fit-centred ImageView per drawable in a list shared with the
 * caller. The page count is read from that list on every call, so a caller that appends to it must
 * then call notifyDataSetChanged.
 */
package com.beldezo.ios.helpers.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<Drawable> drawables;

    public ImagePagerAdapter(Context context, List<Drawable> drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a page matches its key
        // by identity.
        return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // position indexes the shared list directly, so it must be below getCount.
        iv.setImageDrawable(drawables.get(position));
        ((ViewPager) container).addView(iv, 0);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        Log.e("ImageAdapterFull", "destroyItem: ");
        container.removeView((View) object);


    }
}
