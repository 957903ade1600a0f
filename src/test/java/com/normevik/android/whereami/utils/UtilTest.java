/*
 * Tests Util's distance formatting, its reverse-geocoding helpers, its stream reading, and
 * ServiceStub's check on POST arrays. The geocoding calls are answered by the Geocoder shadow
 * named in robolectric.properties from stubs/places.tsv.
 */
package com.normevik.android.whereami.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.AsyncTask;

import com.normevik.android.whereami.net.ServiceStub;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Util util = new Util();

	@Test
	public void distanceOfOneDegreeOfLatitude() {
		// Moving one degree north at the same longitude gives 111.11, returned as a two-decimal
		// string.
		assertEquals("111.11", util.getDistanceBetween2GpsCo_ordinatesOnPlanetEarth(10, 20, 11, 20));
	}

	@Test
	public void countryCityAndAddressOfAPoint() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// All three calls are answered from the row nearest to (41.89, 12.49).
		assertEquals("IT", util.getCountryCodeFromGPSCoOrdinates(activity, 41.89, 12.49));
		assertEquals("Rome", util.getCityNameFromGPSCoOrdinates(activity, 41.89, 12.49));
		assertEquals("Piazza del Colosseo 1, 00184 Rome, Italy", util.getLocationFromGPSCoOrdinates(activity, 41.89, 12.49));
	}

	@Test(expected = InterruptedException.class)
	public void streamIsReadAsJoinedLinesUnlessTaskIsCancelled() throws Exception {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}
		};
		// Lines are joined with nothing between them, so "{\"a\":\n1}\n" becomes {"a":1}.
		assertEquals("{\"a\":1}", util.convertInputStreamToString(stream("{\"a\":\n1}\n"), task));
		// After cancel, reading must throw InterruptedException, which the expected attribute
		// requires. The first read above has to succeed before the cancel.
		task.cancel(true);
		util.convertInputStreamToString(stream("x"), task);
	}

	private static ByteArrayInputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void postWithMismatchedArraysAnswersWithoutRequest() throws Exception {
		// Arrays of different lengths give this fixed string, and no request is sent to the URL.
		assertEquals("INVALID INPUTTED ARRAYS OF KEYS, VALUES",
				new ServiceStub(null).doHttpPostRequest("https://maps.googleapis.com/", new String[] {"a"}, new String[0]));
	}
}
