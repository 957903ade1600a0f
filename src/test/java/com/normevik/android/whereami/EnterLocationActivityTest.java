/*
 * Robolectric tests of EnterLocationActivity that drive it as a user would: typing into the
 * autocomplete field, picking a suggestion, pressing Find and pressing Done. Before each test, a
 * fresh MapsWebServices HTTPS server is started and the activity is built and set up; after each
 * test the server is stopped. The helpers change the field's text and then pump the main looper
 * through Screens.waitUntil until the app's background reply shows up as an adapter, a toast or a
 * chosen location. done() then reads the result the screen finishes with.
 */
package com.normevik.android.whereami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.PopupMenu;

import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MapsWebServices;

@RunWith(RobolectricTestRunner.class)
public class EnterLocationActivityTest {
	private HttpsServer server;
	private EnterLocationActivity screen;
	private AutoCompleteTextView field;

	@Before
	public void start() throws Exception {
		server = MapsWebServices.start();
		screen = Robolectric.buildActivity(EnterLocationActivity.class).setup().get();
		field = screen.findViewById(R.id.locationAutoCompleteTextView);
	}

	@After
	public void stop() {
		server.stop(0);
		// Only errorStatusesReachTheScreen sets places.quota. The server reads it again on every
		// request, so a value left behind would turn the next tests' autocomplete replies into
		// OVER_QUERY_LIMIT.
		System.clearProperty("places.quota");
	}

	private List<String> suggestionsFor(String typed) throws InterruptedException {
		field.setText(typed);
		// waitUntil gives up after 400 tries without failing. If no adapter ever appears, this
		// helper returns an empty list, which the loop's null check allows, instead of throwing.
		Screens.waitUntil(() -> field.getAdapter() != null);
		List<String> suggestions = new ArrayList<>();
		ListAdapter adapter = field.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			suggestions.add(adapter.getItem(i).toString());
		}
		return suggestions;
	}

	private String statusShownFor(String typed) throws InterruptedException {
		// Clearing earlier toasts means the wait below can only end on a toast raised by this
		// text.
		ShadowToast.reset();
		field.setText(typed);
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Looks the typed text up with Find, the checkbox being off. */
	private void find(String typed) {
		((CheckBox) screen.findViewById(R.id.autoFillCheckBox)).setChecked(false);
		field.setText(typed);
		screen.findViewById(R.id.searchButtonInCreateNewRequestScreen).performClick();
	}

	private Intent done() {
		screen.findViewById(R.id.doneButton).performClick();
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getResultIntent();
	}

	@Test
	public void typingListsMatchingPlaces() throws Exception {
		List<String> suggestions = suggestionsFor("par");
		// The server keeps every place whose "name, address" contains the input, ignoring case.
		// The expected count therefore follows the rows of stubs/places.tsv that contain "par".
		assertEquals(5, suggestions.size());
		assertTrue(suggestions.contains("Parque del Retiro, Plaza de la Independencia 7, 28001 Madrid, Spain"));
	}

	@Test
	public void storedCountryCodeRestrictsSuggestions() throws Exception {
		// With "FR" stored, the test expects the request to carry components=country:FR. The
		// server then keeps only rows whose country code is FR, which leaves 2.
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("countryCode", "FR").commit();
		assertEquals(2, suggestionsFor("Par").size());
	}

	@Test
	public void errorStatusesReachTheScreen() throws Exception {
		// No description contains "Xyz", so the server answers ZERO_RESULTS, which the screen
		// shows as this text.
		assertEquals("No Locations Found", statusShownFor("Xyz"));
		// A stored country code that is no two-letter code makes the request invalid.
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("countryCode", "France").commit();
		// "France" fails the server's country:[A-Za-z]{2} check, so it answers INVALID_REQUEST,
		// and the screen shows that status word itself.
		assertEquals("INVALID_REQUEST", statusShownFor("Par"));

		// The server counts requests per instance and compares with this value on each request.
		// The "Xyz" and "Par" requests already counted, so the next one gives, for example, 3 > 0
		// and OVER_QUERY_LIMIT, which is shown as an alert rather than a toast.
		System.setProperty("places.quota", "0");
		ShadowAlertDialog.reset();
		field.setText("Big");
		Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(screen.getString(R.string.queryLimitIsOverAlertMessage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void pickedSuggestionIsReturnedOnDone() throws Exception {
		String eiffel = suggestionsFor("Eif").get(0);
		// What the drop-down does on a pick: the text becomes the suggestion, then the item listener runs.
		field.setText(eiffel);
		field.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// The location is set only after a second, asynchronous request (Place Details for the
		// picked reference) answers. That is why the test waits here before pressing Done.
		Screens.waitUntil(() -> screen.selectedLocation != null);

		Intent result = done();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// A delta of 0 demands the exact coordinates of the picked row, passed through from the
		// details reply's geometry.location.
		assertEquals(48.8584, result.getDoubleExtra("user_lattitude", 0), 0);
		assertEquals(2.2945, result.getDoubleExtra("user_longitude", 0), 0);
		assertEquals(eiffel, result.getStringExtra("userAddress"));
	}

	@Test
	public void doneWithNothingChosenCancels() {
		// With no choice made, Done still finishes the screen; the result code is what tells the
		// caller nothing was chosen.
		done();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void findLooksUpTypedTextWithTheGeocoder() throws Exception {
		// No row's name or address contains "Atlantis", so the geocoder returns an empty list.
		find("Atlantis");
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Couldn't find this location", ShadowToast.getTextOfLatestToast());

		find("colosseo");
		Screens.waitUntil(() -> screen.selectedLocation != null);
		Intent result = done();
		assertEquals(41.8902, result.getDoubleExtra("user_lattitude", 0), 0);
		// The returned address is the typed text, not the address line the geocoder found.
		assertEquals("colosseo", result.getStringExtra("userAddress"));
	}

	/** A geocoder whose backend cannot be reached. */
	@Implements(Geocoder.class)
	public static class GeocoderOutOfReach {
		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
			throw new IOException("Service not Available");
		}
	}

	@Test
	@Config(shadows = GeocoderOutOfReach.class)
	public void findTellsWhenTheGeocoderFails() throws Exception {
		find("colosseo");
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Couldn't find this location", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapTypeMenuAndPlayServicesErrorDialog() {
		// Play Services is absent here, so the map is not shown and its error dialog is.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The popup is used only to get a real Menu to inflate the options menu into. Its four
		// items end with terrain at index 3.
		PopupMenu popup = new PopupMenu(screen, field);
		screen.onCreateOptionsMenu(popup.getMenu());
		assertEquals(4, popup.getMenu().size());
		assertEquals(R.id.terrain, popup.getMenu().getItem(3).getItemId());
	}
}
