/*
 * Shows a full-screen pager of promotional images, with a button that opens the store listing for
 * the current page. LoadImagesTask does the downloading off the UI thread. Its first run fetches a
 * JSON config whose img and url fields hold "::"-separated lists, downloads the first lastIndex+1
 * images and then builds the adapter. Each later run starts when the user settles on the last
 * loaded page, downloads one more image and appends it. The activity and the task share images,
 * loadedIndex, adapter and progressDialog.
 */
package com.beldezo.ios.helpers.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.veara.ios11.locker.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;


@SuppressLint("ShowToast")
public class OtherLockersActivity extends Activity
{

    List<Drawable> images;
    LoadImagesTask loadTask;
    ProgressDialog progressDialog;
    ImagePagerAdapter adapter;
    private ViewPager pager;
    private Button selectButton;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * With lastIndex 1, the first run downloads images 0 and 1 before the pager gets its adapter.
     */
    int lastIndex = 1; // ostatni index
    /**
     * Highest image index downloaded so far; a value of 0 also sends downloadImages down the
     * first-run path, which loads the config.
     */
    int loadedIndex = 0; // aktualnie załadowany index
    String imageUrlsRaw = "";
    String linkUrlsRaw = "";
    String[] imageUrls = null;
    String[] linkUrls = null;


