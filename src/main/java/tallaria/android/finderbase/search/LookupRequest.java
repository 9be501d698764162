/*
 * Runs a single GET of the path off the main thread and hands the outcome back on it. The
 * NetworkException from NetworkClient is stored in a LookupResult instead of thrown, because
 * doInBackground cannot pass checked exceptions to onPostExecute.
 */
package tallaria.android.finderbase.search;

import android.content.Context;
import android.os.AsyncTask;

import tallaria.android.finderbase.NetworkClient;
import tallaria.android.finderbase.NetworkException;
import tallaria.android.finderbase.SearchManager;

/**
 * Fetches "Data" on a background thread, where handler also runs. listener.onResult then runs on
 * the main thread.
 */
public class LookupRequest extends AsyncTask<Void, Void, LookupResult> {

	private String path;
	private Context context;
    ResponseHandler handler;
    ResultListener listener;
    
    private boolean silent;
	
	public LookupRequest(Context context_, String path_, ResponseHandler handler_, ResultListener listener_, boolean silent_) {
		context = context_;
		path = path_;
		handler = handler_;
		listener = listener_;
		silent = silent_;
	}

	protected LookupResult lookup(Void... params) {
		LookupResult result = new LookupResult();
		try {
			// param is null, which is accepted only because post is false and the body-sending
			// path is skipped.
			NetworkClient.postJsonWithCallback(context, path, null, handler, false);
		} catch (NetworkException ex) {
			result.error = ex;
		}
        return result;
	}
	
	protected void deliver(LookupResult result) {
		// Failures go to SearchManager.showError unless silent is set. On success the listener
		// receives the handler itself, which has already taken its data from the reply.
		if (result.error != null) {
			if (!silent) 
				SearchManager.showError(result.error, context, null);			
		} else {
		    if (listener != null) {
		    	listener.onResult(handler);
		    }   		    
		}
	}
	
	@Override
	protected LookupResult doInBackground(Void... params) {
		return lookup(params);
	}
	
	@Override
	protected void onPostExecute(LookupResult result) {
		deliver(result);
	}
}
