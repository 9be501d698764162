/*
 * Asks for feedback with four buttons: rate in the store, decline, remind later, or send a
 * suggestion by e-mail. Each choice stores a "feedback" boolean in the app's private preferences
 * and closes the screen. Only remind later stores true, so the flag records whether the prompt
 * should come back. onCreate must bind all four buttons before clicks arrive, because onClick
 * matches them by reference.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class FeedbackActivity extends android.support.v7.app.AppCompatActivity implements android.view.View.OnClickListener
{
	Button marketButton;
	Button noButton;
    Button suggestionButton;
    Button remindButton;

    /**
     * Writes with commit, which is synchronous, so the flag is saved before the activity finishes.
     */
    private static void setFeedbackShown(Context activity, boolean toShow) {
        final SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string
                .prefs), Context.MODE_PRIVATE).edit();
        editor.putBoolean("feedback", toShow);
        editor.commit();
	}

	@Override
	public void onClick(View view) {
		if (view == marketButton){
	        setFeedbackShown(this,false);
            // finish only marks the activity to close, so the following startActivity still opens
            // the store listing for this package.
            finish();
            final Uri uri = Uri.parse("market://details?id=" + getPackageName());
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else if (view == noButton) {
            setFeedbackShown(this,false);
            finish();
        } else if (view == remindButton) {
            setFeedbackShown(this,true);
            finish();
        }else if (view == suggestionButton) {
            setFeedbackShown(this,false);
            finish();
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            // If the version cannot be read, "." is used in its place.
            String version = ".";
            try {
                final PackageManager packageManager = getPackageManager();
                final PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException ignore) {
            }

            final String appName = getString(R.string.app_name);
            final String subjectFormat = getString(R.string.feedback_subject);
            // The subject template takes the app name, then the version.
            final String subject = String.format(subjectFormat, appName, version);

            final String[] to = { "feedback@appmaker.example" };

            intent.putExtra(Intent.EXTRA_EMAIL, to);

            intent.putExtra(Intent.EXTRA_SUBJECT, subject);

            startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

        final String appName = getString(R.string.app_name);

        final String feedbackTextFormat = getString(R.string.feedback_text);
        final TextView textView = (TextView)findViewById(R.id.FeedbackText);
        // feedback_text is a template whose argument is the app name.
        final String feedbackText = String.format(feedbackTextFormat, appName);
        textView.setText(feedbackText);

		marketButton = (Button) findViewById(R.id.MarketButton);
		// Each lookup throws immediately if the layout lacks the button, rather than failing
		// later.
		if (marketButton == null)
			throw new NullPointerException("Missing Market Button"); // shouldn't happen.
		marketButton.setOnClickListener(this);

        remindButton = (Button) findViewById(R.id.RemindButton);
        if (remindButton == null)
            throw new NullPointerException("Missing remind Button"); // shouldn't happen.
        remindButton.setOnClickListener(this);

        suggestionButton = (Button) findViewById(R.id.SuggestionButton);
        if (suggestionButton == null)
            throw new NullPointerException("Missing feedback Button"); // shouldn't happen.
        suggestionButton.setOnClickListener(this);

		noButton = (Button) findViewById(R.id.feedback_NoButton);
		if (noButton == null)
			throw new NullPointerException("Missing No Button"); // shouldn't happen.
		noButton.setOnClickListener(this);
	}
}
