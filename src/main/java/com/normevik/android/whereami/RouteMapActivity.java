/*
 * Lets the user pick a From and a To location and then opens a directions link between them in a
 * maps app. A From or To tap sets a side flag and opens a dialog offering address entry or a map
 * picker. onActivityResult stores the returned point for the flagged side. A typed address comes
 * back with its text, while a map pick triggers a reverse-geocoding request whose reply, in
 * onNetworkTaskResult, fills in the address. All state lives in fields written to and read back
 * from the saved-instance bundle, and zero coordinates mark a side as still unset.
 */
package com.normevik.android.whereami;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.normevik.android.whereami.asynctasks.NetworkAsyncTask;
import com.normevik.android.whereami.utils.ApplicationConstants;

import org.json.JSONObject;

/**
 * Acts as the route button's click listener and receives NetworkAsyncTask replies through
 * onNetworkTaskResult.
 */
public class RouteMapActivity extends AppCompatActivity implements
        View.OnClickListener, ApplicationConstants, NetworkAsyncTask.OnBackgroundTaskResult {

    private Button routeMapButton;
    private TextView fromTv;
    private TextView toTv;

    /**
     * Exactly one of these is true after a From or To tap. They route picker results to the right
     * side. Both start false, and a result that arrives with neither set
     * changes nothing.
     */
    private boolean fromClicked;
    private boolean toClicked;

    /**
     * Request codes that let onActivityResult tell the address-entry result from the map-picker
     * result; the two must differ.
     */
    private static final int SELECT_LOCATION_ON_MAP_CONSTANT = 111;
    private static final int ENTER_LOCATION_CONSTANT = 222;
    /**
     * Endpoints of the route; a zero in any of them makes onClick ask for that side instead of
     * opening directions.
     */
    private double sourceLat;
    private double sourceLong;
    private double destLat;
    private double destLong;
    private LinearLayout mainContainer;

    /**
     * Text shown in the From and To views, saved and restored with the coordinates.
     */
    private String sourceAddress;
    private String destAddress;

    private ActionBar actionBar;
    /**
     * Banner ad whose pause, resume and destroy calls follow the activity lifecycle below.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_map);

        // A default ad request is loaded as soon as the layout is set.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        fromTv = (TextView) findViewById(R.id.fromTextView);

        toTv = (TextView) findViewById(R.id.toTextView);

        routeMapButton = (Button) findViewById(R.id.routeMapButton);
        routeMapButton.setOnClickListener(this);

        mainContainer = (LinearLayout) findViewById(R.id.routeMapMainContaineer);

        Intent incomingIntent = getIntent();

        // Any position and address passed by the launching screen become the starting From side;
        // absent extras read as 0 and null.
        sourceLat = incomingIntent.getDoubleExtra("user_lattitude", 0);
        sourceLong = incomingIntent.getDoubleExtra("user_longitude", 0);
        sourceAddress = incomingIntent.getStringExtra("userAddress");
        // The From view gets the passed address only when both coordinates are non-zero and the
        // address has non-blank text.
        if (sourceLat != 0 && sourceLong != 0 && sourceAddress != null
                && !sourceAddress.trim().equals("")
                && sourceAddress.trim().length() >= 1) {
            fromTv.setText(sourceAddress);
        }

        setActionBar();

        // Read after the intent extras, so on recreation the saved state wins over the values the
        // screen was launched with.
        if (savedInstanceState != null) {
            sourceLat = savedInstanceState.getDouble("sourcecLat", 0);
            sourceLong = savedInstanceState.getDouble("sourcecLong", 0);
            destLat = savedInstanceState.getDouble("destLat", 0);
            destLong = savedInstanceState.getDouble("destLong", 0);
            sourceAddress = savedInstanceState.getString("sourcecAddress");
            destAddress = savedInstanceState.getString("destAddress");
            fromTv.setText(sourceAddress);
            toTv.setText(destAddress);
            // The restored flags keep routing a pending picker result to the side that was tapped
            // before recreation.
            fromClicked = savedInstanceState.getBoolean("fromClicked");
            toClicked = savedInstanceState.getBoolean("toClicked");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home finishes this activity, then the item still goes to the superclass.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Configures the support action bar with the logo, a bold "Route Map" title and an up arrow.
     */
    private void setActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setLogo(R.drawable.ic_launcher);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(Html.fromHtml("<b>Route Map</b>"));// setting action
        // bar label
        actionBar.setDisplayShowTitleEnabled(true);
    }

    /**
     * Marks From as the side being edited before the dialog opens, so the picker's result is
     * applied to it.
     */
    public void fromButtonClicked(View v) {
        fromClicked = true;
        toClicked = false;
        showEditLocationContextMenu();
    }

    /**
     * Marks To as the side being edited and clears From, leaving exactly one flag set.
     */
    public void toButtonClicked(View v) {
        toClicked = true;
        fromClicked = false;
        showEditLocationContextMenu();
    }

    /**
     * Builds the "Edit Location" dialog; tapping item 0 starts address entry and item 1 starts the
     * map picker, each for a result.
     */
    private void showEditLocationContextMenu() {

        final String[] menuItems = {"Enter Address", "Select on Map"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Edit Location");
        builder.setItems(menuItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent enterLocationIntent = new Intent(
                            RouteMapActivity.this, EnterLocationActivity.class);
                    // The From picker opens at the source point, or at the dest value wherever
                    // source is still zero, each coordinate chosen on its own.
                    if (fromClicked) {
                        enterLocationIntent
                                .putExtra(
                                        "user_lattitude",
                                        sourceLat != 0 ? sourceLat : destLat);
                        enterLocationIntent.putExtra("user_longitude",
                                sourceLong != 0 ? sourceLong : destLong);
                    } else if (toClicked) {
                        // The To picker opens at the dest point, falling back to the source value
                        // wherever dest is zero; with nothing chosen, both extras are 0.
                        enterLocationIntent
                                .putExtra("user_lattitude",
                                        destLat == 0 ? sourceLat : destLat);
                        enterLocationIntent.putExtra("user_longitude",
                                destLong == 0 ? sourceLong : destLong);
                    }
                    startActivityForResult(enterLocationIntent,
                            ENTER_LOCATION_CONSTANT);
                } else if (which == 1) {
                    Intent selectOnMapIntent = new Intent(RouteMapActivity.this,
                            SelectOnMapActivity.class);
                    // Same starting point as address entry, so the map picker opens where the user
                    // already is.
                    if (fromClicked) {
                        selectOnMapIntent
                                .putExtra(
                                        "user_lattitude",
                                        sourceLat != 0 ? sourceLat : destLat);
                        selectOnMapIntent.putExtra("user_longitude",
                                sourceLong != 0 ? sourceLong : destLong);
                    } else if (toClicked) {
                        selectOnMapIntent
                                .putExtra("user_lattitude",
                                        destLat == 0 ? sourceLat : destLat);
                        selectOnMapIntent.putExtra("user_longitude",
                                destLong == 0 ? sourceLong : destLong);
                    }
                    startActivityForResult(selectOnMapIntent,
                            SELECT_LOCATION_ON_MAP_CONSTANT);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Applies a picker result to the flagged side only; which picker returned decides whether the
     * address is known now or must be looked up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent results) {
        super.onActivityResult(requestCode, resultCode, results);
        // Request code and result code are checked together, so a cancelled picker matches neither
        // branch and nothing changes.
        if (requestCode == SELECT_LOCATION_ON_MAP_CONSTANT
                && resultCode == Activity.RESULT_OK) {
            // A location picked on the map has no address yet, so look it up
            if (fromClicked) {
                // The point is saved now, while the From view shows its previous text until the
                // lookup reply comes back.
                sourceLat = results.getDoubleExtra("user_lattitude", 0);
                sourceLong = results.getDoubleExtra("user_longitude", 0);
                // The coordinates go into the latlng parameter as plain double text, e.g.
                // latlng=12.97,77.59.
                new NetworkAsyncTask("REVERSE_GEOCODING_FROM", this).execute("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + sourceLat + "," + sourceLong);
            } else if (toClicked) {
                destLat = results.getDoubleExtra("user_lattitude", 0);
                destLong = results.getDoubleExtra("user_longitude", 0);
                new NetworkAsyncTask("REVERSE_GEOCODING_TO", this).execute("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + destLat + "," + destLong);
            }
        } else if (requestCode == ENTER_LOCATION_CONSTANT
                && resultCode == Activity.RESULT_OK) {
            // Address entry supplies coordinates and address at once, so the view is updated
            // without a lookup.
            if (fromClicked) {
                sourceLat = results.getDoubleExtra("user_lattitude", 0);
                sourceLong = results.getDoubleExtra("user_longitude", 0);
                sourceAddress = results.getStringExtra("userAddress");
                fromTv.setText(sourceAddress);
            } else if (toClicked) {
                destLat = results.getDoubleExtra("user_lattitude", 0);
                destLong = results.getDoubleExtra("user_longitude", 0);
                destAddress = results.getStringExtra("userAddress");
                toTv.setText(destAddress);
            }
        }
    }

    @Override
    public void onNetworkTaskResult(String action, Object result) {
        // These tags must match the ones given to NetworkAsyncTask in onActivityResult. They name
        // the side the request was sent for, so a From or To tap before the reply changes nothing.
        boolean forFrom = action.equals("REVERSE_GEOCODING_FROM");
        boolean forTo = action.equals("REVERSE_GEOCODING_TO");
        // Replies carrying any other tag fall through untouched.
        if (forFrom || forTo) {
            // A null reply marks that side "Not Available" and stores it as the address, so it is
            // saved with the state.
            if (result == null) {
                if (forFrom) {
                    fromTv.setText(sourceAddress = "Not Available");
                } else if (forTo) {
                    toTv.setText(destAddress = "Not Available");
                }
                return;
            }
            if (forFrom) {
                try {
                    // The address is the formatted_address of the first element in results; if the
                    // array is empty, the key is absent, the value is not a string or the JSON is
                    // malformed, the catch runs.
                    sourceAddress = (String) new JSONObject(result.toString())
                            .getJSONArray("results").getJSONObject(0).get(
                                    "formatted_address");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // This fallback reads "Not available" with a lowercase a, while a null reply
                    // shows "Not Available".
                    sourceAddress = "Not available";
                }
                fromTv.setText(sourceAddress);
            } else if (forTo) {
                try {
                    destAddress = (String) new JSONObject(result.toString())
                            .getJSONArray("results").getJSONObject(0).get(
                                    "formatted_address");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    destAddress = "Not available";
                }
                toTv.setText(destAddress);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // From is checked first, so with no locations chosen the toast asks for From before To.
        if (v.getId() == R.id.routeMapButton) {
            if (sourceLat != 0 && sourceLong != 0) {
                if (destLat != 0 && destLong != 0) {
                    String uri = "http://maps.google.com/maps?saddr="
                            + sourceLat + "," + sourceLong + "&daddr="
                            + destLat + "," + destLong;
                    String uriDirection = uri + "&dirflg=d";
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uriDirection));
                    // The explicit class name aims the intent at the maps app's activity; if that
                    // activity is not present, startActivity throws ActivityNotFoundException and
                    // the catch retries.
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // If the Google Maps app is not installed, let any app
                        // that handles the link open the directions
                        Intent unrestrictedIntent = new Intent(
                                android.content.Intent.ACTION_VIEW, Uri
                                .parse(uriDirection));
                        // NO_HISTORY keeps the activity that handles the link off the back stack
                        // once the user leaves it.
                        unrestrictedIntent
                                .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                        | Intent.FLAG_FROM_BACKGROUND);
                        startActivity(unrestrictedIntent);
                    }
                } else {
                    showToast("Choose To Location");
                }
            } else {
                showToast("Choose From Location");
            }
        }
    }

    /**
     * Keys must match those read in onCreate exactly, including the "sourcecLat", "sourcecLong"
     * and "sourcecAddress" spellings; otherwise the restored values fall back to 0, null or false.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putDouble("sourcecLat", sourceLat);
        outState.putDouble("sourcecLong", sourceLong);
        outState.putDouble("destLat", destLat);
        outState.putDouble("destLong", destLong);
        outState.putString("sourcecAddress", sourceAddress);
        outState.putString("destAddress", destAddress);
        outState.putBoolean("fromClicked", fromClicked);
        outState.putBoolean("toClicked", toClicked);
        super.onSaveInstanceState(outState);
    }

    /**
     * Wraps the toast in runOnUiThread so callers on any thread can use it.
     */
    protected void showToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast
                        .makeText(RouteMapActivity.this, message, Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    @Override
    public void onPause() {
        // Pausing before super.onPause, resuming after super.onResume and destroying before
        // super.onDestroy keeps the ad in step with the activity.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
