/*
 * Tests the intruder-selfie settings screen and the gallery of intruder photos. The gallery lists
 * image files from its intruder directory newest first, with a caption in hour:minute
 * day.month.year form. It deletes the shown photo from disk on click, and when none remain it
 * shows an empty text and hides the delete button. The settings screen turns on only with storage
 * and camera permissions, shows a remaining count unless the user is premium, and opens the
 * gallery.
 */
package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.beldezo.ios.main.util.AdPrefsStore;
import com.caldano.lockscreentemplate.util.TimeFormatUtil;
import com.rm.rmswitch.RMSwitch;
import com.veara.ios11.locker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
/** Intruder selfie settings and the intruders gallery. */
public class IntruderScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();


    /**
     * Clicks the button, then returns the switch state, so true means the click actually enabled
     * the setting.
     */
    private static boolean tap(Activity a, int buttonId, int switchId) {
        a.findViewById(buttonId).performClick();
        return ((RMSwitch) a.findViewById(switchId)).isChecked();
    }

    /**
     * Creates an empty file with a chosen modification time, and fails the test if either step
     * does not take effect.
     */
    private static File photo(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        assertTrue(f.createNewFile());
        assertTrue(f.setLastModified(modified));
        return f;
    }

    /**
     * Measures and lays out at 480x800 so pager pages get the positions that caption compares.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * Picks the page whose left edge equals the pager's scroll offset, which is the page currently
     * shown, and returns null if no child matches.
     */
    private static String caption(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.selfie_decription_text_view)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void showsNewestFirstWithTimeAndDeletesUntilEmpty() throws Exception {
        File dir = IntrudersGallery.getIntruderDirectory();
        // mkdirs must create the directory, so the directory must not exist when the test starts.
        assertTrue(dir.mkdirs());
        File older = photo(dir, "IMG_20240101_081500.jpg", 1000000L);
        File newer = photo(dir, "IMG_20240202_203005.jpg", 2000000L);
        // A non-image file in the same directory, which the gallery must not count.
        photo(dir, "notes.txt", 3000000L);

        Activity activity = Robolectric.buildActivity(IntrudersGallery.class).setup().get();
        layout(activity);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.intruders_view_pager);
        View delete = activity.findViewById(R.id.delete_intruder_photo);
        View empty = activity.findViewById(R.id.no_intruders);
        assertEquals(2, pager.getAdapter().getCount());
        // The newest photo is shown first. The modification times set here are tiny, so the
        // caption's time and date come from the file name.
        assertEquals("20:30 02.02.2024", caption(pager));
        assertEquals(View.GONE, empty.getVisibility());

        // Deleting removes the shown file from disk and from the adapter, and layout runs again so
        // caption finds the next page.
        delete.performClick();
        layout(activity);
        assertFalse(newer.exists());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("08:15 01.01.2024", caption(pager));

        // Deleting the last photo switches the screen to its empty state.
        delete.performClick();
        assertFalse(older.exists());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.INVISIBLE, delete.getVisibility());
    }

    @Test
    public void withoutPhotosShowsEmptyText() {
        Activity activity = Robolectric.buildActivity(IntrudersGallery.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_intruders).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.delete_intruder_photo).getVisibility());
    }

    @Test
    public void intruderSelfieShowsRemainingTogglesWithPermissionAndOpensGallery() {
        // With one intruder recorded, the description ends with the remaining label followed
        // directly by 2.
        AdPrefsStore.setIntruderCount(app, 1);
        // Both permissions are granted so the enable tap can turn the switch on.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, CAMERA);
        IntruderSelfieSettings a = Robolectric.buildActivity(IntruderSelfieSettings.class).setup().get();
        String text = ((TextView) a.findViewById(R.id.intruder_settings_enble_description)).getText().toString();
        assertTrue(text, text.endsWith(a.getString(R.string.intruders_remaining) + 2));

        assertTrue(tap(a, R.id.intruder_settings_enable_button, R.id.intruder_settings_enable_switch));
        assertTrue(TimeFormatUtil.isIntruderSelfieEnabled(a));
        a.findViewById(R.id.intruder_settings_see_intruders_button).performClick();
        assertEquals(IntrudersGallery.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void intruderSelfieWithoutPermissionStaysOffAndPremiumHidesRemaining() {
        // Premium swaps the description to the plain text with no remaining count. No permissions
        // are granted, so the tap leaves the switch off.
        AdPrefsStore.setPremium(app, true);
        IntruderSelfieSettings a = Robolectric.buildActivity(IntruderSelfieSettings.class).setup().get();
        assertEquals(a.getString(R.string.intruder_settings_description),
                ((TextView) a.findViewById(R.id.intruder_settings_enble_description)).getText().toString());
        assertFalse(tap(a, R.id.intruder_settings_enable_button, R.id.intruder_settings_enable_switch));
        assertFalse(TimeFormatUtil.isIntruderSelfieEnabled(a));
    }
}
