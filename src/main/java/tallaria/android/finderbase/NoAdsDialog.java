/*
 * A notice activity shown once per installed app version, tracked by the version code stored under
 * "adversion". showIfNeeded opens it when the stored code is lower than the current one. Opening
 * it records the current code, so later checks from AdBanner and FeedbackDialog treat it as seen.
 * The OK button only closes it.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class NoAdsDialog extends AppCompatActivity implements View.OnClickListener {

    Button okButton;

    public static boolean shouldShowNoAds(Context c) {
        SharedPreferences prefs = c.getSharedPreferences( c.getString(R.string.prefs), Context.MODE_PRIVATE );
        // -1 when nothing is stored, which is below any version code this class can return, so the
        // first check returns true.
        int dismissedVersion = prefs.getInt("adversion", -1);
        int newVersion = getVersionCode(c);

        return dismissedVersion < newVersion;
    }

    public static void showIfNeeded(Context c) {

        if ( shouldShowNoAds(c) ) {
            Intent i = new Intent(c, NoAdsDialog.class);
            c.startActivity(i);
        }
    }

    private static void saveVersion(Context c) {
        int version = getVersionCode(c);

        SharedPreferences prefs =
                c.getSharedPreferences( c.getString(R.string.prefs), Context.MODE_PRIVATE );
        SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("adversion", version);
        edit.commit();
    }

    private static int getVersionCode( Context c) {

        // If the lookup fails, 0 is used, which is still greater than the -1 default.
        int version = 0;
        try {
            version = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException nameNotFoundEx) {}
        return version;
    }

    @Override
    public void onClick( View v ) {

        if ( v == this.okButton ) finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_ads_dialog);

        this.okButton = (Button) findViewById(R.id.no_ads_okButton);
        if( this.okButton == null) {
            throw new NullPointerException("Missing close Button");
        }

        this.okButton.setOnClickListener(this);

        // Recorded in onCreate, so the notice counts as seen as soon as it opens, even if the user
        // leaves without pressing OK.
        saveVersion(this);
    }
}
