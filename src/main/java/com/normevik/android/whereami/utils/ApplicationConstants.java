/*
 * Shared constants that classes pick up by implementing this interface, as RequestController,
 * ServiceStub and Util do. The nested classes group connection timeouts, service URL prefixes,
 * response status strings and keys for passed extras.
 */
package com.normevik.android.whereami.utils;

public interface ApplicationConstants {

	/**
	 * Util passes this to roundTo_N_Digits, so distances come back with at most two decimals in
	 * kilometres.
	 */
	int NUM_OF_DIGITS_TO_BE_ROUNDED_THE_DISTANCE=2;
	int NUM_OF_DIGITS_TO_BE_ROUNDED_THE_TEMPERATURE=2;
	int MILLISECONDS_PER_ONE_SECOND=1000;
	
	/**
	 * ServiceStub applies both values to its client before every GET and POST. They are in
	 * milliseconds: 10 seconds to connect and 12 seconds waiting for data.
	 */
	class ConnectionConstants{
		// timeout to establish the connection to server in milli seconds
		public static final int TIME_OUT_TO_ESTABLISH_THE_CONNECTION_TO_SERVER=10000;
		// timeout to wait for data at server side in milli secs
		public static final int TIME_OUT_TO_WAIT_FOR_DATA_AT_SERVER_SIDE=12000;
	}
	
	/**
	 * Entries ending in "?" or "latlng=" expect query text appended. Entries containing
	 * <latitude>, <longitude>, <day> or <month> expect those markers replaced before use.
	 */
	class ServiceUrls{
		public static final  String AUTOCOMPLEETE_PLACES_URL="https://maps.googleapis.com/maps/api/place/autocomplete/json?";
		public static final  String PLACE_DEATILS_URL="https://maps.googleapis.com/maps/api/place/details/json?";
		public static final String URL_FOR_REVERSE_GEOCODING="https://maps.googleapis.com/maps/api/geocode/json?latlng=";
		public final static String URL_FOR_ELEVATION="http://www.earthtools.org/height/<latitude>/<longitude>";
		public final static String SUNRISE_SUNSET_URL="http://www.earthtools.org/sun/<latitude>/<longitude>/<day>/<month>/99/0";
		public static final String URL_TO_GET_TEMPERATURE="http://api.openweathermap.org/data/2.5/weather?";
	}
	
	/**
	 * RequestController compares the response "status" field against these with equals. For a
	 * non-OK match it returns the constant itself, so callers can compare by identity or by
	 * equals.
	 */
	class SearchResponseCodes{
		public static final String OK="OK";
		public static final String ZERO_RESULTS="ZERO_RESULTS";
		public static final String OVER_QUERY_LIMIT="OVER_QUERY_LIMIT";
		public static final String REQUEST_DENIED="REQUEST_DENIED";
		public static final String INVALID_REQUEST="INVALID_REQUEST";
	}
	
	class Extras_Keys{
		
		public static final String BUNDLE_KEY="bundle";
		public static final String SECTION_KEY="section";
		public static final String PLACES_LIST_KEY="placesList";
		public static final String PLACE_OR_SECTION_KEY="placeOrSection";
		public static final String REFERENCE_KEY="reference";
		public static final String MODEL_KEY="model";
		public static final String IS_FAVOURITES_KEY="isFav";
		public static final String SELECTED_FAV_PLACE_POSITION="fav_position";
		public static final String FAV_COUNT="FavCount";
		public static final String USER_ADDRESS_KEY="userAddress";
		public static final String LOCATION_ID_KEY="locationId";
		public static final String COUNTRYCODE_KEY="countryCode";
		public static final String USER_LATTITUDE_KEY="user_lattitude";
		public static final String USER_LONGITUDE_KEY="user_longitude";
		
	}
	
	
}
