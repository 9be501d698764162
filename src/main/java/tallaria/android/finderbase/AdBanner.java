/*
 * Shows one promotional banner for another app inside a RelativeLayout container. loadAd either
 * reuses the ad held in static state or fetches a list through AdsResponse.fetch. From that list
 * it picks the first entry whose package the PackageManager cannot find on the device. showAd then
 * inflates the banner, fills in its text and icon, and wires a touch highlight and a click that
 * opens the ad's link. The two static fields are shared by every caller: after a banner is
 * clicked, the next loadAd fetches afresh instead of reusing it.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tallaria.android.finderbase.search.ResultListener;

public class AdBanner {
	/**
	 * Ad chosen by the last successful fetch; it persists across activities, so later loadAd calls
	 * can show it without a network request.
	 */
	private static AdEntry currentAd;
	/**
	 * Set when the banner is clicked; a clicked ad is not reused, so the next loadAd fetches a new
	 * list.
	 */
	private static boolean adClicked;

	/**
	 * adViewId must name a RelativeLayout in the activity's layout, because showAd casts the found
	 * view to that type.
	 */
	public static void loadAd( final Activity activity, final int adViewId )
	{
		if ( currentAd != null && !adClicked ) {
			showAd(activity, adViewId);
			return;
		}
		
		String acode = activity.getResources().getString(R.string.acode);
		// An empty acode resource turns ads off; no request is made.
		if ( acode.length() < 1 ) return;
		
		try {
			AdsResponse.fetch( activity, acode, new ResultListener() {
				@Override
				public void onResult(Object value) {
					AdsResponse adsRequest = ( AdsResponse ) value;
					AdEntry[] ads				= adsRequest.ads;
					if ( ads.length == 0 ) return;
					
					// Cleared before the scan so that, when every advertised package is installed,
					// nothing is shown rather than the previous ad.
					currentAd =null;
					adClicked = false;
					// Pick the first advertised app that is not installed yet.
					for( int i = 0; i < ads.length; i++ ) {
						String pkg = ads[i].packageName;
						try
						{
							// getApplicationInfo throws NameNotFoundException for a package that
							// is not installed, and that exception is what selects the ad. For
							// example, with A installed and B and C missing, B is chosen.
							activity.getPackageManager().getApplicationInfo( pkg, 0);
						} catch( PackageManager.NameNotFoundException exc ) {
							currentAd = ads[ i ];
							break;
						}
					}
					if ( currentAd != null )
						showAd(activity, adViewId);
				}
			});
		} catch ( Exception e ) {}
	}

    /**
     * Reads currentAd, so it is only called once that field is set.
     */
    private static void showAd( Activity a, int adViewId ) {
        View container = a.findViewById(adViewId);
        LayoutInflater inflater =
                (LayoutInflater) a.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflated without a parent; the view is attached to the container only at the end, by
        // addView.
        View v = inflater.inflate(R.layout.ad_view, null);

        RelativeLayout adView = (RelativeLayout ) container;

        TextView tv = ( TextView ) v.findViewById(R.id.ad_text);
        String text = currentAd.subtitle;
        // A missing subtitle falls back to a generic string resource.
        if ( text == null ) {
            Resources r = a.getResources();
            text = r.getString(R.string.ad_check_other_app);
        }
        tv.setText( text );

        tv = ( TextView ) v.findViewById(R.id.ad_text2);
        tv.setText(currentAd.title);

        ImageView img = (ImageView) v.findViewById( R.id.ad_icon );
        // The icon loads asynchronously from a path built from the package name.
        new ImageLoadTask( img ).execute("https://www.host.example/appads/" + currentAd.packageName + ".png");

        // Highlights the banner while it is pressed and restores black on release, cancel or an
        // outside touch. Returning false lets the click listener still receive the events.
        v.setOnTouchListener( new View.OnTouchListener() {
            public boolean onTouch( View v, MotionEvent event ) {
                int color;
                if ( event.getAction() == MotionEvent.ACTION_DOWN )
                    color = Color.rgb( 0xff, 0x97, 0x30 );
                else if ( event.getAction() == MotionEvent.ACTION_UP
                        ||event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_OUTSIDE  )
                    color = Color.BLACK;
                else return false;

                v.setBackgroundColor( color );
                return false;
            }
        });

        v.setOnClickListener( new View.OnClickListener() {
            public void onClick( View view ) {
                // The click is marked before launching so that the next loadAd fetches a fresh ad
                // instead of showing this one again.
                adClicked = true;

                String pkg = currentAd.packageName;
                String url;
                // An explicit url from the ad data wins; otherwise a market: details URI for the
                // package is used.
                if (currentAd.url != null)
                    url = currentAd.url;
                else
                    url = "market://details?id=" + pkg;

                Activity a = ( Activity ) view.getContext();
                a.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
            }
        } );
        // addView appends without clearing the container, so each call adds one more banner view.
        adView.addView(v);

        // Runs every time an ad is shown; NoAdsDialog decides from stored preferences whether it
        // actually opens.
        NoAdsDialog.showIfNeeded( a );
    }
}
