/*
 * Drives the app's screens in Robolectric and checks where each control leads. It covers the About
 * rows and their links, share and contact, the FAQ row's press highlight and menu, the pro row
 * hidden when pro_url is empty, both rating prompts and the splash screen. Each click is judged by
 * the intent it starts, read from the app's queue of started activities. The usage test writes the
 * feedback preferences directly to control when opening the map brings up the rating dialog.
 */
package tallaria.android.finderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTestBase {

    private <T extends Activity> T open(Class<T> cls, Intent i) {
        // Builds the activity through its full setup with the given intent; null gives a default
        // one.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle();
        return a;
    }

    private AboutActivity openAbout() {
        // The About screen is reached through the map's info menu item, then built from the intent
        // that click started.
        shadowOf(startMap()).clickMenuItem(R.id.menu_info);
        return open(AboutActivity.class, started(AboutActivity.class));
    }

    private String clickAndView(Activity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the queue, so consecutive calls see
        // consecutive starts.
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    @Test
    public void aboutShowsTheVersionAndEachRowOpensItsPage() {
        AboutActivity about = openAbout();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_title)).getText().toString());
        assertEquals("https://www.appmaker.example/", clickAndView(about, R.id.about_visitus));
        assertEquals("https://www.appmaker.example/apps", clickAndView(about, R.id.about_moreapps));
        assertEquals("https://twitter.example/appmaker", clickAndView(about, R.id.about_twitter));
        assertEquals("https://www.appmaker.example/pro", clickAndView(about, R.id.non_free));

        about.findViewById(R.id.about_share).performClick();
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser does, so the
        // text is read from the inner one.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));
        about.findViewById(R.id.about_contactus).performClick();
        assertNotNull(started(FeedbackActivity.class));

        View row = about.findViewById(R.id.about_faq);
        // Pressing the FAQ row turns its background grey and releasing makes it transparent again;
        // after the release FaqActivity is expected to have started.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(Color.GRAY, ((ColorDrawable) row.getBackground()).getColor());
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
        FaqActivity faq = open(FaqActivity.class, started(FaqActivity.class));
        assertNotNull(shadowOf(faq).getOptionsMenu().findItem(R.id.menu_list));
        // clickMenuItem returns whether the menu handled the item.
        assertTrue(shadowOf(faq).clickMenuItem(R.id.menu_map));
        assertNotNull(started(MapActivity.class));
    }

    /** An About screen of a build whose pro_url is empty. */
    public static class FreeOnlyAbout extends AboutActivity {
        @Override
        public Resources getResources() {
            Resources r = super.getResources();
            // Keeps the same assets, metrics and configuration, so only getString changes.
            return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                @Override
                public String getString(int id) {
                    // Only pro_url is blanked; to this the About screen must respond by hiding the
                    // non_free row.
                    return id == R.string.pro_url ? "" : super.getString(id);
                }
            };
        }
    }

    @Test
    public void proRowIsHiddenWithoutAProUrl() {
        assertEquals(View.GONE, open(FreeOnlyAbout.class, null).findViewById(R.id.non_free).getVisibility());
    }

    /** Clicks one rating button on a fresh prompt and returns what it started, if anything. */
    private Intent rate(Class<? extends Activity> cls, int button, boolean stored) {
        // A fresh prompt for each button, since every press must finish its prompt.
        Activity a = open(cls, null);
        a.findViewById(button).performClick();
        assertTrue(a.isFinishing());
        // The default is the opposite of the expected value, so the check passes only if
        // "feedback" was actually written: expecting true reads false unless true was stored.
        assertEquals(stored, prefs().getBoolean("feedback", !stored));
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertRatingButtons(Class<? extends Activity> cls) {
        // Market opens the store page, No and Remind start nothing, Suggestion starts a mail
        // intent inside EXTRA_INTENT; only Remind stores feedback as true.
        assertEquals("market://details?id=tallaria.android.finderbase",
                rate(cls, R.id.MarketButton, false).getDataString());
        assertNull(rate(cls, R.id.feedback_NoButton, false));
        assertNull(rate(cls, R.id.RemindButton, true));
        Intent mail = rate(cls, R.id.SuggestionButton, false).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Place Finder 1.0 feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void ratingPromptFromAboutStoresEachChoice() {
        assertEquals("If you enjoy Place Finder, would you rate it?", ((TextView) open(
                FeedbackActivity.class, null).findViewById(R.id.FeedbackText)).getText().toString());
        assertRatingButtons(FeedbackActivity.class);
    }

    @Test
    public void ratingPromptByUseOpensEveryFifthUseOnceTheNoticeIsSeenUntilDeclined() {
        // With the notice marked as seen and a count of 5, but no adversion stored yet, opening
        // the map neither prompts nor changes the count.
        prefs().edit().putBoolean("firstTime", false).putInt("usageCount", 5).commit();
        startMap();
        assertNull(started(FeedbackDialog.class));
        assertEquals(5, prefs().getInt("usageCount", 0));

        // Once adversion is set, two opens raise the count from 5 to 7 and only the first of them
        // prompts.
        prefs().edit().putInt("adversion", 1).commit();
        startMap();
        assertNotNull(started(FeedbackDialog.class));
        startMap();
        assertNull(started(FeedbackDialog.class));
        assertEquals(7, prefs().getInt("usageCount", 0));

        assertRatingButtons(FeedbackDialog.class);
        // The last button pressed, Suggestion, stored feedback as false, so even a count of 10
        // brings no prompt.
        prefs().edit().putInt("usageCount", 10).commit();
        startMap();
        assertNull(started(FeedbackDialog.class));
    }

    @Test
    public void splashScreenOpensWithItsToolbarAndFragment() {
        SplashScreenActivity splash = open(SplashScreenActivity.class, null);
        assertEquals("Place Finder", splash.getSupportActionBar().getTitle());
        assertNotNull(splash.findViewById(R.id.splash_fragment));
    }
}
