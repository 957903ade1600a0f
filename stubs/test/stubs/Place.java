/*
 * Part of the stand-ins in stubs/ for Google's web services and the device's geocoder: one place
 * of stubs/places.tsv, the data both of them answer from.
 */
package stubs;

import android.location.Address;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Place {
	final String reference, name, address, locality, countryCode;
	final double latitude, longitude;

	private Place(String[] columns) {
		reference = columns[0];
		name = columns[1];
		address = columns[2];
		locality = columns[3];
		countryCode = columns[4];
		latitude = Double.parseDouble(columns[5]);
		longitude = Double.parseDouble(columns[6]);
	}

	static List<Place> all() throws IOException {
		List<Place> places = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("stubs/places.tsv"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#")) {
				places.add(new Place(line.split("\t")));
			}
		}
		return places;
	}

	/** The place with the shortest great-circle distance to the point. */
	static Place nearest(double latitude, double longitude) throws IOException {
		Place nearest = null;
		double nearestAngle = Double.MAX_VALUE;
		for (Place place : all()) {
			double angle = Math.acos(Math.min(1, Math.sin(Math.toRadians(latitude)) * Math.sin(Math.toRadians(place.latitude))
					+ Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(place.latitude))
					* Math.cos(Math.toRadians(longitude - place.longitude))));
			if (angle < nearestAngle) {
				nearest = place;
				nearestAngle = angle;
			}
		}
		return nearest;
	}

	String description() {
		return name + ", " + address;
	}

	/** Case-insensitive. */
	static boolean contains(String text, String part) {
		return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
	}

	Address toAddress() {
		Address result = new Address(Locale.getDefault());
		result.setFeatureName(name);
		result.setAddressLine(0, address);
		result.setLocality(locality);
		result.setCountryCode(countryCode);
		result.setLatitude(latitude);
		result.setLongitude(longitude);
		return result;
	}
}
