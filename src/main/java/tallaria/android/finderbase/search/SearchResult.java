/*
 * Holds the places Finder.search returned, nearest first, with count equal to places.length.
 */
package tallaria.android.finderbase.search;

public class SearchResult {
	
	public int count;
    public Place[] places;
}
