/*
 * Robolectric tests of RouteMapActivity's route button, which opens driving directions between the
 * chosen From and To as a Google Maps link. The tests check that the button refuses to start until
 * both sides are set. They also check that the link is aimed at the Maps app when it can be and is
 * opened implicitly when it cannot. The chosen places must also survive a recreation of the
 * screen.
 */
package com.normevik.android.whereami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteMapActivityTest {
	/**
	 * saddr is From's latitude,longitude and daddr is To's, exactly as entered by chooseBothSides
	 * and the tests.
	 */
	private static final String DIRECTIONS = "http://maps.google.com/maps?saddr=12.9797,77.5907&daddr=27.1751,78.0421&dirflg=d";
	private final ActivityController<RouteMapActivity> controller = Robolectric.buildActivity(RouteMapActivity.class).setup();
	private final RouteMapActivity screen = controller.get();

	private void chooseBothSides() {
		Screens.enterAddress(screen, R.id.fromTextView, 12.9797, 77.5907, "Vidhana Soudha");
		Screens.enterAddress(screen, R.id.toTextView, 27.1751, 78.0421, "Taj Mahal");
	}

	@Test
	public void routeOpensDirectionsInMapsApp() {
		Screens.enterAddress(screen, R.id.fromTextView, 12.9797, 77.5907, "Vidhana Soudha");
		screen.findViewById(R.id.routeMapButton).performClick();
		assertEquals("Choose To Location", ShadowToast.getTextOfLatestToast());

		Screens.enterAddress(screen, R.id.toTextView, 27.1751, 78.0421, "Taj Mahal");
		screen.findViewById(R.id.routeMapButton).performClick();
		Intent route = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals(DIRECTIONS, route.getDataString());
		// By default Robolectric starts any intent without resolving it, so here the intent is
		// sent to the Maps package.
		assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
	}

	@Test
	public void withoutMapsAppAnyAppOpensTheLink() {
		chooseBothSides();
		// With checkActivities(true), starting an intent no activity resolves throws. The Maps
		// package is not installed, so only the screen's fallback can start something.
		shadowOf(screen.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "Browser");
		IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
		// Implicit startActivity intents only resolve to filters with CATEGORY_DEFAULT, so the
		// browser's filter needs it to match.
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("http");
		shadowOf(screen.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(screen.getPackageManager()).addIntentFilterForActivity(browser, links);

		screen.findViewById(R.id.routeMapButton).performClick();
		Intent route = shadowOf(screen).getNextStartedActivity();
		assertEquals(DIRECTIONS, route.getDataString());
		// A null component means the fallback intent is implicit, left for whichever app handles
		// http links.
		assertNull(route.getComponent());
	}

	@Test
	public void bothSidesKeptOverRecreation() {
		Screens.enterAddress(screen, R.id.fromTextView, 12.9797, 77.5907, "Vidhana Soudha");
		RouteMapActivity recreated = Screens.enterAddressOverRecreation(controller, R.id.toTextView, 27.1751, 78.0421, "Taj Mahal");
		assertEquals("Vidhana Soudha", ((TextView) recreated.findViewById(R.id.fromTextView)).getText().toString());
		recreated.findViewById(R.id.routeMapButton).performClick();
		assertEquals(DIRECTIONS, shadowOf(recreated).getNextStartedActivity().getDataString());
	}
}
