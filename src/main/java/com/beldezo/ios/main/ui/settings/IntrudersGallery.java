/*
 * Gallery of captured intruder photos. On every resume it lists the .jpg files in
 * Pictures/Intruders, newest first, and pages through them with SelfieAdapter. The adapter loads
 * each image with Picasso and captions it with a time parsed from the file name. The delete button
 * removes the current photo from disk and from the list shared by the adapter and the click
 * handler, then moves the pager to a neighbouring page. When no photos remain, an empty-state text
 * replaces the delete button.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;
import com.veara.ios11.locker.R;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class IntrudersGallery extends AppCompatActivity {

    protected ViewPager viewPager;
    private ImageView deleteButton;
    private String logTag = "IntrudersGallery";
    TextViewWithFont noIntrudersText;

    /**
     * Public and static; resolves to an Intruders folder inside the shared Pictures directory,
     * which may not exist yet, so onResume checks exists before listing.
     */
    public static File getIntruderDirectory() {
        File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(sdcard, "Intruders");
    }

    private void showEmptyState () {
        noIntrudersText.setVisibility( View.VISIBLE );
        deleteButton.setVisibility( View.INVISIBLE );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_intruders);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything is rebuilt here rather than in onCreate, so photos added while the screen was
        // away appear on return.
        File intrudeDir = getIntruderDirectory();

        // The same list object goes to the adapter through setFiles and is read by the delete
        // handler, so a removal through the adapter is seen by both.
        final List<File> fileList = new ArrayList<>();
        final SelfieAdapter adapter = new SelfieAdapter();
        adapter.setFiles(fileList);

        viewPager = (ViewPager)findViewById( R.id.intruders_view_pager);
        noIntrudersText = (TextViewWithFont) findViewById( R.id.no_intruders);
        deleteButton = (ImageView) findViewById( R.id.delete_intruder_photo);
        deleteButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter.getCount() > 0) {
                    // The entry is dropped from the list whether or not the file deletion
                    // succeeds.
                    File f = fileList.get(viewPager.getCurrentItem());
                    f.delete();
                    // Resetting the adapter moves the pager to page 0, so the removed position is kept.
                    int position = adapter.removeItemAt(viewPager, viewPager.getCurrentItem());

                    // Removing the last page leaves the position equal to the new count, so the
                    // pager steps back one. For example, with 3 photos, deleting index 2 shows
                    // index 1, while deleting index 0 stays at 0 and shows the former second
                    // photo.
                    if (position == adapter.getCount()) {
                        viewPager.setCurrentItem(adapter.getCount() - 1, false);
                    } else {
                        viewPager.setCurrentItem(position, false);
                    }

                    if (adapter.getCount() <=0) {
                        showEmptyState();
                    }

                } else {
                    showEmptyState();

                }
            }
        } );

        if (intrudeDir.exists()) {
            // Only names ending in ".jpg" are listed. listFiles returns null on an I/O error,
            // hence the null check below.
            File[] files = intrudeDir.listFiles( new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                   return pathname.getName().endsWith( ".jpg" );
                }
            } );

            if(files != null) {
                // Sorts by lastModified in descending order so the newest photo is page 0; the raw
                // Comparator casts each element to File.
                Arrays.sort(files, new Comparator() {
                    public int compareByLastModified(File f1, File f2) {
                        return  Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        return  compareByLastModified((File) o1, (File) o2);
                    }
                });

                Collections.addAll( fileList, files );
            }

        }

        viewPager.setAdapter( adapter );

        // With no photos, the views keep their layout visibility until showEmptyState runs.
        if (adapter.getCount() > 0) {
            deleteButton.setVisibility( View.VISIBLE );
            noIntrudersText.setVisibility( View.GONE );
        }

        Log.e( "size", "" + fileList.size() );
    }

    private class SelfieAdapter extends PagerAdapter {
        public List<File> files = new ArrayList<>();

        private File currentFile;

        /**
         * Detaching the adapter before the removal and reattaching it afterwards makes the pager
         * drop and recreate its pages instead of keeping views built for shifted positions. The
         * given position is returned unchanged.
         */
        public int removeItemAt(ViewPager viewPager, int position) {
            // Remove the item at position from the adapter's dataset
            viewPager.setAdapter( null );
            files.remove( position );
            viewPager.setAdapter( this );

            return position;
        }

        /**
         * Takes the second and third underscore-separated parts of the name as the yyyyMMdd and
         * HHmmss fields. The ".jpg" left on the third part is ignored, because
         * DateFormat.parse(String) stops once the pattern is matched. The result is formatted as
         * HH:mm dd.MM.yyyy.
         */
        public String parseTimestamp(String filename) throws ParseException {
            String[] filenameParts = filename.split( "_" );
            SimpleDateFormat datefrom = new SimpleDateFormat( "yyyyMMdd_HHmmss" );
            SimpleDateFormat dateTo = new SimpleDateFormat( "HH:mm dd.MM.yyyy" );
            Date date = datefrom.parse( filenameParts[1]+"_"+filenameParts[2]  );

            return dateTo.format( date );
        }

        /**
         * Keeps the caller's list itself, so later changes made through either reference are
         * shared.
         */
        public void setFiles(List<File> files) {
            this.files = files;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public int getItemPosition(Object object) {
            int i = files.indexOf(object);

            return i == -1 ? PagerAdapter.POSITION_NONE : i;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = IntrudersGallery.this;
            // Overwritten each time a page is built, so it holds the most recently instantiated
            // file, which is not necessarily the page on screen.
            currentFile = files.get(position);

            LayoutInflater statusInflater = LayoutInflater.from( context );
            View takerView = statusInflater.inflate( R.layout.current_selfie, container, false );

            ImageView imageView = (ImageView) takerView.findViewById(R.id.selfie_image_view);
            TextView imageDescriptionTW = (TextView) takerView.findViewById(R.id.selfie_decription_text_view);

            String description = "";

            // If parsing fails the caption stays empty.
            try {
                description = parseTimestamp( currentFile.getName() );
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Log.e("ee", " "+description);

            imageDescriptionTW.setText( description );

            // The image is loaded from the file's URI and scaled to fill the ImageView with a
            // center crop.
            Picasso.with( IntrudersGallery.this ).load( Uri.parse( currentFile.toURI().toString() ) ).fit().centerCrop().into( imageView );

            // The inflated view is both added to the container and returned as the page's key
            // object, which isViewFromObject matches by identity.
            container.addView( takerView );

            return takerView;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
