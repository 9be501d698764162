/*
 * Asks the user to rate the app or send a suggestion, and stores the answer in the app's private
 * SharedPreferences. recordUsage counts uses under "usageCount" and opens this activity when the
 * count is a multiple of five. It does neither while prompts are off or while the no-ads notice is
 * still pending. Each button sets the "feedback" flag and closes the activity; the rate and
 * suggestion buttons also launch another app.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class FeedbackDialog extends LocationActivity implements View.OnClickListener {
    Button marketButton, noButton, remindButton, suggestionButton;

    /**
     * The counter defaults to 1 and is checked before it is incremented, so prompts come on the
     * 5th, 10th, 15th call. For example, a stored 4 gives no prompt and stores 5; the next call
     * sees 5, prompts, and stores 6.
     */
    public static void recordUsage(Context c) {

        SharedPreferences prefs =
                c.getSharedPreferences(c.getString(R.string.prefs), Context.MODE_PRIVATE );

        // While prompts are off or NoAdsDialog would still show, the counter does not advance
        // either, so those periods do not count toward the next prompt.
        if (! prefs.getBoolean("feedback", true) || NoAdsDialog.shouldShowNoAds(c))
            return;

        int n = prefs.getInt("usageCount", 1);

        if (n % 5 == 0) {
            Intent i = new Intent(c, FeedbackDialog.class);
            c.startActivity(i);
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("usageCount", n + 1);
        edit.commit();
    }

    private static void setFeedbackEnabled(Context c, boolean enabled) {
        SharedPreferences prefs =
                c.getSharedPreferences( c.getString(R.string.prefs), Context.MODE_PRIVATE );
        SharedPreferences.Editor edit = prefs.edit();

        edit.putBoolean("feedback", enabled);
        edit.commit();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Rating turns off future prompts and opens the app's own store page through a market:
        // URI.
        if ( v == this.marketButton ) {
            setFeedbackEnabled(this, false);
            finish();
            intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + getPackageName()));
        } else if ( v == this.noButton ) {
            setFeedbackEnabled(this, false);
            finish();
            return;
        } else if ( v == this.remindButton ) {
            // "Remind" keeps prompts on, so the next multiple of five asks again.
            setFeedbackEnabled(this, true);
            finish();
            return;
        } else if ( v == this.suggestionButton ) {
            // A suggestion also turns off prompts, then builds an email intent wrapped in a
            // chooser.
            setFeedbackEnabled(this, false);
            finish();
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("plain/text");

            // Fallback version text used in the subject if the package lookup fails.
            String versionName = ".";
            try {
                versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {}

            String app = getString(R.string.app_name);
            // feedback_subject is a format string that takes the app name and then the version.
            String subject = String.format(getString(R.string.feedback_subject), app, versionName);
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            intent = Intent.createChooser(intent, getString(R.string.send_email));
        } else {
            return;
        }
        // Reached only by the market and suggestion branches; every other branch returns earlier.
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.feedback);

        TextView feedbackText = (TextView)findViewById(R.id.FeedbackText);

        String app = getString(R.string.app_name);
        feedbackText.setText(String.format(getString(R.string.feedback_text), app));

        this.marketButton = ( Button ) findViewById(R.id.MarketButton);

        // Each button is required; a layout that lacks one fails here at creation instead of later
        // in onClick.
        if( this.marketButton == null) {
            throw new NullPointerException("Missing Market Button");
        }
        this.marketButton.setOnClickListener(this);

        this.remindButton = ( Button ) findViewById(R.id.RemindButton);
        if( this.remindButton == null) {
            throw new NullPointerException("Missing remind Button");
        }
        this.remindButton.setOnClickListener(this);

        this.suggestionButton = ( Button ) findViewById(R.id.SuggestionButton);
        if( this.suggestionButton == null) {
            throw new NullPointerException("Missing feedback Button");
        }
        this.suggestionButton.setOnClickListener(this);

        this.noButton = ( Button ) findViewById(R.id.feedback_NoButton);

        if( this.noButton == null) {
            throw new NullPointerException("Missing No Button");
        }
        this.noButton.setOnClickListener(this);
    }
}
