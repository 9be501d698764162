/*
 * Lists places from the shared SearchManager and pages in more as the user scrolls. It registers
 * itself as the manager's listener. onSearchChanged replaces the list when the manager's
 * selectedId is 0 and appends rows otherwise. A location fix starts a fresh search around the
 * device, and a shake or the nearest menu item locates the user and opens the nearest place. The
 * manager's origin is cleared on pause so that resuming requests a new location instead of reusing
 * the old search.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import tallaria.android.finderbase.search.Place;

public class ItemsListView extends LocationActivity implements AbsListView.OnScrollListener, SensorShakeDetector.ShakeListener, SearchManager.SearchListener {

    private ProgressDialog progressDialog = null;
    private ArrayList<Place> items = null;
    private ItemAdapter adapter;
    /**
     * First visible index at the last load-more request, so a single scroll position triggers at
     * most one page load.
     */
    private int lastScrollIndex = -1;
    private SensorShakeDetector locationHelper;
    /**
     * Total result count from the last rebuild; paging stops once the list holds this many rows.
     */
    private int totalCount;
    ListView listView;

    /**
     * Passes the number of rows already loaded; for example, 20 of 50 shown calls
     * updateSelection(this, 20, true).
     */
    private void loadPage(int totalItemsCount) {
        getModel().updateSelection( this, totalItemsCount, true);
    }

    protected void checkLoadMore(int totalItems, int visibleItems)
    {
        if(totalItems < totalCount)
            loadPage( totalItems);
    }

    @Override
    protected void onLocationReady(LatLng loc, boolean checkNearest, Location location) 
    {
        SearchManager mgr = getModel();
        // Both origin and destination are set to the fix, and the old result is dropped, before
        // the search is run.
        mgr.setCoordinates(loc, loc);
        mgr.searchResult = null;
        mgr.updateSelection(this, 0, true);

    	// The fix goes on to nearest-place handling only when locateAndShow started the request.
    	if (awaitingLocation) 
    		onLocationFound( location );
    }

    @Override
    public void onSearchChanged( SearchManager mgr ) {
    	// items was handed to the adapter in onCreate, so it is cleared and refilled here and then
    	// refreshed with notifyDataSetChanged. A null result or zero count leaves the old rows in
    	// place.
    	if ( mgr.selectedId == 0 ) {
    		totalCount = mgr.searchResult == null ? 0 : mgr.searchResult.count;
            if ( mgr.searchResult != null && totalCount > 0 ) {
                items.clear();
                // Sorted before copying so the rows appear in order of distance.
                mgr.sortByDistance();
                for( Place place : mgr.searchResult.places ) {
                    items.add( place );
                }
            }
            if ( progressDialog != null )
                progressDialog.dismiss();
            adapter.notifyDataSetChanged();
    	} else if ( mgr.searchResult != null ){
            // Other selections append rows through the adapter without clearing the list.
            for( Place place : mgr.searchResult.places ) {
    	        adapter.add( place );
            }
    	}
    }

    @Override
	public Context getContext() {
        return getActivity();
    }
	
    /**
     * REORDER_TO_FRONT brings an existing list screen forward instead of stacking a new one.
     */
    public static void show(Context ctx) {
        Intent intent = Navigation.getInstance(ctx).intentToItemsList(ctx);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ctx.startActivity(intent);
	}
	
    @Override
    public void onShake() {
    	locateAndShow(true);
    }
	
    public Activity getActivity() {
		return this;
    }

    @Override
    protected void onCreate( Bundle s ) {
        super.onCreate( s );
        setContentView( R.layout.activity_items_list_view );

        // Build Toolbar bar.
        Toolbar toolbar = ( Toolbar ) findViewById( R.id.my_toolbar );
        toolbar.setTitle( R.string.app_name );
        setSupportActionBar( toolbar );  // Required for an options Menu.

        // The ad container must be a RelativeLayout, because AdBanner casts it to that type.
        AdBanner.loadAd( this, R.id.list_adCont );

        items = new ArrayList< Place >();

        locationHelper = SensorShakeDetector.getInstance( this );

        listView = ( ListView ) findViewById( R.id.list_view );
        listView.setOnScrollListener( this );
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                Place place = ( Place ) parent.getItemAtPosition( position );
                DetailsView.launch( ItemsListView.this, place.id, false );
            }
        } );

        adapter = new ItemAdapter( this, R.layout.item_row, items );
        listView.setAdapter( adapter );

        getModel().setListener( this ); 
    }

    public boolean onCreateOptionsMenu( Menu menu ) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate( R.menu.list_menu, menu );
        return super.onCreateOptionsMenu( menu );
    }

    public void onPause() 
    {
        SearchManager mgr = getModel();
        mgr.destination = null;
        mgr.origin = null; // force a location update when this activity resumes.

        // Shake detection runs only while this activity is in the foreground.
        locationHelper.stop(); 
        locationHelper.clearListener( this );

    	super.onPause();
    }

    protected void onResume() 
    {
        super.onResume();

        SearchManager mgr = getModel();
        mgr.setListener( this );

		// An existing origin is searched again directly; otherwise a fix is requested, but only if
		// permission was already granted.
		if (mgr.origin != null)
			mgr.updateSelection(this, 0, true); 
		else if (hasLocationPermission)
			requestLocation(true);
		
		locationHelper.setListener(this);
		locationHelper.start();
     }
    
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible and the list is longer than the screen. For example,
        // with 10 visible of 30 and the first visible at 20, 20 + 10 == 30, so more rows are
        // loaded.
        if ((visibleItemCount < totalItemCount) && ((firstVisibleItem + visibleItemCount) == totalItemCount) ) {
            if (firstVisibleItem != lastScrollIndex) { // so we don't fire this event multiple times
                lastScrollIndex = firstVisibleItem;
                checkLoadMore( totalItemCount, visibleItemCount);
            }
        }
    }
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
