/*
 * Holds one shared search state: the bounding box, the latest SearchResult and a count of pending
 * requests. It runs searches through Finder in a background AsyncTask. requestSearch starts a task
 * only when none is pending; further requests while one runs are counted and collapsed into one
 * rerun when it finishes. Results go to the one registered SearchListener, and a connection error
 * shows a dialog that can finish the listener's activity. findNearest and findItem call Finder
 * directly on the calling thread.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import tallaria.android.finderbase.search.Finder;
import tallaria.android.finderbase.search.LookupResult;
import tallaria.android.finderbase.search.Place;
import tallaria.android.finderbase.search.SearchResult;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The model containing the search results and software state.
 */

public class SearchManager {

    public static SearchManager instance = new SearchManager();

    /**
     * origin is the north-east corner and destination the south-west one, as MapActivity passes
     * them to setCoordinates.
     */
    public LatLng origin, destination;
    public SearchResult searchResult;

    public interface SearchListener {

        void onSearchChanged(SearchManager searchManager);

        Context getContext();
    }

    /**
     * Selection last accepted by updateSelection; a different id asks for a new search.
     */
    public int selectedId;
    ProgressDialog progressDialog;
    private boolean nearbyOnly;
    private SearchListener listener;
    public int limit = 100;
    /**
     * Searches requested but not yet delivered, including the running one; 0 means idle.
     */
    private int pendingRequests = 0;

    private class LookupTask extends AsyncTask {

        private Context context;

        public LookupTask(Context c) {
            context = c;
        }

        /**
         * Runs on the background thread. It stops with an Error if the box or the context is
         * missing, then maps origin to east and north and destination to west and south for
         * Finder.search.
         */
        protected LookupResult lookup(Void... params) {
            LookupResult lr = new LookupResult();
            if (origin == null) throw new Error("m_n is null");
            if (context == null) throw new Error("m_c is null");
            double east = origin.longitude;
            double west = destination.longitude;
            double north = origin.latitude;
            double south = destination.latitude;
            lr.result = Finder.search(context, east, west, north, south, nearbyOnly);
            return lr;
        }

