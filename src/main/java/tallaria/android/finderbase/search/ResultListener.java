package tallaria.android.finderbase.search;

/**
 * Receives a loaded result on the main thread: for LookupRequest, the handler that parsed it.
 */
public interface ResultListener {

	void onResult(Object value);
}
