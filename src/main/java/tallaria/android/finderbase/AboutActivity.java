/*
 * Shows the about screen, made of clickable rows for sharing, contacting, visiting the site, more
 * apps, the FAQ, Twitter and a paid version, plus a version title. onCreate looks up each row and
 * registers this activity as both its click and touch listener, then fills the title from the
 * installed package's version. onClick dispatches by comparing the clicked view with the stored
 * row fields, and onTouch only tints the pressed row. Both handlers match by reference, so the
 * rows must be assigned in onCreate before any event arrives.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends LocationActivity implements android.view.View.OnClickListener,
        View.OnTouchListener {
	/**
	 * Row views found in onCreate; onClick and onTouch compare the incoming view against these by
	 * reference to pick the action.
	 */
	private LinearLayout shareButton;
    private LinearLayout contactButton;
	private LinearLayout visitButton;
	private LinearLayout moreAppsButton;
	private LinearLayout nonFreeButton;
    private LinearLayout faqButton;
    private LinearLayout twitterButton;


    /**
     * Builds a plain-text send intent carrying the share subject and message strings and wraps it
     * in a chooser so the user picks the target app; it takes the activity as a parameter, so it
     * needs no AboutActivity instance.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final String subject = activity.getString(R.string.share_title);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        final String message = activity.getString(R.string.share_message);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string
                .share)));
    }

    /**
     * Asks the Navigation singleton for the intent instead of building one, so whichever activity
     * that intent names is the one started.
     */
    public static void launch(Context context) {
        context.startActivity(Navigation.getInstance(context).intentToAbout(context));
	}

    @Override
    public void onClick(View view) {
        // Branches match by reference; a view that is none of the rows falls through and does
        // nothing.
        if (view == shareButton) {
            shareApp(this);
        } else if (view == contactButton) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (view == visitButton) {
            final Uri uri = Uri.parse(getString(R.string.our_url));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (view == moreAppsButton) {
            final Uri uri = Uri.parse(getString(R.string.apps_url));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (view == faqButton) {
            FaqActivity.launch(this);
        } else if (view == twitterButton) {
            final Uri uri = Uri.parse(getString(R.string.twitter_url));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (view == nonFreeButton) {
            // onCreate hides this row when pro_url is empty, so this branch is only reachable with
            // a non-empty URL.
            final String urlNonFree = getString(R.string.pro_url);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlNonFree)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        shareButton = (LinearLayout) findViewById(R.id.about_share);
        shareButton.setOnClickListener(this);
        shareButton.setOnTouchListener(this);

        contactButton = (LinearLayout) findViewById(R.id.about_contactus);
        contactButton.setOnClickListener(this);
        contactButton.setOnTouchListener(this);

        visitButton = (LinearLayout) findViewById(R.id.about_visitus);
        visitButton.setOnClickListener(this);
        visitButton.setOnTouchListener(this);

        moreAppsButton = (LinearLayout) findViewById(R.id.about_moreapps);
        moreAppsButton.setOnClickListener(this);
        moreAppsButton.setOnTouchListener(this);

        faqButton = (LinearLayout) findViewById(R.id.about_faq);
        faqButton.setOnClickListener(this);
        faqButton.setOnTouchListener(this);

        twitterButton = (LinearLayout) findViewById(R.id.about_twitter);
        twitterButton.setOnClickListener(this);
        twitterButton.setOnTouchListener(this);

        final PackageManager manager = getPackageManager();
        // Fallback for the title if the package manager cannot find this package; the exception is
        // swallowed so the screen still opens.
        String version = "unknown";
        try {
            final PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        final String versionTemplate = getString(R.string.about_version);
        // about_version is a format template whose first placeholder receives the version name.
        final String versionText = String.format(versionTemplate, version);
        final TextView titleView = (TextView) findViewById(R.id.about_title);
        titleView.setText(versionText);

        nonFreeButton = (LinearLayout) findViewById(R.id.non_free);
        nonFreeButton.setOnClickListener(this);
        nonFreeButton.setOnTouchListener(this);

        // An empty pro_url means there is no paid version to offer, so the row is set to GONE and
        // takes no space in the layout.
        final String urlNonFree = getString(R.string.pro_url);
        if (urlNonFree.length() < 1) {
            nonFreeButton.setVisibility(View.GONE);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.about_menu, menu);
		// After inflating, the superclass result decides the return value.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
        // highlight the pressed row
        if (!((view == contactButton) ||
                (view == shareButton) ||
                (view == visitButton) ||
                (view == moreAppsButton) ||
                (view == nonFreeButton) ||
                (view == faqButton) ||
                (view == twitterButton))) {
            return false;
        }

        // Gray on press, transparent on release, cancel or outside touch; other actions such as
        // moves leave the color unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundColor(Color.GRAY);
        } else if ((event.getAction() == MotionEvent.ACTION_UP)
                || (event.getAction() == MotionEvent.ACTION_CANCEL)
                || (event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

		// The touch is never consumed, so the click listener still fires after ACTION_UP.
		return false;
	}

}
