/*
 * Base activity that handles device location and the options menu shared by the screens.
 * requestLocation checks the fine-location permission and asks the fused location client for its
 * last known location. On success it stores that location in the static lastLocation and calls
 * onLocationReady, which subclasses override. locateAndShow sets flags so that a subclass can
 * follow the fix with onLocationFound, which searches around it and opens the nearest place.
 * Static helpers measure and format distances from lastLocation, which FinderSearchProvider also
 * reads.
 */
package tallaria.android.finderbase;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.text.DecimalFormat;

import tallaria.android.finderbase.search.Place;

public abstract class LocationActivity extends AppCompatActivity {
	/**
	 * Compared with "US" in formatDistance to switch the unit to miles.
	 */
	private static String countryCode;
	protected boolean openDetailsOnFix;
	protected boolean hasFix = true;
	/**
	 * Last fix from requestLocation; null until one succeeds, or when the client had no location
	 * to return.
	 */
	public static LatLng lastLocation;
	private LatLng defaultLocation = new LatLng(43.637236,-79.4009157);
    protected boolean hasLocationPermission;
    private FusedLocationProviderClient locationClient;
    /**
     * Set by locateAndShow and cleared by onLocationFound; subclasses check it to decide whether a
     * fix should lead to the nearest place.
     */
    protected boolean awaitingLocation;

	public static double distanceFromLast(LatLng loc2) {
		// -1 signals that no fix is known; formatDistance depends on this value.
		if ( lastLocation == null ) return -1;
		return LocationActivity.distanceBetween(loc2, lastLocation);
	}
	
	public static double distanceToLocation(LatLng latLng, Location loc) {
		Location location2 = new Location("gps");
		location2.setLatitude(latLng.latitude);
		location2.setLongitude(latLng.longitude);

		// Location.distanceTo returns metres.
		return loc.distanceTo(location2);
	}
	
	public static double distanceBetween(LatLng loc1, LatLng loc2) {
		Location location2 = new Location("gps");
		location2.setLatitude(loc2.latitude);
		location2.setLongitude(loc2.longitude);
		return LocationActivity.distanceToLocation(loc1, location2);
	}

	/**
	 * For example, 2500 m gives "2.500 km"; with countryCode "US" it gives 2.5 × 0.621371192,
	 * formatted as "1.553 mi".
	 */
	public static String formatDistance(LatLng loc2, Context ctx) {
		// Always three decimals; the decimal separator follows the default locale.
		DecimalFormat formater = new DecimalFormat("0.000");
		double distance = LocationActivity.distanceFromLast( loc2 );
		if (distance == -1) return ctx.getResources().getString(R.string.unknown); 
		
		distance /= 1000;// (km)
		String unit = " km";
		
		// miles per km factor (approximate)
		if ( "US".equals(countryCode)){
			unit = " mi";
			distance *= 0.621371192;
		}

		return formater.format(distance) + unit;
	}


    public static LatLng toLatLng( Location location ) {
        return location == null ? null : new LatLng( location.getLatitude(), location.getLongitude() );
    }

    private void openMapView() {

        Intent intent = Navigation.getInstance(this).intentToMain( this );
        // The empty extras bundle plus REORDER_TO_FRONT bring back an existing main screen instead
        // of starting a new one.
        intent.putExtras(new Bundle());
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        if ( item.getItemId() == R.id.menu_list ) {
            ItemsListView.show( this );
            return true;
        }
        if ( item.getItemId() == R.id.menu_map ) {
            openMapView();
            return true;
        }
        if ( item.getItemId() == R.id.menu_search ) {
            onSearchRequested();
            return true;
        }
        if ( item.getItemId() == R.id.menu_mylocation ) {
            requestLocation( false );
            return true;
        }
        if ( item.getItemId() == R.id.menu_info ) {
            AboutActivity.launch( this );
            return true;
        }
        // Shows the shake hint and then locates the user like a shake does, but without opening
        // details.
        if ( item.getItemId() == R.id.menu_nearest ) {
            Toast.makeText( this, getResources().getString(R.string.shake_phone), Toast.LENGTH_SHORT ).show();
            locateAndShow( false );
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * awaitingLocation is cleared even when location is null, so a failed fix does not leave the
     * request pending.
     */
    protected void onLocationFound( Location location ) {
        if ( location != null ) {
            LatLng latLng = LocationActivity.toLatLng( location );
            SearchManager mgr = getModel();
            mgr.setCoordinates( latLng, latLng );

            mgr.requestSearch( this, false );
            Place item = mgr.findNearest( this );

            if ( item != null )
                DetailsView.launch( this, item.id, openDetailsOnFix );
        }
        awaitingLocation = false;
    }

    /**
     * Hook for subclasses; the base class ignores the fix.
     */
    protected void onLocationReady( LatLng latlng, boolean checkNearest, Location loc ) {}
 
    protected void requestLocation( final boolean checkNearest ) {
        if ( !hasLocationPermission ) {
            // When permission is missing, this only starts the system request, so this call
            // returns without a location. hasLocationPermission becomes true only when a later
            // check finds the permission granted.
            checkLocationPermission();
            if ( !hasLocationPermission )
                return;
        }
        try {
            // Clearing origin marks the model as waiting for a new fix.
            getModel().origin = null;
            getLocationClient().getLastLocation().addOnCompleteListener( this, new OnCompleteListener< Location>() {
            	@Override
                public void onComplete( Task< Location> task ) {

            	    // A successful task can still hold null when no location is known;
            	    // lastLocation then becomes null and onLocationReady receives nulls.
            	    if ( task.isSuccessful() ) {
                        Location location = task.getResult();
                        LocationActivity.lastLocation = LocationActivity.toLatLng( location );
                        hasFix = true;
                        onLocationReady( LocationActivity.lastLocation, checkNearest, location );
                    }
                }
            });
        } catch( SecurityException e ) {
            Log.e( "Exception: %s", e.getMessage());
        }
    }

    protected void locateAndShow( boolean openDetails ) {
        openDetailsOnFix = openDetails;
        awaitingLocation = true;
        requestLocation( false );
    }

    /**
     * Every activity shares the single static SearchManager.instance.
     */
    protected SearchManager getModel() {
        return SearchManager.instance;
    }

    protected void checkLocationPermission() {
        if ( android.support.v4.content.ContextCompat.checkSelfPermission( getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
            hasLocationPermission = true;
        } else {
            // The result of request code 1 arrives later in onRequestPermissionsResult, not here.
            ActivityCompat.requestPermissions( this,
                    new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 1 );
        }
    }

    /**
     * The client is created on first use and then reused by this activity.
     */
    protected FusedLocationProviderClient getLocationClient() {
        if ( locationClient == null ) {
            locationClient = LocationServices.getFusedLocationProviderClient( this );
        }
        return locationClient;
    }
}
