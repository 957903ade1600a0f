/*
 * Provides general helpers: reading a stream into one string, checking connectivity,
 * reverse-geocoding coordinates through Android's Geocoder, and measuring the distance between two
 * coordinates. The methods share no state. The distance method ends by calling roundTo_N_Digits
 * with the digit count from ApplicationConstants, and returns kilometres as a string.
 */
package com.normevik.android.whereami.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

/**
 * 
 * @description : utility class that provides general functions for the 
 * 					application
 *
 */
public class Util implements ApplicationConstants {
	
	// converts the input stream to single string by
	// reading the input stream till the end and appending it
	// to the string while reading
	public String convertInputStreamToString(InputStream inputStream,AsyncTask<Object, Object, Object> asyncTask) throws Exception {

		// Stays null when inputStream is null. It becomes "" for a stream with no lines.
		String result = null;
		String readLine;

		if (inputStream != null) {
			// readLine strips line terminators, so lines are joined with no separator. For
			// example, "a\nb" yields "ab".
			final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8192);
			
			result = "";
			
			if(asyncTask!=null){
				while ((readLine = bufferedReader.readLine()) != null){
					// Cancellation is checked before each line is appended, so the loop stops at
					// the next line once the task is cancelled.
					if(asyncTask.isCancelled())
						break;
					result += readLine;				
				}
			}else{
				while ((readLine = bufferedReader.readLine()) != null){
					result += readLine;				
				}
			}
			
			if(asyncTask!=null){
				// A cancelled read throws instead of returning, so a partially read string never
				// reaches the caller.
				if(asyncTask.isCancelled()){
					System.err.println("xxxxxxxxxx  ALERT ALERT ALERT : DOWNLOADING DATA FROM SERVER OPERATION CANCELLED HOOOOOOOOOOOO xxxxxxxxxxxxx");
					throw new java.lang.InterruptedException();
				}
			}
		}

		return result;
	}
	
	// checks whether user has an active internet access
	public static boolean isConnectionAvailable(Activity activity) {
		
		ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;

		} else {
			return false;
		}
	}
	
	
	/**
	 * Asks the Geocoder for at most one address. It returns null on an IOException, on an empty
	 * list or on any exception while reading the result; otherwise it returns that address's
	 * country code.
	 */
	public String getCountryCodeFromGPSCoOrdinates(Activity activity,double latitude,double longitude){
		
		Geocoder gcd = new Geocoder(activity, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude,longitude, 1);
        } catch (IOException e) {
        		return null;
        }
        try {
            if (addresses.size() > 0) 
            {
            	return addresses.get(0).getCountryCode();
            }else 
            	return null;
        } catch (Exception e) {
        		return null;
        }
	}
	
	/**
	 * Same lookup and null cases as the country-code method, but it returns the first address's
	 * locality.
	 */
	public String getCityNameFromGPSCoOrdinates(Activity activity,double latitude,double longitude){
		
		Geocoder gcd = new Geocoder(activity, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude,longitude, 1);
        } catch (IOException e) {
        		return null;
        }
        try {
            if (addresses.size() > 0) 
            {
            	return addresses.get(0).getLocality();
            }else 
            	return null;
        } catch (Exception e) {
        		return null;
        }
	}

	public String getLocationFromGPSCoOrdinates(Activity activity,double latitude,double longitude){
		
		Geocoder gcd = new Geocoder(activity, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude,longitude, 1);
        } catch (IOException e) {
        		return null;
        }
        try {
            if (addresses.size() > 0) 
            {
            	return addresses.get(0).getAddressLine(0);
            }else 
            	return null;
        } catch (Exception e) {
        		return null;
        }
	}
	
	public String getDistanceBetween2GpsCo_ordinatesOnPlanetEarth(double latitude1,double longitude1,double latitude2,double longitude2){
		
		// Converts degrees to radians, since dividing by 180/π equals multiplying by π/180. For
		// example, 90 becomes π/2.
		latitude1=latitude1/ (180/Math.PI);
		longitude1=longitude1/ (180/Math.PI);
		latitude2=latitude2/ (180/Math.PI);
		longitude2=longitude2/ (180/Math.PI);
		
		double distanceInMeters=0;
		double temp=0;
		// A mean Earth radius of 6366 km, expressed in metres.
		double radiusOfPlanetInMeter=6366000;
		
		
		// temp is the dot product of the two points as unit vectors, which is the cosine of the
		// angle between them. Identical points give 1, so acos gives 0 and the distance is 0.
		temp=(Math.cos(latitude1) * Math.cos(longitude1) *
			  Math.cos(latitude2) * Math.cos(longitude2 )) + 
			  (Math.cos(latitude1) *  Math.sin(longitude1) *
			  Math.cos(latitude2) *  Math.sin(longitude2)) +
			  (Math.sin(latitude1) * Math.sin(latitude2));
		
		try{
			distanceInMeters=radiusOfPlanetInMeter * Math.acos(temp);
		}catch(Exception ex){
			return null;
		}
		
		// The result is kilometres. For example, 1234.567 m becomes 1.234567 km, and rounding to 2
		// digits gives "1.23".
		double distanceInKm=distanceInMeters/1000;
		
		return roundTo_N_Digits(distanceInKm,ApplicationConstants.NUM_OF_DIGITS_TO_BE_ROUNDED_THE_DISTANCE);
		
	}
	
	
	
	// Takes a numeric input value and rounds it to a fixed number of places following the decimal point.
	public static  String roundTo_N_Digits(double number,int digits)
	{
	  double factor = Math.pow(10,digits);
	  // With digits 2, factor is 100, round(314.159) is 314, and 314 / 100 gives "3.14". Trailing
	  // zeros are not kept, so 2.5 stays "2.5".
	  return "" + Math.round(number * factor) / factor; 
	}
	
	
}
