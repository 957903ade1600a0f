/*
 * Lets the user pick a place on a map and hands its coordinates and name back to the calling
 * screen. Starting coordinates come in as intent extras and centre the map once it is ready. With
 * the checkbox ticked, typing runs a Places autocomplete lookup on every third character, and
 * choosing a suggestion fetches that place's details to get its latitude and longitude. With the
 * checkbox unticked, the Find button geocodes the free text on a worker thread. Both paths fill
 * selectedLocation, selectedLocationLat and selectedLocationLang, which the Done button returns
 * with RESULT_OK.
 */
package com.normevik.android.whereami;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.normevik.android.whereami.controllers.RequestController;
import com.normevik.android.whereami.models.AutofillPlace;
import com.normevik.android.whereami.net.ServiceStub;
import com.normevik.android.whereami.utils.ApplicationConstants;
import com.normevik.android.whereami.utils.Util;

import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both buttons and as the callback that receives the map from the
 * map fragment.
 */
public class EnterLocationActivity extends AppCompatActivity implements View.OnClickListener, ApplicationConstants,
		OnMapReadyCallback {
	private GoogleMap googleMap;
	private ActionBar actionBar;
	/**
	 * A value of 0.0 in either coordinate means nothing is selected; the Done handler treats it
	 * that way and returns no result.
	 */
	private double selectedLocationLat, selectedLocationLang;
	/**
	 * Starting coordinates from the launching intent, 0 when the extras are absent.
	 */
	private double prevLat;
	private double prevLang;
	/**
	 * Name returned as "userAddress"; null means no selection.
	 */
	public String selectedLocation;
	private AutoCompleteTextView locationAutoField;
	private ProgressBar progressWheelOfLocation;
	private Button searchButton;
	/**
	 * The autocomplete lookup in flight, if any; onPostExecute sets it back to null, and a newer
	 * keystroke cancels it before starting another.
	 */
	private GetMatchingPlacesTask getMatchingPlacesTask;
	private ArrayAdapter<String> locationAutoFillTextViewAdapter;
	/**
	 * Suggestions from the last successful lookup, null until one succeeds; the Search path only
	 * accepts text equal to one of these names.
	 */
	private ArrayList<AutofillPlace> matchingLocationsList;
	private CheckBox checkBox;
	private Button doneButton;
	/**
	 * Lookups fire only when the trimmed text length is a multiple of this value: typing "London"
	 * triggers them at "Lon" (3) and "London" (6), not at lengths 4 or 5.
	 */
	int LOCATION_AUTOFILL_KEYSTROKE_LENGTH = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_location_screen);
		setActionBar();
		Intent i = getIntent();
		// Both keys are the same ones the Done handler writes, and a missing extra yields 0, which
		// onMapReady shows at world zoom.
		prevLang = i.getDoubleExtra("user_longitude", 0);
		prevLat = i.getDoubleExtra("user_lattitude", 0);
		try {
			// Only requests the map; googleMap stays null until onMapReady, so map code elsewhere
			// checks for null.
			initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		locationAutoField = (AutoCompleteTextView) findViewById(R.id.locationAutoCompleteTextView);
		progressWheelOfLocation = (ProgressBar) findViewById(R.id.progressWheelOfLocation);
		searchButton = (Button) findViewById(R.id.searchButtonInCreateNewRequestScreen);
		doneButton = (Button) findViewById(R.id.doneButton);
		doneButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.autoFillCheckBox);
		// Switches between autocomplete mode and free-text mode by relabelling the search button;
		// onClick dispatches on these exact label strings, so both places must change together.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					searchButton.setText("Search");
					locationAutoField.setHint("Start typing location");
				} else {
					searchButton.setText("Find");
					locationAutoField.setHint("Enter location");
				}
			}
		});
		locationAutoField.addTextChangedListener(locationAutoFieldWatcher);
		// Lets the dropdown appear from the first character once an adapter holding suggestions is
		// attached.
		locationAutoField.setThreshold(1);
		locationAutoField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String location = locationAutoField.getText().toString().trim();
				// appending "." keeps the text watcher from starting a new lookup
				if (location.length() % LOCATION_AUTOFILL_KEYSTROKE_LENGTH == 0) {
					// For example, picking "Lyon, France" (12 characters, a multiple of 3) sets
					// the text to "Lyon, France." (13), and locationSearchButtonClicked strips the
					// dot again before matching.
					locationAutoField.setText(location + ".");
				}
				locationSearchButtonClicked();
			}
		});

		// if device has no hardware navigation menu key, need this to show
		// overflow menu
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Any failure, such as the field not existing on this platform, is swallowed by the
			// catch below, leaving the default menu behaviour.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			// Ignore
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Map-type items have no effect until onMapReady has stored the map.
		if (googleMap != null) {
			// Handle item selection
			switch (item.getItemId()) {
			case R.id.normal:
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			case R.id.hybrid:
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;
			case R.id.satelite:
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			case R.id.terrain:
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				break;
			default:
				break;
			}
		}
		// The up button closes the screen without setting a result.
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.map_types_menu, menu);
	    return true;
	}

	/**
	 * Matches the typed text, ignoring case, against the last suggestions and starts a details
	 * lookup for the match. Text that matches nothing does nothing and shows no message. A null
	 * suggestion list only produces a toast.
	 */
	private void locationSearchButtonClicked() {
		String enteredAddress = locationAutoField.getText().toString().trim();
		// Removes the dot that onItemClick may have appended, so the text equals the suggestion
		// name.
		if (enteredAddress.endsWith(".")) {
			enteredAddress = enteredAddress.substring(0, enteredAddress.length() - 1);
		}
		// hide key pad
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(locationAutoField.getWindowToken(), 0);

		boolean isAddressValid = false;
		int addressPosition = 0;
		if (matchingLocationsList != null) {
			if (enteredAddress.length() < 1) {
				return;
			}
			// The loop does not stop at the first hit, so if two suggestions share a name the
			// later one is used.
			for (int i = 0; i < matchingLocationsList.size(); i++) {
				if (matchingLocationsList.get(i).getPlaceName().equalsIgnoreCase(enteredAddress)) {
					isAddressValid = true;
					addressPosition = i;
				}
			}
			if (isAddressValid) {
				AutofillPlace place = matchingLocationsList.get(addressPosition);
				String placeReference = place.getPlaceReference();
				String locationName = place.getPlaceName();
				if (Util.isConnectionAvailable(EnterLocationActivity.this)) {
					// Clears the old selection before fetching, so if the details lookup fails,
					// Done has nothing to return.
					selectedLocationLat = 0.0;
					selectedLocationLang = 0.0;
					selectedLocation = null;
					new GetSelectedLocationDetailsTask().execute(placeReference, locationName);
				} else {
					showToast(getResources().getString(R.string.noConnectionFound));
				}

			}
		} else {
			showToast("No Location Found");
		}
	}

	/**
	 * Centres the map on the incoming coordinates. Setup errors, including a refused my-location
	 * layer, are caught and printed.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		// Set-up failures are printed, as they are for initilizeMap in onCreate.
		try {
			googleMap.clear();
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setRotateGesturesEnabled(true);
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(prevLat, prevLang)));
			// Zoom 15 only when both coordinates are non-zero. Otherwise it uses zoom 1, so a
			// launch without extras shows the world around (0, 0).
			if (prevLang != 0d && prevLat != 0d) {
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
			}else{
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * This method shows AlertDialog when Query Limit Is Over
	 * @param message
	 */
	public void showOverQueryLimitAlertDialog(String message) {
	    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
	    builder1.setTitle("Alert");
	    builder1.setMessage(message);
	    builder1.setCancelable(false);
	    builder1.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	            dialog.cancel();
	        }
	    });
	    AlertDialog alert11 = builder1.create();
	    alert11.show();
	}

	/**
	 * This method initializes the map
	 * 
	 * @see GooglePlayServicesUtil
	 * @see GoogleMap
	 * 
	 */
	private void initilizeMap() {
		if (googleMap == null) {
			int errCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
			// Showing status
			if (errCode != ConnectionResult.SUCCESS) {

				GooglePlayServicesUtil.getErrorDialog(errCode, this, 10).show();

			} else {
				// Google Play Services are available
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.mapFragment);
				// The map arrives later in onMapReady, which sets it up. Until then googleMap stays null.
				mapFragment.getMapAsync(this);
			}
		}
	}

	/**
	 * Enabling home-as-up routes the up button to the android.R.id.home branch of
	 * onOptionsItemSelected. The title is rendered bold through Html.fromHtml.
	 */
	private void setActionBar() {
		// Set up the action bar.
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setLogo(R.drawable.ic_launcher);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Html.fromHtml("<b>Enter Address</b>"));
		actionBar.setDisplayShowTitleEnabled(true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (googleMap != null) {
			googleMap.clear();
		}
	}

	/**
	 * Runs autocomplete as the text changes. Emptying the field cancels any running lookup, clears
	 * the selection and detaches the suggestions. Otherwise it starts a fresh lookup at each
	 * multiple-of-three length, but only in autocomplete mode with a connection.
	 */
	private TextWatcher locationAutoFieldWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String enteredLocation = locationAutoField.getText().toString().trim();

			if (enteredLocation.length()  < 1) {
				// When a lookup is running, emptying the field clears the selection in either
				// mode; when none is running, only Find mode clears it.
				if (getMatchingPlacesTask != null && getMatchingPlacesTask.getStatus() == AsyncTask.Status.RUNNING) {
					getMatchingPlacesTask.cancel(true);
					progressWheelOfLocation.setVisibility(View.GONE);
					selectedLocationLat = 0.0;
					selectedLocationLang = 0.0;
					selectedLocation = null;
					locationAutoFillTextViewAdapter = null;
					locationAutoField.setAdapter(locationAutoFillTextViewAdapter);
				} else if (!checkBox.isChecked()) {
					selectedLocationLat = 0.0;
					selectedLocationLang = 0.0;
					selectedLocation = null;
				}
				return;
			}

			if (enteredLocation.length() % LOCATION_AUTOFILL_KEYSTROKE_LENGTH == 0) {

				// Without a connection, autocomplete mode shows a toast and Find mode does nothing
				// here, since Find geocodes on click.
				if (Util.isConnectionAvailable(EnterLocationActivity.this) && checkBox.isChecked()) {
					// Cancelling the older lookup keeps a slow earlier response from overwriting
					// suggestions for newer text.
					if (getMatchingPlacesTask != null && getMatchingPlacesTask.getStatus() == AsyncTask.Status.RUNNING) {
						getMatchingPlacesTask.cancel(true);
						progressWheelOfLocation.setVisibility(View.GONE);
					}
					// Stored before execute so doInBackground can pass this same task object to
					// RequestController.
					getMatchingPlacesTask = new GetMatchingPlacesTask();
					getMatchingPlacesTask.execute(enteredLocation);
				} else {
					if (checkBox.isChecked()) {
						showToast(getResources().getString(R.string.noConnectionFound));
					}
				}
			}
		}

	};

	/**
	 * The search button's action depends on its current label, set by the checkbox listener:
	 * "Search" matches against suggestions and "Find" geocodes the raw text.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.searchButtonInCreateNewRequestScreen:
			if (searchButton.getText().toString().equals("Search")) {
				locationSearchButtonClicked();
			} else if (searchButton.getText().toString().equals("Find")) {
				// hide key pad
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(locationAutoField.getWindowToken(), 0);

				// Declared final so the worker thread below can capture it.
				final String enteredAddress = locationAutoField.getText().toString().trim();
				if (enteredAddress.length() < 1) {
					return;
				}
				if (Util.isConnectionAvailable(EnterLocationActivity.this)) {

					// call in new thread
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Geocoder geocoder = new Geocoder(EnterLocationActivity.this);
								// Asks for up to 5 matches and uses only the first.
								List<Address> addressList = geocoder.getFromLocationName(enteredAddress, 5);
								if (addressList != null && addressList.size() >= 1) {
									Address address = addressList.get(0);
									selectedLocationLat = address.getLatitude();
									selectedLocationLang = address.getLongitude();
									selectedLocation = enteredAddress;
									if (googleMap != null) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												googleMap.clear();
												googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(
														selectedLocationLat, selectedLocationLang)));
												googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
												googleMap.addMarker(new MarkerOptions().position(new LatLng(
														selectedLocationLat, selectedLocationLang)));

											}
										});
									}
								} else {
									// showToast posts to the UI thread itself, so it can be called
									// from this worker thread.
									showToast("Couldn't find this location");
								}

							} catch (Exception e) {
								e.printStackTrace();
								showToast("Couldn't find this location");
							}
						}
					}).start();
				} else {
					showToast("Please check your internet connection");
				}

			}
			break;
		case R.id.doneButton:

			// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
			if (selectedLocation == null || selectedLocationLat == 0d || selectedLocationLang == 0d) {
				finish();
				return;
			}

			Intent intent = new Intent();
			// The keys match those onCreate reads as the starting position.
			intent.putExtra("user_lattitude", selectedLocationLat);
			intent.putExtra("user_longitude", selectedLocationLang);
			intent.putExtra("userAddress", selectedLocation);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen while a lookup runs cancels it and resets the selection and
		// suggestions, as emptying the field does.
		if (getMatchingPlacesTask != null && getMatchingPlacesTask.getStatus() == AsyncTask.Status.RUNNING) {
			getMatchingPlacesTask.cancel(true);
			progressWheelOfLocation.setVisibility(View.GONE);
			selectedLocationLat = 0.0;
			selectedLocationLang = 0.0;
			selectedLocation = null;
			locationAutoFillTextViewAdapter = null;
			locationAutoField.setAdapter(locationAutoFillTextViewAdapter);
		}
	}

	/**
	 * Posts to the UI thread, so background code and worker threads can call it directly.
	 */
	protected void showToast(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(EnterLocationActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * AsyncTask To get matching locations
	 */
	private class GetMatchingPlacesTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressWheelOfLocation.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The input is URL-encoded, so spaces, "&" and "#" stay part of it.
			String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + Uri.encode(params[0].toString())
					+ "&key=" + getResources().getString(R.string.google_api_key) + "&sensor=false";
			// The result of the RequestController call; it stays null if an exception occurs.
			Object obj = null;
			try {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				String countryCode = sharedPref.getString("countryCode", null);
				// A saved countryCode limits suggestions to one country; for a stored value "fr"
				// the URL gains "&components=country:fr".
				if (countryCode != null) {
					url = url + "&components=country:" + countryCode;
				}
				RequestController requestController = new RequestController(EnterLocationActivity.this, 0.0, 0.0);
				obj = requestController.getMatchingPlaces(url.replace(" ", "+"), getMatchingPlacesTask);
				// Each listed status is reported to the user and then replaced by null.
				// ZERO_RESULTS gets a toast and OVER_QUERY_LIMIT a dialog posted to the UI thread;
				// the others show the raw status text. onPostExecute then takes its non-list
				// branch and hides the keyboard.
				if (obj != null && obj instanceof String
						&& (obj.toString().equals("ZERO_RESULTS") || obj.toString().equals("INVALID_REQUEST") || obj.toString().equals("OVER_QUERY_LIMIT") || obj.toString().equals("REQUEST_DENIED"))) {
					if (obj.toString().equals("ZERO_RESULTS")) {
						showToast("No Locations Found");
					}else if(obj.toString().equals("OVER_QUERY_LIMIT")){
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								showOverQueryLimitAlertDialog(getResources().getString(R.string.queryLimitIsOverAlertMessage));
								
							}
						});
					
					} else {
						showToast(obj.toString());
					}
					obj = null;
				}
				// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so this
				// returned value is never shown.
				if (isCancelled()) {
					return "Cancelled";
				}
			} catch (UnknownHostException e) {
				showToast("Connection error.\nPlease check your internet connection");
				if (isCancelled()) {
					return null;
				}
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				showToast("Connection Timed out\nPlease try again later");
				if (isCancelled()) {
					return null;
				}
				e.printStackTrace();
			} catch (InterruptedException e) {
				if (isCancelled()) {
					return null;
				}
				e.printStackTrace();
			} catch (Exception e) {
				if (isCancelled()) {
					return null;
				}
				e.printStackTrace();
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object matchingPlaces) {
			super.onPostExecute(matchingPlaces);
			progressWheelOfLocation.setVisibility(View.GONE);
			if (matchingPlaces != null && matchingPlaces instanceof ArrayList) {
				matchingLocationsList = (ArrayList<AutofillPlace>) matchingPlaces;
				String[] places = new String[matchingLocationsList.size()];
				for (int i = 0; i < matchingLocationsList.size(); i++) {
					places[i] = matchingLocationsList.get(i).getPlaceName();
				}
				locationAutoFillTextViewAdapter = new ArrayAdapter<String>(EnterLocationActivity.this,
						R.layout.autofill_item_layout, R.id.autofill_item_textview, places);
				locationAutoField.setAdapter(locationAutoFillTextViewAdapter);
				
				// re-set the text without triggering the watcher so the suggestion list shows
				locationAutoField.removeTextChangedListener(locationAutoFieldWatcher);
				locationAutoField.setText(locationAutoField.getText().toString().trim());
				// Puts the cursor back at the end after the text is re-set.
				locationAutoField.setSelection(locationAutoField.getText().toString().trim().length());
				locationAutoField.addTextChangedListener(locationAutoFieldWatcher);
				
			} else {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(locationAutoField.getWindowToken(), 0);
			}
			// Cleared on both branches, so the watcher and onStop see no running lookup
			// afterwards.
			getMatchingPlacesTask = null;
		}
	}

	/**
	 * AsyncTask To get details of the selected location
	 */
	private class GetSelectedLocationDetailsTask extends AsyncTask<Object, Object, Object> {
		String locationDetailsResponse = null;
		String selectedPlaceName = null;

		@Override
		protected Object doInBackground(Object... params) {
			String placeReference = params[0].toString();
			selectedPlaceName = params[1].toString();
			// Spaces are stripped from the whole URL before the request is sent.
			String url = "https://maps.googleapis.com/maps/api/place/details/json?reference=" + placeReference + "&key="
					+ getResources().getString(R.string.google_api_key) + "&sensor=false";
			try {
				ServiceStub serviceStub = new ServiceStub(EnterLocationActivity.this);
				locationDetailsResponse = serviceStub.doHttpGetRequest(url.replace(" ", ""), getMatchingPlacesTask);
				if (isCancelled()) {
					return null;
				}
			} catch (UnknownHostException e) {
				showToast("Connection error.\nPlease check your internet connection");
				if (isCancelled()) {
					return null;
				}
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				showToast("Connection Timed out\nPlease try again later");
				if (isCancelled()) {
					return null;
				}
				e.printStackTrace();
			} catch (InterruptedException e) {
				if (isCancelled()) {
					return null;
				}
				e.printStackTrace();
			} catch (Exception e) {
				if (isCancelled()) {
					return null;
				}
				e.printStackTrace();
			}
			return locationDetailsResponse;
		}

		@Override
		protected void onPostExecute(Object locationDetailsResponse) {
			// Reads status, then result.geometry.location.lat and lng. For example,
			// {"status":"OK","result":{"geometry":{"location":{"lat":45.76,"lng":4.83}}}} selects
			// (45.76, 4.83), drops a marker there and zooms to 15. Any other status, or a parse
			// error, leaves the selection cleared.
			if (locationDetailsResponse != null && locationDetailsResponse instanceof String) {

				try {
					JSONObject responseObject = new JSONObject(locationDetailsResponse.toString());
					String statusStr = responseObject.get("status").toString();
					if (statusStr.equalsIgnoreCase("ok")) {
						JSONObject resultObject = new JSONObject(responseObject.get("result").toString());
						JSONObject locationObject = (JSONObject) resultObject.get("geometry");
						JSONObject lattitudeLongitudeObject = (JSONObject) locationObject.get("location");
						selectedLocationLat = Double.parseDouble(lattitudeLongitudeObject.get("lat").toString());
						selectedLocationLang = Double.parseDouble(lattitudeLongitudeObject.get("lng").toString());
						selectedLocation = selectedPlaceName;
						if (googleMap != null) {
							googleMap.clear();
							googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(selectedLocationLat,
									selectedLocationLang)));
							googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
							googleMap.addMarker(new MarkerOptions().position(new LatLng(selectedLocationLat,
									selectedLocationLang)));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
