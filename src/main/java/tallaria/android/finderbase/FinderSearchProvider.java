/*
 * Supplies search suggestions to the platform search UI. query accepts only the suggestion URI and
 * takes the typed text from the last path segment. It builds a MatrixCursor whose first row is a
 * "My Location" entry, followed by up to six geocoded addresses. The geocoder query has the
 * country of the last known device location appended, found once and cached in a static field, and
 * is limited to a fixed latitude/longitude box. insert, update and delete change nothing.
 */
package tallaria.android.finderbase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

public class FinderSearchProvider extends ContentProvider {
	/**
	 * Standard search-suggestion column names; suggest_intent_data carries the id and coordinate
	 * string built in buildRow.
	 */
	private static final String[] SUGGEST_COLUMNS = {
		"_id",
        "suggest_text_1",
        "suggest_text_2",
        "suggest_intent_data"
	};
	
    private static UriMatcher uriMatcher;
    /**
     * Holds a suffix such as ", Canada", or "" when the lookup found no address. It stays null
     * until a fix exists, or after a lookup error, so the lookup is tried again.
     */
    private static String cachedCountry;
    private Geocoder geocoder;
    /**
     * Built on first use from the authority string resource and shared by all instances through
     * the static field.
     */
    private UriMatcher getUriMatcher() {
        if (uriMatcher == null) {
            uriMatcher = buildUriMatcher(getContext().getResources().getString(R.string.provider_authority));
        }
        return uriMatcher;
    }

    private static UriMatcher buildUriMatcher(String authority) {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);

        // The bare path and a path with one trailing segment both map to code 0, the only code
        // that query and getType accept.
        matcher.addURI(authority, "search_suggest_query", 0);
        matcher.addURI(authority, "search_suggest_query/*", 0);

        return matcher;
    }
	
	private Cursor querySuggestions(String query, String[] projection){
		
		String arg = null;
        // A null query becomes empty, which leaves only the "My Location" row.
        if (query != null) arg = query.toLowerCase();
        else arg=""; 
        
		MatrixCursor cursor = new MatrixCursor(SUGGEST_COLUMNS);
		
		// The first row is the "My Location" entry.
		int id = -1;
		cursor.addRow(buildRow(id, null));
		if(arg.length() > 0) {
			List<Address> data = geocodeSuggestions(arg,geocoder);
			if(data != null){
				for (int i = 0; i < data.size(); i ++){
					Address address = data.get(i);
					cursor.addRow(buildRow(i + 1, address));
				}
			}
		}
		return cursor;
	}
	
	public static List<Address> geocodeSuggestions(String arg, Geocoder geocoder) {
		try {
			if(null == cachedCountry){
				LatLng loc = LocationActivity.lastLocation;
				if (loc != null) {
					try {						
						List<Address> data = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
						// An empty country name stores "" so it is not looked up again; any
						// exception resets the field to null so a later call retries.
						if (data.size() > 0) {
							cachedCountry = data.get(0).getCountryName();
						    cachedCountry = cachedCountry.length()==0 ? "" :", " +cachedCountry;
							} else
								cachedCountry = ""; 
						
						}
					catch (Exception e) {cachedCountry = null;}
				}				
			}
			if (null != cachedCountry) 
				arg = arg + cachedCountry;
			
			// Bounding box: lower-left latitude/longitude, upper-right latitude/longitude.
			return	 geocoder.getFromLocationName(arg, 6,
					  25.0, -143.4375, 63.0350393155298, -39.990234375 );
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * Produces values in SUGGEST_COLUMNS order: id, title, subtitle and intent data.
	 */
	private Object[] buildRow(int id, Address location){
		Object[] output = { 
				id,
				"",
				"",
				"",
			};
		
		output[3] = "id=" + id;
		if (location == null){
			output[1]= "My Location";
		} else {
			// The title starts with the locality and is prefixed
			// with the street and number where they are known.
			output[1] = location.getLocality();
			String streetNumber= location.getSubThoroughfare();
			String thoroughfare = location.getThoroughfare();
			// For example, street number "12", thoroughfare "Main St" and locality "Springfield"
			// give "12 Main St, Springfield". Without a thoroughfare the number is dropped and the
			// title is just the locality, which may be null.
			if((null != thoroughfare) && (thoroughfare.length() > 0)){
				output[1] = output[1] == null ? thoroughfare : thoroughfare + ", " + output[1];
				if((null != streetNumber) && (streetNumber.length() > 0))
					output[1] = streetNumber + " " + output[1];
			}
	
			String subTitle = location.getAdminArea();
			// The admin area is blanked when it equals the title, so a region matched on its own
			// is not shown twice.
			if (subTitle != null && subTitle.equals(output[1])) subTitle = "";

			output[2] = subTitle;
			// Intent data becomes, for example, "id=2&northlat=45.5&eastlng=-73.6".
			output[3] += "&northlat="			+ location.getLatitude();
			output[3] += "&eastlng="			+ location.getLongitude();
		}
		return output;
	}

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        if (getUriMatcher().match(uri) == 0)
            return "vnd.android.cursor.dir/vnd.android.search.suggest";

        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Locale.CANADA sets the language and formatting of the returned addresses.
        geocoder = new Geocoder( getContext(), Locale.CANADA );
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        if (getUriMatcher().match(uri) == 0) {
            List<String> path = uri.getPathSegments();
            // Only a URI with a segment after search_suggest_query carries text; it is lower-cased
            // here and again in querySuggestions.
            return querySuggestions(path.size() > 1 ? uri.getLastPathSegment().toLowerCase() : null, projection);
        }

        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
