/*
 * Robolectric tests of the home screen. Each test opens it fresh, clicks a button through tap and
 * checks the intent that was started. They cover the six shown buttons and the permission request
 * made on opening, the two feature screens, the share chooser's text, the store links for more
 * apps and rating, and the privacy policy's text.
 */
package com.allenia.clonecameracutpastphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.allenia.clonecameramultiphotoeditor.LIHTVOTN_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private LIHTVOTN_Home_activity home;

    @Before
    public void openHome() {
        home = Robolectric.buildActivity(LIHTVOTN_Home_activity.class).setup().get();
    }

    /**
     * Clicks the view with that id and returns the next started intent, or null if none was
     * started; each call takes that intent off the queue.
     */
    private Intent tap(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void opensWithSixButtonsAndAsksForMissingPermissions() {
        for (int id : new int[]{R.id.clone_camera, R.id.cut_paste, R.id.img_share_app,
                R.id.img_rate_app, R.id.img_more_app, R.id.img_privacy}) {
            assertTrue(home.findViewById(id).isShown());
        }
        // The last permission request must match the screen's PERMISSIONS array in both content
        // and order.
        assertArrayEquals(home.PERMISSIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void featureButtonsOpenTheirScreens() {
        assertEquals(LIHTVOTN_MainActivity.class.getName(), tap(R.id.clone_camera).getComponent().getClassName());
        assertEquals(LIHTVOTN_StartActivity.class.getName(), tap(R.id.cut_paste).getComponent().getClassName());
    }

    @Test
    public void shareOffersTheAppNameAndStoreLink() {
        Intent chooser = tap(R.id.img_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("CloneYourSelfCam"));
        assertTrue(text.contains("details?id=com.allenia.clonecameracutpastphotoeditor"));
    }

    @Test
    public void moreAppsAndRateViewTheStore() {
        Intent more = tap(R.id.img_more_app);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // More apps opens the address held in the moreapps string resource, while rate builds a
        // market link from the app's id.
        assertEquals(home.getString(R.string.moreapps), more.getDataString());
        Intent rate = tap(R.id.img_rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.allenia.clonecameracutpastphotoeditor", rate.getDataString());
    }

    @Test
    public void privacyShowsThePolicy() {
        Intent privacy = tap(R.id.img_privacy);
        assertEquals(LIHTVOTN_Priv_policy.class.getName(), privacy.getComponent().getClassName());
        LIHTVOTN_Priv_policy policy = Robolectric.buildActivity(LIHTVOTN_Priv_policy.class, privacy).setup().get();
        TextView text = policy.findViewById(R.id.txt_policy);
        assertTrue(text.isShown());
        // The shown text must equal the privacy_policy_text resource exactly.
        assertEquals(policy.getString(R.string.privacy_policy_text), text.getText().toString());
    }
}
