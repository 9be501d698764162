/*
 * Sends HTTPS requests to paths under baseUrl and turns each JSON reply into a JSONObject.
 * postJsonWithCallback chooses between the body-sending postJson and getJsonField, then passes the
 * result to a ResponseHandler. loadAsync runs that same call on a background thread through
 * LookupRequest. Any IO or JSON failure becomes a NetworkException, so callers deal with a single
 * exception type.
 */
package tallaria.android.finderbase;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import tallaria.android.finderbase.search.ResultListener;
import tallaria.android.finderbase.search.LookupRequest;
import tallaria.android.finderbase.search.ResponseHandler;

public class NetworkClient {
	
	private static String baseUrl = "https://www.finder.example/";

	/**
	 * Decodes the stream as UTF-8 and returns at most maxRead characters. The buffer stays at the
	 * starting size while maxRead shrinks, so each chunk is clipped to what remains. Example with
	 * maxRead 500: a first read of 300 leaves 200, and a second read of 500 is cut to 200, ending
	 * at 500 characters. One more read runs before the loop sees maxRead at zero, and its data is
	 * dropped.
	 */
	public static String readStream(InputStream stream, int maxRead) throws IOException {
        Reader reader = null;
        reader = new InputStreamReader(stream, "UTF-8");        
        char[] rawBuffer = new char[maxRead];
        StringBuffer buffer = new StringBuffer();
        while (true) {
	        int readSize = reader.read(rawBuffer);
	        if (readSize == -1 || maxRead <= 0) {
	        	break;
	        } else {
	        	if (readSize > maxRead)
	        		readSize = maxRead;
	            buffer.append(rawBuffer, 0, readSize);
	            maxRead -= readSize;
	        }
        }
        return buffer.toString();
    }

	static JSONObject postJson(Context context, String urlString, JSONObject param) throws NetworkException, IOException {
		// Fails at once with reason NoNetwork, before any connection is opened.
		if (!NetworkStatus.isAvailable(context)) {
			throw new NetworkException(NetworkException.ErrorReason.NoNetwork);
		}
		
		InputStream stream = null;
		HttpsURLConnection connection = null;
		// urlString is relative, so "items" becomes baseUrl followed by "items".
		urlString = baseUrl + urlString;
		try {
			URL url = new URL(urlString);		    
	        connection = (HttpsURLConnection) url.openConnection();
	        connection.setReadTimeout(3000 /* milliseconds */);
	        connection.setConnectTimeout(3000 /* milliseconds */);
	        connection.setRequestMethod("GET");
	        connection.setDoInput(true);	        
	        
	        connection.setRequestProperty( "Content-type", "application/json");	        
	        connection.setDoOutput(true);	        
	        // param must not be null, because its text is written as the request body.
	        DataOutputStream dos = new DataOutputStream(connection.getOutputStream());	        
	        dos.writeBytes(param.toString());	        
	        dos.flush();
	        dos.close();
	        
	        int response = connection.getResponseCode();
	        // A non-200 status is thrown inside the try, so the catch below turns it into a
	        // NetworkException with reason Connection.
	        if (response != HttpsURLConnection.HTTP_OK) {
	        	throw new IOException("HTTP error code: " + response);
	        }
	        stream = connection.getInputStream();

	        if (stream != null) {
	        	// Replies must fit in 500 characters. A longer one loses its closing brace,
	        	// parsing then throws, and the call fails as a NetworkException.
	        	String contentAsString = readStream(stream, 500);
	        	if (contentAsString != null) {
	        		JSONObject result = new JSONObject(contentAsString);
	        		return result;
	        	}
	        }
		} catch (IOException e) {
			throw new NetworkException();
		} catch (JSONException e) {					
			throw new NetworkException();
		} finally {
		
		    if (stream != null) {
		        stream.close();
		    }	        
		    if (connection != null) {
		        connection.disconnect();
		    } 
		}
		
		// Reached only when the connection gives no input stream, so callers and handlers can
		// receive null.
		return null;
	}
	
	/**
	 * Unlike postJson, this does not check network status; postJsonWithCallback does that first.
	 * It returns the nested object under fieldName, and a missing field makes getJSONObject throw,
	 * which is reported as a NetworkException.
	 */
	public static JSONObject getJsonField(String urlString, String fieldName) throws NetworkException, IOException {

		InputStream stream = null;
		HttpsURLConnection connection = null;
		urlString = baseUrl + urlString;
		try {
			URL url = new URL(urlString);		    
	        connection = (HttpsURLConnection) url.openConnection();
	        connection.setReadTimeout(3000 /* milliseconds */);
	        connection.setConnectTimeout(3000 /* milliseconds */);
	        connection.setRequestMethod("GET");
	        connection.setDoInput(true);	        
	        // Starts the query
	        connection.connect();
	        int response = connection.getResponseCode();
	        if (response != HttpsURLConnection.HTTP_OK) {
	        	throw new IOException("HTTP error code: " + response);
	        }
	        stream = connection.getInputStream();

	        if (stream != null) {
	        	String contentAsString = readStream(stream, 500);
	        	JSONObject result = new JSONObject(contentAsString);
	        	return result.getJSONObject(fieldName);
	        }	        
		} catch (IOException e) {
			throw new NetworkException();
		} catch (JSONException e) {
			throw new NetworkException();
		} finally {
		
		    if (stream != null) {
		        stream.close();
		    }	        
		    if (connection != null) {
		        connection.disconnect();
		    } 
		}
		return null;
	}
		
	/**
	 * With post false the path is fetched and the nested "Data" object goes to the handler. With
	 * post true param is sent as the body and the whole reply goes to the handler.
	 */
	public static void postJsonWithCallback(Context context, String urlString, JSONObject param, ResponseHandler handler, boolean post) throws NetworkException {
										
		try {
			if (!NetworkStatus.isAvailable(context)) {
				throw new NetworkException(NetworkException.ErrorReason.NoNetwork);
			}

			JSONObject result = null;
			if (post) {
				result = postJson(context, urlString, param);
			} else {
				result = getJsonField(urlString, "Data");
			}
			if (handler != null)
				handler.handle(result);
		} catch (Exception ex) {
			// A NetworkException from the request or from the handler keeps its reason. Anything
			// else, including runtime errors in the handler, becomes a plain Connection failure.
			if (ex instanceof NetworkException)
				throw (NetworkException)ex;
			throw new NetworkException();
		}
	}
		
	/**
	 * Starts a LookupRequest for the path. As with any AsyncTask, this call belongs on the main
	 * thread.
	 */
	public static void loadAsync(Context context, String url, ResponseHandler handler, ResultListener listener, boolean silent) {
		LookupRequest r = new LookupRequest(context, url, handler, listener, silent);
		r.execute();
	}
}
