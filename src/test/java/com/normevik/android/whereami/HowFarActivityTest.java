/*
 * Robolectric tests of HowFarActivity, which takes a From and a To place and shows the distance
 * between them. JUnit creates a new instance for each test, so the field initializers give every
 * test its own set-up activity and controller. Places come in through the Edit Location dialog:
 * item 0 opens EnterLocationActivity and item 1 opens SelectOnMapActivity. Their replies are
 * delivered with receiveResult, or after a recreation through the controller.
 */
package com.normevik.android.whereami;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.MapsWebServices;

@RunWith(RobolectricTestRunner.class)
public class HowFarActivityTest {
	private final ActivityController<HowFarActivity> controller = Robolectric.buildActivity(HowFarActivity.class).setup();
	private final HowFarActivity screen = controller.get();

	/**
	 * The helper returns the Distance button's label. While a side is missing the label keeps its
	 * text, and a toast names the missing side.
	 */
	private static String distance(HowFarActivity screen) {
		Button distance = screen.findViewById(R.id.distance);
		distance.performClick();
		return distance.getText().toString();
	}

	@Test
	public void distanceBetweenAddressesEntered() {
		distance(screen);
		assertEquals("Choose From Location", ShadowToast.getTextOfLatestToast());

		// Item 0 of the dialog is Enter Address. The returned request is the one result the screen
		// waits for.
		Intent request = Screens.choose(screen, R.id.fromTextView, 0);
		assertEquals(EnterLocationActivity.class.getName(), request.getComponent().getClassName());
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("user_lattitude", 48.8584)
				.putExtra("user_longitude", 2.2945).putExtra("userAddress", "Eiffel Tower"));
		assertEquals("Eiffel Tower", ((TextView) screen.findViewById(R.id.fromTextView)).getText().toString());
		distance(screen);
		assertEquals("Choose To Location", ShadowToast.getTextOfLatestToast());

		// To opens Enter Address at From's point while To is unset.
		request = Screens.choose(screen, R.id.toTextView, 0);
		assertEquals(48.8584, request.getDoubleExtra("user_lattitude", 0), 0);
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("user_lattitude", 51.5007)
				.putExtra("user_longitude", -0.1246).putExtra("userAddress", "Big Ben"));
		// Eiffel Tower (48.8584, 2.2945) to Big Ben (51.5007, -0.1246) gives 340.89. It has two
		// decimals, like the 111.11 that UtilTest checks for one degree of latitude.
		assertEquals("Distance 340.89 KM away", distance(screen));
	}

	@Test
	public void pointSelectedOnMapGetsItsAddress() throws Exception {
		// Item 1 opens the map picker. The request built here carries To's current coordinates,
		// which are unset in this test.
		Intent request = Screens.choose(screen, R.id.toTextView, 1);
		SelectOnMapActivity map = Robolectric.buildActivity(SelectOnMapActivity.class, request).setup().get();
		// The click handler is called directly, as a tap would call it. The map itself is never
		// ready here.
		map.onMapClick(new LatLng(48.861, 2.336));
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		Intent point = shadowOf(map).getResultIntent();
		assertEquals(48.861, point.getDoubleExtra("user_lattitude", 0), 0);

		TextView to = screen.findViewById(R.id.toTextView);
		// A point from the map has no address, so the screen must look one up. The server is
		// started only around this step, and it answers with the address of the nearest row.
		HttpsServer server = MapsWebServices.start();
		try {
			shadowOf(screen).receiveResult(request, Activity.RESULT_OK, point);
			Screens.waitUntil(() -> to.getText().length() > 0);
		} finally {
			// The server is stopped before the From lookup below, so that lookup fails.
			server.stop(0);
		}
		assertEquals("Rue de Rivoli, 75001 Paris, France", to.getText().toString());

		// With the service out of reach, a From lookup fails; tapping To before its reply leaves To as it is.
		TextView from = screen.findViewById(R.id.fromTextView);
		shadowOf(screen).receiveResult(Screens.choose(screen, R.id.fromTextView, 1), Activity.RESULT_OK, point);
		// To is tapped while From's lookup is still pending. The assertions after it show the
		// failed reply changes only From.
		screen.findViewById(R.id.toTextView).performClick();
		Screens.waitUntil(() -> from.getText().length() > 0);
		assertEquals("Not Available", from.getText().toString());
		assertEquals("Rue de Rivoli, 75001 Paris, France", to.getText().toString());
	}

	@Test
	public void bothSidesKeptOverRecreation() {
		Screens.enterAddress(screen, R.id.fromTextView, 48.8584, 2.2945, "Eiffel Tower");
		// From was set on the first instance and To is delivered to the new one. Both must survive
		// for the distance to match the first test's.
		HowFarActivity recreated = Screens.enterAddressOverRecreation(controller, R.id.toTextView, 51.5007, -0.1246, "Big Ben");
		assertEquals("Big Ben", ((TextView) recreated.findViewById(R.id.toTextView)).getText().toString());
		assertEquals("Distance 340.89 KM away", distance(recreated));
	}
}