        /**
         * Runs on the UI thread. On error it zeroes the count, drops the result and shows the
         * error against the listener. Otherwise, for example, a count of 3 (the running task plus
         * two requests) drops to 2, is clamped to 1 and starts one fresh search while discarding
         * this result; that search's delivery brings the count to 0 and applies its result.
         */
        protected void deliver(LookupResult lr) {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            if (lr.error != null) {
                pendingRequests = 0;
                searchResult = null;
                showError(lr.error, listener.getContext(), (Activity) listener);
            } else {
                --pendingRequests;
                if (pendingRequests > 1) pendingRequests = 1;
                if (pendingRequests > 0)
                    startSearch(context, nearbyOnly);
                else
                    applyResult(lr);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return lookup((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object lr) {
            deliver((LookupResult) lr);
        }
    }

    /**
     * The result is stored before the listener is told, so onSearchChanged reads the new
     * searchResult.
     */
    private void applyResult(LookupResult lr) {
        searchResult = (SearchResult) lr.result;
        if (listener != null) listener.onSearchChanged(this);
    }

    /**
     * Only Connection errors show anything: a dialog that can't be cancelled, whose OK button
     * finishes the given activity when one is passed. Any other reason shows nothing.
     */
    public static void showError(NetworkException nex, Context c, final Activity a) {
        if (nex.reason == NetworkException.ErrorReason.Connection) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(c);
            dlg.setMessage(R.string.connection_error);
            dlg.setCancelable(false);
            dlg.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (a != null) a.finish();
                        }
                    });
            dlg.create().show();
        }
    }

    /**
     * Records nearbyOnly for this task and for any rerun started from deliver. An unset box or a
     * null context stops with an Error before a task starts.
     */
    private void startSearch(Context c, boolean nearbyOnly) {
        this.nearbyOnly = nearbyOnly;
        if (origin == null) throw new Error("n null");
        if (c == null) throw new Error("c null");
        (new LookupTask(c)).execute(new Void[0]);
    }

    /**
     * Looks through the first count places of the current result and falls back to Finder.findById
     * when there is no result or no match.
     */
    public Place findItem(int itemId, Context c) {
        if (searchResult != null) {
            for (int i = 0; i < searchResult.count; ++i)
                if (searchResult.places[i].id == itemId) {
                    return searchResult.places[i];
                }
        }
        return Finder.findById(itemId, c);
    }

    /**
     * Runs its own nearby-only search on the calling thread. It picks the closest of at most the
     * first five places, or returns null when the search finds none.
     */
    public Place findNearest(Context c) {
        SearchResult results =
                Finder.search(c, origin.longitude, destination.longitude, origin.latitude, destination.latitude, true);
        if (results.count == 0) return null;
        double min = Double.MAX_VALUE;
        int minIndex = 0;
        for (int i = 0; i < 5; ++i) {
            if (i >= results.count) break;
            // Distance is measured from LocationActivity's last known position, not from the box.
            double dist = LocationActivity.distanceFromLast(results.places[i].location);
            if (dist < min) {
                min = dist;
                minIndex = i;
            }
        }
        return results.places[minIndex];
    }

    /**
     * Forgets all outstanding requests, so the next requestSearch starts a task.
     */
    public void resetPending() {
        pendingRequests = 0;
    }

    /**
     * Switching nearbyOnly drops the cached result. A missing result or a new selection starts a
     * search only when none is pending, and selectedId changes only in that case. Otherwise the
     * listener is told at once with the cached result.
     */
    public void updateSelection(Context c, int selId, boolean nearbyOnly) {
        if (nearbyOnly != this.nearbyOnly) searchResult = null;
        if (searchResult == null || selId != selectedId) {
            if (pendingRequests == 0) {
                selectedId = selId;
                requestSearch(c, nearbyOnly);
            }
        } else {
            if (listener != null) listener.onSearchChanged(this);
        }
    }

    public void requestSearch(Context c, boolean nearbyOnly) {
        // The post-increment lets only the call that finds the count at 0 start a task; later
        // calls only raise the count for deliver to handle.
        if (pendingRequests++ == 0) {
            startSearch(c, nearbyOnly);
        }
    }

    public void setListener(SearchListener sl) {
        listener = sl;
    }

    /**
     * Stores both corners and returns true when there is no box yet or any of the four coordinates
     * differs, compared exactly as doubles. Equal bounds return false and leave the box as it is,
     * which callers use to skip a search.
     */
    public boolean setCoordinates(LatLng n, LatLng s) {
        boolean notEqual = origin == null ||
                origin.latitude != n.latitude || origin.longitude != n.longitude ||
                destination.latitude != s.latitude || destination.longitude != s.longitude;
        if (notEqual) {
            origin = n;
            destination = s;
        }
        return notEqual;
    }

    public void sortByDistance() {
        if (searchResult == null || searchResult.count == 0) return;
        final Location center;
        // With no box the centre is the last known device position; otherwise it is the midpoint
        // of the corners, so latitudes 44 and 43 give 43.5.
        if (origin == null || destination == null) {
            center = new Location("gps2");
            center.setLatitude(LocationActivity.lastLocation.latitude);
            center.setLongitude(LocationActivity.lastLocation.longitude);
        } else {
            center = new Location("gps2");
            double lat = (origin.latitude + destination.latitude) / 2;
            double lng = (origin.longitude + destination.longitude) / 2;
            center.setLatitude(lat);
            center.setLongitude(lng);
        }
        // Sorts the result's array itself, nearest to the centre first, so later readers of
        // searchResult see the new order.
        Arrays.sort(searchResult.places, new Comparator() {

            /**
             * Compare two places.
             *
             * @param p1 first place.
             * @param p2 second place.
             * @return positive if p2 is closer to the center.
             */
            public int byDistance(Place p1, Place p2) {
                return Double.compare(LocationActivity.distanceToLocation(p1.location, center),
                        LocationActivity.distanceToLocation(p2.location, center));
            }

            @Override
            public int compare(Object o1, Object o2) {
                return byDistance((Place) o1, (Place) o2);
            }
        });
    }
}
