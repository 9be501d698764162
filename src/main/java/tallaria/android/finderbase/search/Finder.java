/*
 * Runs place lookups against a fresh ItemDatabase and closes it after each call. Bounds arrive in
 * degrees, with x as longitude and y as latitude, and are converted to the millionths of a degree
 * used by the table.
 */
package tallaria.android.finderbase.search;

import android.content.Context;

import java.util.List;

public class Finder {
	
	public static SearchResult search(Context context, double xMax, double xMin, double yMax, double yMin, boolean all) {
		SearchResult result = new SearchResult();
		
		ItemDatabase db = new ItemDatabase(context);
		
		// The cast truncates toward zero, so 12.3456789 becomes 12345678. With all set, the bounds
		// only set the centre used for sorting.
		List<Place> items = db.findNearby(all, 
				(int) (xMax * 1000000), 
				(int) (xMin*1000000), 
				(int) ( yMax * 1000000), 
				(int) (yMin*1000000));		
				
		db.close();
		
		// count always equals places.length; the array is presized so toArray fills it in place.
		result.count = items.size();
		result.places = new Place[items.size()];
		result.places = items.toArray(result.places);
				
		return result;
	}

	public static Place findById(int id, Context context) {
		ItemDatabase db = new ItemDatabase(context);
		Place place = db.findById(id);
		db.close();
		return place;
	}
}
