/*
 * Lets the user pick a point on a map and return it to the caller. onCreate reads the starting
 * position from the intent into prevLat and prevLang, then asks the map fragment for its map.
 * onMapReady later uses those fields to place the camera and registers this activity for map
 * clicks. A tap then hands back the tapped coordinates, while the Up arrow closes the screen
 * without a result.
 */
package com.normevik.android.whereami;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.normevik.android.whereami.utils.ApplicationConstants;

/**
 * Shows a map opened at the position passed in, and returns the point the user taps as
 * user_lattitude / user_longitude with RESULT_OK. Backing out returns RESULT_CANCELED.
 */
public class SelectOnMapActivity extends AppCompatActivity implements ApplicationConstants,
		OnMapReadyCallback, GoogleMap.OnMapClickListener {
	/**
	 * Filled in onCreate before getMapAsync is called, then read in onMapReady once the map is
	 * ready.
	 */
	private double prevLat;
	private double prevLang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_on_map);
		setActionBar();
		Intent i = getIntent();
		// A default of 0 means no previous position was passed.
		prevLat = i.getDoubleExtra("user_lattitude", 0);
		prevLang = i.getDoubleExtra("user_longitude", 0);
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.selectOnMapFragment);
		mapFragment.getMapAsync(this);
	}

	private void setActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setLogo(R.drawable.ic_launcher);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Html.fromHtml("<b>Select on Map</b>"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes without calling setResult, so the caller gets RESULT_CANCELED, just as with
		// Back.
		if (android.R.id.home == item.getItemId()) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		googleMap.setOnMapClickListener(this);
		// With no position passed, the camera centres on (0, 0). Both coordinates must be non-zero
		// for the street zoom, so a real point such as latitude 0, longitude 10 gets the world
		// zoom.
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(prevLat, prevLang)));
		// As in EnterLocationActivity, zoom 15 shows the street level, zoom 1 the whole world.
		if (prevLang != 0d && prevLat != 0d) {
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
		} else {
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(1));
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		Intent intent = new Intent();
		// These are the same keys onCreate reads, so the returned extras can reopen this screen at
		// the chosen point.
		intent.putExtra("user_lattitude", point.latitude);
		intent.putExtra("user_longitude", point.longitude);
		// The result must be set before finish(), or the caller receives RESULT_CANCELED.
		setResult(RESULT_OK, intent);
		finish();
	}
}
