/*
 * Shows one place record by id. launch packs the id and a shake flag into the intent. onCreate
 * reads them back, loads the Place through SearchManager.instance and, if it is found, fills the
 * layout via showDetails and wires the directions, street view and correction buttons. Row clicks
 * and the menu lead to dialing, sharing, or openDirections, which fetches the last device location
 * asynchronously before handing it to navigateTo. The static bumpyRide flag is shared by all
 * instances and gates shake-triggered launches.
 */
package tallaria.android.finderbase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import tallaria.android.finderbase.search.Place;

public class DetailsView extends LocationActivity implements android.view.View.OnClickListener, View.OnTouchListener {

	/**
	 * Record id from the intent extras; sendCorrection also puts it into the e-mail body.
	 */
	private int itemId;
	/**
	 * Rows matched by reference in onClick and onTouch; showDetails removes the phone row from the
	 * layout when the place has no phone.
	 */
	private TableRow shareRow;
    private TableRow phoneRow;
	private Place item;
	/**
	 * True when the screen was opened by a shake; together with bumpyRide it decides whether the
	 * bumpy-ride checkbox is shown.
	 */
	private boolean shake;
	/**
	 * Static, so one value is shared by every instance in the process; while it is true, shake
	 * launches are ignored. The checkbox in onCreate writes to it.
	 */
	public static boolean bumpyRide = false;

    /**
     * Maps type 0, 1 or 2 to its localized label; any other value, for example 3, yields an empty
     * string.
     */
    public static String typeName(Resources resources, int itemType) {
        String result;
        final String type0Name = resources.getString(R.string.type0);
        final String type1Name = resources.getString(R.string.type1);
        final String type2Name = resources.getString(R.string.type2);
        switch(itemType) {
            case 0: result = type0Name; break;
            case 1: result = type1Name; break;
            case 2: result = type2Name; break;
            default: result = "";
        }
        return result;
    }