    @SuppressLint("NewApi")
    private void loadAdConfig()
    {

        try
        {
            // This runs on the task's worker thread; permitAll keeps StrictMode from flagging the
            // network access on it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            JSONObject jsonObject = JsonFetcher.fetch("http://promo.example/inzynierka/selfpromo/interstitiallockers.php");

            if (jsonObject != null)
            {
                try
                {
                    imageUrlsRaw = jsonObject.getString("img");
                    linkUrlsRaw = jsonObject.getString("url");
                } catch (JSONException e)
                {
                    // A config without images or links is handled as a failed fetch.
                    throw e;
                }

                // For example, img "a::b::c" gives three image URLs; linkUrls[i] is opened for
                // page i, so both lists must line up.
                imageUrls = imageUrlsRaw.split("::");
                linkUrls = linkUrlsRaw.split("::");
            }
        } catch (Exception e)
        {
            // Any failure, including a missing img or url field, posts a toast and closes the
            // activity on the UI thread, since this method runs on the worker thread.
            OtherLockersActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(getApplicationContext(), "Problem with Internet connection", Toast.LENGTH_LONG).show();
                    finish();
                }
            });
            com.c.a.a_2.a();
        }

    }


    // ------------------- ImageLoaderTask -------------------

    void startImageLoad()
    {
        // Later loads come through here from the page-change listener; onCreate starts the first
        // run itself.
        setProgressBarIndeterminateVisibility(true);

        loadTask = new LoadImagesTask(this);
        loadTask.execute(new String[]{""});
    }

    /**
     * A raw AsyncTask: execute receives the String[] itself as its varargs array, so the cast in
     * doInBackground holds.
     */
    class LoadImagesTask extends AsyncTask
    {
        Context context;

        public LoadImagesTask(Context context)
        {
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {

            // Shown on each run and closed in showResult or onPause.
            progressDialog = ProgressDialog.show(context, getResources().getString(R.string.please_wait),
                    getResources().getString(R.string.loading));
        }

        protected String downloadImages(String... param)
        {

            if (loadedIndex == 0)
            {
                loadAdConfig();

                // No adapter is attached yet on this path, so the list can be filled straight from
                // the worker thread.
                for (int index = 0; index <= lastIndex; index++)
                {

                    try
                    {
                        InputStream istr = (InputStream) new URL(imageUrls[index]).getContent();
                        images.add(Drawable.createFromStream(istr, null));
                        istr.close();
                        // Recorded after each success, so a failed download leaves loadedIndex at
                        // the last good index.
                        loadedIndex = index;

                    } catch (final Exception e)
                    {
                        com.c.a.a_2.a();
                        OtherLockersActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast.makeText(getApplicationContext(), "Problem with Internet connection", Toast.LENGTH_LONG).show();
                            }
                        });
                        // On any failure the activity closes and the rest of the batch is skipped.
                        finish();
                        break;
                    }
                }
            } else
            {
                // Runs only when another URL is left: with three URLs and loadedIndex 1, index 2
                // is downloaded and loadedIndex becomes 2; a later call then does nothing.
                if ((loadedIndex + 1) < imageUrls.length)
                {
                    try
                    {
                        //Download the image via URL with InputStream
                        InputStream istr = (InputStream) new URL(imageUrls[loadedIndex + 1]).getContent();
                        final Drawable image = Drawable.createFromStream(istr, null);
                        istr.close();
                        // The pager reads the list on the UI thread, so the page is added there
                        // and the pager told at once.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                images.add(image);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        loadedIndex++;

                    } catch (final Exception e)
                    {

                        Log.e("OtherLockers", "doInBackground: " + e.getMessage());

                        finish();
                    }
                }
            }

            // showResult ignores this value.
            return "0";
        }

        /**
         * Called on the UI thread after each run, through onPostExecute.
         */
        protected void showResult(String res)
        {


            try
            {
                setProgressBarIndeterminateVisibility(false);

                // progressDialog may already have been dismissed and nulled by onPause.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Log.e("Loaded", Integer.toString(loadedIndex));
                // The adapter is built whenever loadedIndex equals lastIndex, as after the first
                // run; runs that have moved past lastIndex only notify the existing adapter of the
                // appended page.
                if (loadedIndex == lastIndex)
                {
                    Log.e("OtherLockers", "onPostExecute: ");
                    adapter = new ImagePagerAdapter(getBaseContext(), images);
                    pager.setAdapter(adapter);
                }
                com.c.a.a_2.a();
                adapter.notifyDataSetChanged();
            } catch (IllegalArgumentException e)
            {
                com.c.a.a_2.a();
                Log.e("OtherLockers", "onPostExecute: " + e.getMessage());
                finish();
            } catch (Exception e)
            {
                com.c.a.a_2.a();
                Log.e("OtherLockers", "onPostExecute: " + e.getMessage());
                OtherLockersActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(getApplicationContext(), "Problem with Internet connection", Toast.LENGTH_LONG).show();
                    }
                });
                finish();
            }

            // The click handler is installed again after every run and reads the current page at
            // click time.
            if (linkUrls != null && pager != null && linkUrls.length != 0)
            {

                selectButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        openStoreListing(linkUrls[pager.getCurrentItem()]);
                    }
                });
            }

        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return downloadImages((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            showResult((String) result);
        }

    }


    /**
     * Opens the Play Store app for the given package id; when no app handles market: links,
     * ActivityNotFoundException falls through to the web listing instead.
     */
    public void openStoreListing(String packageName)
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                    packageName)));

        } catch (ActivityNotFoundException anfe)
        {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" +
                    packageName)));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        images = new ArrayList<Drawable>();

        loadTask = new LoadImagesTask(this);
        setProgressBarIndeterminateVisibility(true);
        loadTask.execute(new String[]{""});


        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_fullscreen_interstitial);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        pager = (ViewPager) findViewById(R.id.dialog_android_pager);
        selectButton = (Button) findViewById(R.id.dialog_android_btn_select);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
                // When a swipe settles on the last loaded page, the next image is fetched; for
                // example, with pages 0 and 1 loaded, settling on page 1 starts a load of image 2.
                if (state == ViewPager.SCROLL_STATE_SETTLING && loadedIndex == pager.getCurrentItem())
                {
                    startImageLoad();
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPx)
            {
            }

            @Override
            public void onPageSelected(int i)
            {
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Dismissing on pause keeps the dialog from outliving its window; nulling it lets
        // showResult skip it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

}
