/*
 * Lets the user choose a From and a To location and shows the straight-line distance between them
 * in kilometres. A From or To tap sets a side flag and opens a dialog that launches either an
 * address-entry screen or a map picker. onActivityResult then stores the returned coordinates for
 * the flagged side. A typed address arrives with its text, while a map pick starts a
 * reverse-geocoding request whose reply, handled in onNetworkTaskResult, fills in the address.
 * Coordinates, addresses and flags live in fields carried across recreation through the
 * saved-instance bundle, and a zero coordinate means that side has not been chosen.
 */
package com.normevik.android.whereami;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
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
 * Acts as the click listener for the distance button and as the callback NetworkAsyncTask calls
 * with each reply.
 */
public class HowFarActivity extends AppCompatActivity implements
        View.OnClickListener, ApplicationConstants, NetworkAsyncTask.OnBackgroundTaskResult {

    private Button distanceButton;
    private TextView fromTv;
    private TextView toTv;

    /**
     * Exactly one of these is true after a From or To tap. Together they decide which side a
     * picker result updates. Both start false, and a result that arrives with
     * neither set changes nothing.
     */
    private boolean fromClicked;
    private boolean toClicked;

    /**
     * Request codes given to startActivityForResult; onActivityResult tells the two pickers apart
     * by them, so the two values must stay distinct.
     */
    private static final int SELECT_LOCATION_ON_MAP_CONSTANT = 111;
    private static final int ENTER_LOCATION_CONSTANT = 222;

    /**
     * From-side (source) and To-side (dest) coordinates. While a value is zero, onClick refuses to
     * measure and the pickers fall back to the other side's value.
     */
    private double sourceLat;
    private double sourceLong;
    private double destLat;
    private double destLong;
    private LinearLayout mainContainer;

    /**
     * Address text shown in the From and To views, kept so it can be saved and restored along with
     * the coordinates.
     */
    private String sourceAddress;
    private String destAddress;

    private ActionBar actionBar;
    /**
     * Banner ad view, loaded once in onCreate and then paused, resumed and destroyed along with
     * the activity.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_far);

        // The ad request uses default settings and is loaded as soon as the layout is in place.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        fromTv = (TextView) findViewById(R.id.fromTextView);

        toTv = (TextView) findViewById(R.id.toTextView);

        distanceButton = (Button) findViewById(R.id.distance);
        distanceButton.setOnClickListener(this);

        mainContainer = (LinearLayout) findViewById(R.id.howFarMainContaineer);

        Intent incomingIntent = getIntent();

        // The launching screen may pass a position and address that become the initial From side;
        // missing extras leave the coordinates at 0.
        sourceLat = incomingIntent.getDoubleExtra("user_lattitude", 0);
        sourceLong = incomingIntent.getDoubleExtra("user_longitude", 0);
        sourceAddress = incomingIntent.getStringExtra("userAddress");
        // The address is shown only when both coordinates are non-zero and the address has visible
        // text, so a null, blank or whitespace-only address leaves the From view as laid out.
        if (sourceLat != 0 && sourceLong != 0 && sourceAddress != null
                && !sourceAddress.trim().equals("")
                && sourceAddress.trim().length() >= 1) {
            fromTv.setText(sourceAddress);
        }

        setActionBar();

        // This runs after the intent extras are read, so after recreation the saved values replace
        // what the intent supplied, including a From side the user has since changed.
        if (savedInstanceState != null) {
            sourceLat = savedInstanceState.getDouble("sourcecLat", 0);
            sourceLong = savedInstanceState.getDouble("sourcecLong", 0);
            destLat = savedInstanceState.getDouble("destLat", 0);
            destLong = savedInstanceState.getDouble("destLong", 0);
            sourceAddress = savedInstanceState.getString("sourcecAddress");
            destAddress = savedInstanceState.getString("destAddress");
            fromTv.setText(sourceAddress);
            toTv.setText(destAddress);
            // Restoring the flags lets a picker result that arrives after recreation still reach
            // the side the user tapped.
            fromClicked = savedInstanceState.getBoolean("fromClicked");
            toClicked = savedInstanceState.getBoolean("toClicked");

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up/home button closes this screen; the item is still handed to the superclass
        // afterwards.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives the support action bar the launcher logo, a bold title and an up arrow that
     * onOptionsItemSelected handles.
     */
    private void setActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setLogo(R.drawable.ic_launcher);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(Html.fromHtml("<b>How Far?</b>"));// setting action
        // bar label
        actionBar.setDisplayShowTitleEnabled(true);
    }

    /**
     * Takes a View so it can serve as a click handler. It sets the flags before the dialog opens,
     * so the later picker result is applied to From.
     */
    public void fromButtonClicked(View v) {
        fromClicked = true;
        toClicked = false;
        showEditLocationContextMenu();
    }

    /**
     * Mirror of fromButtonClicked; clearing fromClicked is what keeps exactly one flag set.
     */
    public void toButtonClicked(View v) {
        toClicked = true;
        fromClicked = false;
        showEditLocationContextMenu();
    }

    /**
     * Shows a two-item dialog. Item 0 opens address entry and item 1 opens the map picker, each
     * started for a result under its own request code.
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
                            HowFarActivity.this, EnterLocationActivity.class);
                    // Seeds the picker with the side being edited, or with the other side while
                    // this one is zero. Latitude and longitude fall back separately: editing From
                    // with source (0, 0) and dest (51.5, -0.12) passes 51.5 and -0.12.
                    if (fromClicked) {
                        enterLocationIntent
                                .putExtra(
                                        "user_lattitude",
                                        sourceLat != 0 ? sourceLat : destLat);
                        enterLocationIntent.putExtra("user_longitude",
                                sourceLong != 0 ? sourceLong : destLong);
                    } else if (toClicked) {
                        // For To the fallback runs the other way, so a first To pick opens at the
                        // From point; with neither side set, both extras are 0.
                        enterLocationIntent
                                .putExtra("user_lattitude",
                                        destLat == 0 ? sourceLat : destLat);
                        enterLocationIntent.putExtra("user_longitude",
                                destLong == 0 ? sourceLong : destLong);
                    }
                    startActivityForResult(enterLocationIntent,
                            ENTER_LOCATION_CONSTANT);
                } else if (which == 1) {
                    Intent selectOnMapIntent = new Intent(HowFarActivity.this,
                            SelectOnMapActivity.class);
                    // Uses the same seeding as address entry, so both pickers start from the same
                    // point.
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
     * Handles picker results. Any result code other than RESULT_OK leaves all state unchanged, and
     * only the side named by the flags from the last tap is updated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent results) {
        super.onActivityResult(requestCode, resultCode, results);

        if (resultCode == Activity.RESULT_OK) {
            // The last distance shown is cleared because one end has changed, so the user must tap
            // again to measure.
            distanceButton.setText("Distance");
            // A location picked on the map has no address yet, so look it up
            if (requestCode == SELECT_LOCATION_ON_MAP_CONSTANT) {
                // The coordinates are stored at once, but the From view keeps its old text until
                // the geocoding reply arrives.
                if (fromClicked) {
                    sourceLat = results.getDoubleExtra("user_lattitude", 0);
                    sourceLong = results.getDoubleExtra("user_longitude", 0);
                    // The latlng parameter is the plain text of the two doubles, e.g.
                    // latlng=59.91,10.75.
                    new NetworkAsyncTask("REVERSE_GEOCODING_FROM", this).execute("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + sourceLat + "," + sourceLong);
                } else if (toClicked) {
                    destLat = results.getDoubleExtra("user_lattitude", 0);
                    destLong = results.getDoubleExtra("user_longitude", 0);
                    new NetworkAsyncTask("REVERSE_GEOCODING_TO", this).execute("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + destLat + "," + destLong);
                }
            } else if (requestCode == ENTER_LOCATION_CONSTANT) {
                // Address entry returns coordinates and address together, so the view is updated
                // here with no network lookup.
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
    }

    @Override
    public void onNetworkTaskResult(String action, Object result) {
        // These tags must match the ones given to NetworkAsyncTask in onActivityResult. They name
        // the side the request was sent for, so a From or To tap before the reply changes nothing.
        boolean forFrom = action.equals("REVERSE_GEOCODING_FROM");
        boolean forTo = action.equals("REVERSE_GEOCODING_TO");
        if (forFrom || forTo) {
            // On a null reply, "Not Available" is stored as the address as well as shown, so it is
            // also what gets saved on rotation.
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
                    // Takes formatted_address from the first entry of the reply's results array.
                    // An empty array, a missing key, a non-string value or malformed JSON all
                    // throw and fall back to "Not Available".
                    sourceAddress = (String) new JSONObject(result.toString())
                            .getJSONArray("results").getJSONObject(0).get(
                                    "formatted_address");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    sourceAddress = "Not Available";
                }
                fromTv.setText(sourceAddress);
            } else if (forTo) {
                try {
                    destAddress = (String) new JSONObject(result.toString())
                            .getJSONArray("results").getJSONObject(0).get(
                                    "formatted_address");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    destAddress = "Not Available";
                }
                toTv.setText(destAddress);
            }
        }
    }

    /**
     * Only the distance button is handled. From is checked before To, so with neither side chosen
     * the user is asked for From first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.distance) {
            if (sourceLat != 0 && sourceLong != 0) {
                if (destLat != 0 && destLong != 0) {

                    // The Location objects serve only for their distance calculation, so no
                    // provider name is given.
                    String provider = null;

                    // Create a new Location object and set the latitude and
                    // longitude for the source location
                    Location sourceLocation = new Location(provider);
                    sourceLocation.setLatitude(sourceLat);
                    sourceLocation.setLongitude(sourceLong);

                    // Create a new Location object and set the latitude and
                    // longitude for the destination location
                    Location destLocation = new Location(provider);
                    destLocation.setLatitude(destLat);
                    destLocation.setLongitude(destLong);
                    try {
                        // distanceTo returns metres, and dividing by 1000 gives kilometres: 1534 m
                        // becomes 1.534 and is shown as "Distance 1.53 KM away". String.format
                        // uses the default locale, so the decimal separator may be a comma.
                        float distance = sourceLocation
                                .distanceTo(destLocation) / 1000;
                        distanceButton.setText("Distance "
                                + String.format("%.2f", distance) + " KM away");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Something went wrong",
                                Toast.LENGTH_SHORT).show();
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
     * Key names must match the ones read in onCreate exactly, including the "sourcecLat",
     * "sourcecLong" and "sourcecAddress" spellings; otherwise the restored values come back as 0,
     * null or false.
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
     * Posts the toast to the UI thread so it can be called from any thread; it shows for the long
     * duration.
     */
    protected void showToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(HowFarActivity.this, message,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity pauses, resumed only after super.onResume, and
        // destroyed before super.onDestroy.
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
