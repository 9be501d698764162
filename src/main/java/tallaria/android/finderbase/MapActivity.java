/*
 * Shows search results as clustered markers on a map and moves the camera to the device location,
 * a geocoded query or a deep-linked point. onCreate wires up the shake detector and the search
 * model and asks for the map asynchronously. onMapReady then builds the location request and
 * callback and picks setupMap's path from the launching intent. Camera-idle events feed the
 * visible bounds into the shared SearchManager, whose onSearchChanged callback redraws markers
 * through showResults. The location callback, camera listeners and permission handling share the
 * flags inherited from LocationActivity: hasFix, lastLocation, awaitingLocation and
 * hasLocationPermission.
 */
package tallaria.android.finderbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import tallaria.android.finderbase.search.Place;
import tallaria.android.finderbase.search.SearchResult;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MapActivity extends LocationActivity
        implements GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback,
        ClusterManager.OnClusterItemInfoWindowClickListener<PlaceClusterItem>,
        SensorShakeDetector.ShakeListener, SearchManager.SearchListener {

    /**
     * Zoom level used each time the camera is moved to a single point.
     */
    private int defaultZoom = 15;

    /**
     * A single toast kept for reuse. showResults cancels it on every result and shows it again
     * only when the count is zero.
     */
    private Toast noResultsToast;
    private Geocoder geocoder;
    /**
     * Zoom seen at the previous camera idle; if the zoom differs, a search runs even without a
     * gesture.
     */
    private float lastZoom;
    private SensorShakeDetector shakeDetector;
    private GoogleMap map;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Set in onPause to whether permission was held, so onResume re-requests location updates only
     * in that case.
     */
    private boolean locationPending;
    private ClusterManager<PlaceClusterItem> clusterManager;
    /**
     * Ids of the places now held by the cluster manager, used to skip rebuilding markers when a
     * result has the same set.
     */
    private Set<Integer> shownIds = new HashSet<>();
    /**
     * Camera target on a first launch, before any location fix.
     */
    private LatLng defaultLocation = new LatLng(43.637236, -79.4009157);
    /**
     * Last camera-move reason reported by the map. A gesture also clears hasFix.
     */
    private int cameraReason;

    /**
     * Rebuilds markers only when a result holds an id not shown yet or a different total. For
     * example, with {1,2,3} shown, a result {1,2} finds no new ids but the size differs (3 vs 2),
     * so it rebuilds; {1,2,3} again changes nothing. Duplicate ids within one result are added
     * only once, so shownIds can end up smaller than total.
     */
    private void showResults(SearchResult sr) {
        noResultsToast.cancel();
        if (sr.count > 0) {
            int total = sr.places.length;
            int newItems = 0;
            for (int i = 0; i < total; ++i) {
                int id = sr.places[i].id;
                if (!shownIds.contains(id)) ++newItems;
            }
            if (newItems > 0 || shownIds.size() != total) {
                shownIds.clear();
                clusterManager.clearItems();
                for (int i = 0; i < total; ++i) {
                    Place pl = sr.places[i];
                    int id = pl.id;
                    if (!shownIds.contains(id)) {
                        PlaceClusterItem marker = new PlaceClusterItem(pl);
                        clusterManager.addItem(marker);
                        shownIds.add(id);
                    }
                }
                clusterManager.cluster();
                // The map's idle listener set in setupMap does not forward to the cluster manager,
                // so the manager is told of the idle camera here, after reclustering.
                clusterManager.onCameraIdle();
            }
        } else
            noResultsToast.show();
    }

    /**
     * Expects lowercased data starting with "id=", e.g. "id=5&northlat=1.5&eastlng=2.5". Other
     * data, and a link whose id or coordinates are missing or not numbers, is ignored. An id of -1
     * asks for the device location instead.
     */
    private void handleDeepLink(String data) {
        if (data.indexOf("id=") == 0) {
            String id;
            int ampPos = data.indexOf("&");
            if (ampPos == -1) ampPos = data.length();
            // Takes the text between "id=" and the first '&', or to the end when there is no '&'.
            id = data.substring(3, ampPos);
            int intId;
            try {
                intId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                return;
            }
            double lat, lng;
            if (intId == -1) {
                // An id of -1 leaves any coordinates in the link unread.
                requestLocation(false);
            } else {
                int north = data.indexOf("&northlat=", ampPos);
                if (north == -1) return;
                int east = data.indexOf("&eastlng=", north);
                if (east == -1) return;
                // The offsets 10 and 9 are the lengths of "&northlat=" and "&eastlng=", so
                // "id=5&northlat=1.5&eastlng=2.5" gives latS "1.5" and lngS "2.5". The longitude
                // runs to the end of the data.
                String latS = data.substring(north + 10, east);
                String lngS = data.substring(east + 9, data.length());
                try {
                    lat = Double.parseDouble(latS);
                    lng = Double.parseDouble(lngS);
                } catch (NumberFormatException e) {
                    return;
                }
                // With a null Location, onLocationReady only moves the camera. It also clears
                // awaitingLocation without searching.
                onLocationReady(new LatLng(lat, lng), true, null);
            }
        }
    }

    /**
     * skipFirstTime is true when the intent already gives a target, as a search or a deep link
     * does, so the first-run camera move and location request are left out. The network check, the
     * camera listeners and the clusters are set up in every case.
     */
    private void setupMap(boolean skipFirstTime) {
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);
        if (!skipFirstTime) {
            final SharedPreferences sp = getSharedPreferences(getString(R.string.prefs), Context.MODE_PRIVATE);
            // firstTime stays true until the first normal launch. That launch centres on
            // defaultLocation, asks for a fix and stores false. Later launches record usage and
            // ask for a fix.
            if (sp.getBoolean("firstTime", true)) {
                map.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(defaultLocation, defaultZoom));
                requestLocation(true);
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("firstTime", false);
                // commit writes synchronously, so the flag is stored before setup continues.
                ed.commit();
            } else {
                FeedbackDialog.recordUsage(this);
                requestLocation(true);
            }
        }
        // The network check runs off the UI thread. When offline the stored viewport is cleared
        // before show is called.
        Thread t = new Thread() {
            @Override
            public void run() {
                SearchManager model = getModel();
                NetworkStatus.Status status = NetworkStatus.check(MapActivity.this);
                if (status != NetworkStatus.Status.NETOK) {
                    // Clearing origin makes the next setCoordinates report a change, so a search
                    // runs once bounds are set again.
                    model.destination = null;
                    model.origin = null;
                    ItemsListView.show(MapActivity.this);
                }
            }
        };
        t.start();
        map.setOnMyLocationButtonClickListener(
                new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        // Returning false keeps the map's default handling of the button. Setting
                        // hasFix makes later fixes move the camera and lets the next idle search.
                        hasFix = true;
                        return false;
                    }
                });
        map.setOnCameraMoveStartedListener(
                new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int reason) {
                        cameraReason = reason;
                        // A pan or pinch by the user stops the camera from following later fixes.
                        if (reason == REASON_GESTURE) hasFix = false;
                    }
                });
        map.setOnCameraIdleListener(
                new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        float zoom = map.getCameraPosition().zoom;
                        // A search runs after a gesture, while hasFix is set, or when zoom changed.
                        // setCoordinates also filters out unchanged bounds.
                        if (cameraReason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE
                                || hasFix || (lastZoom != zoom)) {
                            LatLngBounds bounds =
                                    map.getProjection().getVisibleRegion().latLngBounds;
                            SearchManager model = getModel();
                            if (model.setCoordinates(bounds.northeast, bounds.southwest)) {
                                model.requestSearch(MapActivity.this, false);
                            }
                        }
                        // Updated after the check, so the next idle compares against the zoom of
                        // this one.
                        lastZoom = zoom;
                    }
                });
        // Needs map set; the marker and info-window click listeners it installs belong to the
        // clustering setup.
        setupClusters();
    }

    /**
     * PlaceClusterRenderer draws markers in the map_cluster colour. Marker clicks go straight to
     * the cluster manager. Info-window clicks on the map come to onInfoWindowClick, and the
     * renderer reports item info-window clicks to onClusterItemInfoWindowClick.
     */
    private void setupClusters() {
        clusterManager = new ClusterManager<>(this, map);
        int cc = getResources().getColor(R.color.map_cluster);
        PlaceClusterRenderer cr =
                new PlaceClusterRenderer(this, map, clusterManager, cc);
        clusterManager.setRenderer(cr);
        cr.setOnClusterItemInfoWindowClickListener(this);
        map.setOnMarkerClickListener(clusterManager);
        map.setOnInfoWindowClickListener(this);
    }

    /**
     * Returns at once until onMapReady sets map; onMapReady then calls it itself. It turns the
     * my-location layer and updates on or off to match hasLocationPermission.
     */
    private void updateLocationUpdates() {
        if (map == null) {
            return;
        }
        try {
            if (hasLocationPermission) {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
                // With a null looper, updates are delivered on the calling thread's looper.
                locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            } else {
                map.setMyLocationEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                // Without permission the last known position is dropped and permission is checked
                // again.
                lastLocation = null;
                checkLocationPermission();
            }
        } catch (SecurityException e) {
            Log.e("Exception: %s", e.getMessage());
        }
    }

    /**
     * Builds a high-accuracy request that asks for updates every 10 s, and at most every 5 s, then
     * branches on the intent. A search intent geocodes the query and centres on the first match. A
     * view intent is parsed as a deep link. Any other intent takes setupMap's normal first-run
     * path.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        String query;
        this.map = map;
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult lr) {
                if (lr == null) return;
                for (Location loc : lr.getLocations()) {
                    // The first fix is always taken. Later fixes move the camera only while hasFix
                    // is set and the position has changed, so a user who has panned away is not
                    // pulled back.
                    if (lastLocation == null ||
                            (hasFix && (loc.getLatitude() != lastLocation.latitude ||
                                    loc.getLongitude() != lastLocation.longitude))) {
                        lastLocation = toLatLng(loc);
                        moveToLocation(loc);
                    }
                }
            }
        };
        checkLocationPermission();
        updateLocationUpdates();
        Intent i = getIntent();
        if (Intent.ACTION_SEARCH.equals(i.getAction())) {
            setupMap(true);
            String rawQuery = i.getStringExtra("query");
            // A missing query becomes empty, which skips geocoding and the error toast.
            if (rawQuery == null) query = "";
            else query = rawQuery.toLowerCase();
            if (query.length() > 0) {
                // Created on first use and reused by later searches.
                if (geocoder == null) geocoder =
                        new Geocoder(getActivity(), Locale.CANADA);
                List<Address> addresses = FinderSearchProvider.geocodeSuggestions(query, geocoder);
                boolean success = false;
                if (addresses != null && addresses.size() > 0) {
                    success = true;
                    Address a = addresses.get(0);
                    onLocationReady(new LatLng(a.getLatitude(), a.getLongitude()), true, null);
                }
                if (!success) {
                    Toast t = Toast.makeText(this,
                            String.format(getResources().getString(R.string.search_invalid), rawQuery),
                            Toast.LENGTH_LONG);
                    // Same gravity and offsets as noResultsToast.
                    t.setGravity(Gravity.TOP | Gravity.RIGHT, 3, 55);
                    t.show();
                }
            }
        } else if (Intent.ACTION_VIEW.equals(i.getAction())) {
            Uri data = i.getData();
            // Only the lowercased last path segment of the link reaches handleDeepLink.
            query = data.getLastPathSegment().toLowerCase();
            setupMap(true);
            handleDeepLink(query);
        } else setupMap(false);
    }

    /**
     * Always recentres at defaultZoom. Only while awaitingLocation is set and a real Location is
     * given does it search a zero-size box at the fix and open details for the nearest place. The
     * flag is cleared either way, so each wait is served by one call.
     */
    @Override
    protected void onLocationReady(LatLng me, boolean accurate, Location androidLocation) {
        map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(new LatLng(me.latitude, me.longitude), defaultZoom));
        if (awaitingLocation) {
            if (androidLocation != null) {
                LatLng myLoc = toLatLng(androidLocation);
                SearchManager model = getModel();
                // Equal corners describe a single point; if that point is already stored, nothing
                // is searched and no details open.
                if (model.setCoordinates(myLoc, myLoc)) {
                    model.requestSearch(this, false);
                    // requestSearch starts an asynchronous search, while findNearest searches
                    // again synchronously on this thread.
                    Place nearest = model.findNearest(this);
                    if (nearest != null)
                        DetailsView.launch(this, nearest.id, openDetailsOnFix);
                }
            }
            awaitingLocation = false;
        }
    }

    /**
     * setupClusters routes the map's info-window clicks here, and they are passed on to the
     * cluster manager as marker clicks.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        clusterManager.onMarkerClick(marker);
    }

    @Override
    public void onSearchChanged(SearchManager searchModel) {
        showResults(searchModel.searchResult);
    }

    @Override
    public void onClusterItemInfoWindowClick(PlaceClusterItem placeClusterItem) {
        DetailsView.launch(this, placeClusterItem.place.id, false);
    }

    /**
     * Needed by both listener interfaces; it returns the activity itself.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Device fixes are passed as not accurate but with the Location, which lets onLocationReady
     * run a pending nearest-place search.
     */
    public void moveToLocation(Location androidLocation) {
        if (androidLocation != null)
            onLocationReady(toLatLng(androidLocation), false, androidLocation);
    }

    @Override
    public void onShake() {
        // Shakes are ignored while DetailsView.bumpyRide is set.
        if (!DetailsView.bumpyRide)
            locateAndShow(true);
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Sets up the toolbar and the no-results toast, registers this activity with the shake
     * detector and the search model, and asks for the map. The rest of the setup continues in
     * onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setBackground(getResources().getDrawable(R.drawable.actionbar_gradient));
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        noResultsToast = Toast.makeText(this, getResources().getString(R.string.no_results), Toast.LENGTH_SHORT);
        noResultsToast.setGravity(Gravity.TOP | Gravity.RIGHT, 3, 55);
        checkLocationPermission();
        shakeDetector = SensorShakeDetector.getInstance(this);
        shakeDetector.setListener(this);
        getModel().setListener(this);
        SupportMapFragment sm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        sm.getMapAsync(this);
        View mapFragment = sm.getView();
        // Reaches the view held in zoomControls through the map fragment's view tree by fixed ids,
        // then re-anchors it with RelativeLayout rules.
        View zoomControls =
                ((View) mapFragment.findViewById(1).getParent())
                        .findViewById(2);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
        // align to the parent's top, below the toolbar and away from the right edge
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        int topMargin = 200;
        int rightMargin = 30;
        // setMargins takes raw pixels, so the on-screen offset varies with screen density.
        layoutParams.setMargins(0, topMargin, rightMargin, 0);
        AdBanner.loadAd(this, R.id.map_adCont);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles view links that arrive while the activity already exists. Unlike onMapReady it does
     * not call setupMap again, and search intents are not handled here.
     */
    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        if (Intent.ACTION_VIEW.equals(i.getAction())) {
            Uri data = i.getData();
            String query = data.getLastPathSegment().toLowerCase();
            handleDeepLink(query);
        }
    }

    @Override
    public void onPause() {
        shakeDetector.stop();
        // Location updates stop too; onResume requests them again if they were allowed.
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
            locationPending = hasLocationPermission;
        }
        // The listener is cleared only if it is still this activity, so another screen that has
        // taken the shared detector keeps it.
        shakeDetector.clearListener(this);
        super.onPause();
    }


    /**
     * Only request code 1 with a first result of granted counts as granted; any other code or an
     * empty result counts as denied. Location updates are restarted or torn down only when the
     * answer differs from the current flag.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        boolean granted =
                requestCode == 1 && grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED;
        if (granted != hasLocationPermission) {
            hasLocationPermission = granted;
            updateLocationUpdates();
        }
    }

    /**
     * Resets the pending count so the next requestSearch starts a task at once, and re-registers
     * with the model and the detector. Location updates restart only if permission was held at
     * pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getModel().resetPending();
        getModel().setListener(this);
        shakeDetector.setListener(this);
        shakeDetector.start();
        if (locationPending) updateLocationUpdates();
    }
}
