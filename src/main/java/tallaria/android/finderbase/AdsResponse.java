/*
 * Requests the ad list for an acode through NetworkClient and parses the reply into an array of
 * AdEntry objects.
 */
package tallaria.android.finderbase;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallaria.android.finderbase.search.ResponseHandler;
import tallaria.android.finderbase.search.ResultListener;

public class AdsResponse  implements ResponseHandler {

	public AdEntry[] ads;

	public static void fetch( Context context, String acode, ResultListener listener) {
		AdsResponse result = new AdsResponse();
		// The same instance serves as the response handler; AdBanner casts the value its listener
		// receives back to AdsResponse to read ads.
		NetworkClient.loadAsync(context, "appads/data/" + acode + ".htm", result, listener, true);
	}

	@Override
	public void handle(JSONObject rawJson) throws NetworkException {
		try {
			JSONArray names = rawJson.names();
			JSONArray j = rawJson.toJSONArray( names );

			for( int i=0; i < j.length(); i++ ) {
				String name = names.getString(i);
				// Only the "Ads" key, in any letter case, fills ads; without it, ads stays null.
				if ( name.equalsIgnoreCase("Ads") )  {
					JSONArray adsJson = j.getJSONArray(i);
					int count = adsJson.length();
					// Sized to the JSON array, so an empty list gives a zero-length array.
					ads = new AdEntry[ count ];
					for ( int ii=0; ii < count; ii++ ) {
						ads[ ii ] = new AdEntry();
						ads[ ii ].handle( adsJson.getJSONObject(ii) );
					}
				}
			}
		} catch (JSONException e) {
			throw new NetworkException();
		}
	}
}
