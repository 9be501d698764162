/*
 * Fills the public fields that AdBanner reads from one ad object in the JSON reply; AdsResponse
 * creates one instance per array element and calls handle.
 */
package tallaria.android.finderbase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tallaria.android.finderbase.search.ResponseHandler;

public class AdEntry  implements ResponseHandler {
	// JSON data:
	public String packageName, subtitle, title, url;
	
	@Override
	public void handle(JSONObject rawJson) throws NetworkException  {
		try {
			JSONArray names = rawJson.names();
			// names() and toJSONArray(names) give parallel arrays, so index i pairs a key with its
			// value. Keys match case-insensitively, and an absent key leaves its field null.
			JSONArray j = rawJson.toJSONArray( names );
			for( int i=0; i < j.length(); i++ ) {
				String name = names.getString(i);
				if ( name.equalsIgnoreCase("Pkg") )
					packageName = j.getString( i );
				if ( name.equalsIgnoreCase("Title0") )
					subtitle = j.getString( i );
				if ( name.equalsIgnoreCase("Title") )
					title = j.getString( i );
				if ( name.equalsIgnoreCase("Url") )
					url = j.getString( i );
			}						
		} catch (JSONException e) {
			throw new NetworkException();
		}
	}
}