    public static void launch(Context context,int id, boolean shake) {
		// Starts the screen unless this is a shake launch while bumpyRide is on: shake=true with
		// bumpyRide=true does nothing, while shake=false always proceeds.
		if (!shake || !bumpyRide) {
			// A shake launch that does proceed first shows the bumpy_toast message.
			if (shake) {
				Toast toast = Toast.makeText(context, context.getResources().getString(R.string.bumpy_toast), Toast.LENGTH_SHORT);
				toast.show();
			}
			Intent intent = new Intent(context, DetailsView.class);
			Bundle b = new Bundle();
			// The keys "id" and "shake" must match the ones onCreate reads.
			b.putInt("id", id);
			b.putBoolean("shake", shake);
			intent.putExtras(b);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns early on a null place. The type label and distance read the item field rather than
	 * the parameter; onCreate passes that same field, so both agree.
	 */
	private void showDetails(Place item) {
        if (item == null)
            return;
        ((TextView) findViewById(R.id.detail_address)).setText(item.address);

        final Resources resources = getResources();

        ((TextView) findViewById(R.id.detail_desc)).setText(item.description);

        shareRow = (TableRow) findViewById(R.id.detail_share_row);
        shareRow.setOnClickListener(this);
        shareRow.setOnTouchListener(this);

        phoneRow = (TableRow) findViewById(R.id.detail_contact_phone_row);
        final TextView phoneText = (TextView) findViewById(R.id.detail_contact_phone);
        // With a phone number the row becomes clickable. Without one, the phone row and the row
        // holding detail_contact_phone_row_post are both removed from the table, so no empty slot
        // remains.
        if ((item.phone != null) && (item.phone.length() > 0)) {
            phoneText.setText(item.phone);
            phoneRow.setOnClickListener(this);
            phoneRow.setOnTouchListener(this);
        } else {
            final TableLayout parentTable = (TableLayout) phoneRow.getParent();
            parentTable.removeView(phoneRow);
            final TableRow row = (TableRow) (findViewById(R.id.detail_contact_phone_row_post).getParent());
            parentTable.removeView(row);
        }
        ((TextView) findViewById(R.id.detail_name)).setText(item.name);

        final String type0Name = resources.getString(R.string.type0);
        final String type1Name = resources.getString(R.string.type1);
        final String type2Name = resources.getString(R.string.type2);
        final TextView labelView = (TextView) findViewById(R.id.detail_itemType);
        // Unlike typeName, an unknown type leaves the label's existing text untouched instead of
        // clearing it.
        switch(this.item.type) {
            case 0: labelView.setText(type0Name); break;
            case 1: labelView.setText(type1Name); break;
            case 2: labelView.setText(type2Name); break;
        }
        final TextView distanceView = (TextView) findViewById(R.id.detail_itemDistance);
        // LocationActivity.formatDistance turns the place's coordinates into the displayed
        // distance text.
        distanceView.setText(LocationActivity.formatDistance(this.item.location, this));
    }

    /**
     * Opens an e-mail chooser addressed to the feedback mailbox, with the subject formatted from
     * the app name and version and the body from the record id.
     */
    private void sendCorrection() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        // If the version lookup fails, "." is used as the version in the subject.
        String version = ".";
        try {
            final PackageManager packageManager = getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        final String appName = getString(R.string.app_name);
        final String subjectFormat = getString(R.string.corrections_subject);
        final String subject = String.format(subjectFormat, appName, version);
        final String[] to = { "feedback@appmaker.example" };

        intent.putExtra(Intent.EXTRA_EMAIL, to);

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        final String bodyFormat = getString(R.string.corrections_body);
        final String body = String.format(bodyFormat, itemId);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
    }

	/**
	 * Builds a google.streetview URI at the place's coordinates. Any exception from startActivity,
	 * such as no app handling the URI, is swallowed, so the button then does nothing.
	 */
	private void openStreetView() {
        final LatLng location = item.location;
        final String coords = Double.toString(location.latitude) + "," + Double.toString(location.longitude);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:" + "cbll=" + coords + "&cbp=1,180,,0,1.0"));
        try {
            startActivity(intent);
        } catch (Exception ignore) {}
	}

	/**
	 * The message template takes the type label, the link and the app name in that order. An empty
	 * link_app string makes the link fall back to the street address; otherwise it ends in the
	 * code and the place id, for example code X and id 42 give a path ending SM/X/42.
	 */
	private void shareDetails() {
        final String typeName = typeName(getResources(),item.type);

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final String appName = getString(R.string.app_name);

        final String subject = getString(R.string.share_detail_title);
        final String subjectText = String.format(subject, typeName);
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectText);
        final String message = getString(R.string.share_detail_message);

        final String link;
        final String code = getString(R.string.link_app);
        if (code.length() == 0) {
            link = item.address;
        } else {
            link = "http://www.appmaker.example/SM/" + code + "/" + Integer.toString(item.id);
        }
        final String messageText = String.format(message, typeName, link, appName);
        intent.putExtra(Intent.EXTRA_TEXT, messageText);

        startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}

	/**
	 * Does nothing without an origin. It first tries a google.navigation intent that uses only the
	 * destination; if starting it throws, it falls back to a web maps URL that carries both origin
	 * and destination.
	 */
	public void navigateTo(LatLng location) {
		if (location == null) {
			return;
        }
        final String originLocation = Double.toString(location.latitude) + "," + Double.toString(location.longitude);
        final String destinationLocation = Double.toString(item.location.latitude) + "," + Double.toString(item.location.longitude);

        try {
            final String uriText = "google.navigation:q=" + destinationLocation;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriText)));
        } catch(Exception ignore) {
            final String uriText = "http://maps.google.com/maps?saddr=" + originLocation + "&daddr=" + destinationLocation;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriText)));
        }
	}

    public void openDirections() {
        // Requests permission when it is not yet granted, and stops if the flag is still false
        // right after checkLocationPermission returns.
        if (!hasLocationPermission) {
            checkLocationPermission();
            if (!hasLocationPermission)
                return;
        }

        if (hasLocationPermission) {
            // Asks the fused provider for the last known location; on success it is converted,
            // cached in the shared LocationActivity.lastLocation and passed to navigateTo, while a
            // failed task does nothing.
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    if (task.isSuccessful()) {
                        final LatLng location = LocationActivity.toLatLng(task.getResult());
                        LocationActivity.lastLocation = location;
                        navigateTo(location);
                    }
                }
            });
        }
	}
	
	@Override
	public void onClick(View v) {
		if (v == phoneRow) {
            // ACTION_DIAL only prefills the dialer with the number; it does not place the call.
            final Uri uri = Uri.parse("tel:" + item.phone);
			startActivity(new Intent(Intent.ACTION_DIAL, uri));
		} else if (v == shareRow) {
			shareDetails();
		}		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.details_view);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        AdBanner.loadAd(this, R.id.detail_adCont);

        // getInt returns 0 when the "id" key is absent, and shake defaults to false.
        final Bundle bundle = (this.getIntent().getExtras());
		itemId = bundle.getInt("id");
		shake = bundle.getBoolean("shake", false);
		// A missing record shows the missing_record dialog and stops setup here, leaving the
		// buttons unwired.
		item = SearchManager.instance.findItem(itemId, this);

		if (item == null) {
            DialogUtils.showDialog(this, R.string.missing_record, true);
			return;
		}

        // The lowest bit of flags keeps the unconfirmed warning visible: flags 3 shows it and
        // flags 2 removes it.
        if ((item.flags & 1) == 0) {
            findViewById(R.id.warning_uncofirmed).setVisibility(View.GONE);
        }

        final View bumpyRideView = findViewById(R.id.detail_bumpy_ride);
        // The checkbox appears only when the flag is already on or this launch came from a shake;
        // it starts at the current flag and writes each change straight back to the static field.
        if (bumpyRide || shake) {
			CheckBox box = (CheckBox) findViewById(R.id.detail_bumpy_check_box);
			box.setChecked(bumpyRide);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					bumpyRide = isChecked;
				}
			});
		} else {
            // Otherwise both the checkbox view and the view before it are removed from the layout.
            findViewById(R.id.detail_bumpy_ride_pre).setVisibility(View.GONE);
			bumpyRideView.setVisibility(View.GONE);
		}

		showDetails(item);

        final View directionButton = findViewById(R.id.directions_button);
        // Each button lookup throws at once if the layout lacks the view, instead of failing later
        // on a click.
        if (directionButton == null) {
            // Ideally this wouldn't happen.
            throw new NullPointerException("Cannot find directions button");
        }
        directionButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View ignore) {
                openDirections();
            }

        });

        final View streetViewButton = findViewById(R.id.streetview_button);
        if (streetViewButton == null) {
            // Ideally this wouldn't happen.
            throw new NullPointerException("Cannot find streetViewButton button");
        }
        streetViewButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View ignore) {
                openStreetView();
            }

        });

        final View correctionButton = findViewById(R.id.update_button);
        if (correctionButton == null) {
            // Ideally this wouldn't happen.
            throw new NullPointerException("Cannot find corrections button");
        }
        correctionButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View ignore) {
                sendCorrection();
            }

        });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail_menu, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local shadows the itemId field and holds the menu item id, not the record id.
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_detail_directions) {
            openDirections();
            return true;
        }
        return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
        final String trackingName = getResources().getString(R.string.track);
    }

	/**
	 * Same press highlight as the about screen, limited to the phone and share rows; it returns
	 * false so clicks still fire.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
        // highlight the pressed row
        if (!((view == phoneRow) || (view == shareRow))) {
           return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundColor(Color.GRAY);
        } else if ((event.getAction() == MotionEvent.ACTION_UP)
                || (event.getAction() == MotionEvent.ACTION_CANCEL)
                || (event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
		return false;
	}
}
