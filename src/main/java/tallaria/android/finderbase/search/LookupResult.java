/*
 * Carries a lookup's outcome from the background thread to the main thread; a non-null error means
 * the lookup failed.
 */
package tallaria.android.finderbase.search;

import tallaria.android.finderbase.NetworkException;

public class LookupResult {
	
	public Object result;
    public NetworkException error;	
}
