/*
 * Receives the parsed reply of a network call; it may receive null, and it reports a failure by
 * throwing NetworkException.
 */
package tallaria.android.finderbase.search;

import tallaria.android.finderbase.NetworkException;

import org.json.JSONObject;

public interface ResponseHandler {

	void handle(JSONObject response) throws NetworkException;
}
