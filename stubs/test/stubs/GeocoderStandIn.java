/*
 * Stand-in for the device's geocoder (android.location.Geocoder), whose backend answers nothing
 * under Robolectric: a shadow named in src/test/resources/robolectric.properties, answering from
 * stubs/places.tsv with only the two calls the app makes.
 */
package stubs;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GeocoderStandIn {

	/** Places whose name or address contains the text, case-insensitive, at most maxResults. */
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		List<Address> found = new ArrayList<>();
		for (Place place : Place.all()) {
			if (found.size() < maxResults
					&& (Place.contains(place.name, locationName) || Place.contains(place.address, locationName))) {
				found.add(place.toAddress());
			}
		}
		return found;
	}

	/** The nearest place. */
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		return maxResults < 1 ? Collections.<Address>emptyList()
				: Collections.singletonList(Place.nearest(latitude, longitude).toAddress());
	}
}
