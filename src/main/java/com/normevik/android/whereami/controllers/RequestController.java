/*
 * Fetches a place-autocomplete JSON response and turns it into a result for the caller.
 * getMatchingPlaces sends the URL through ServiceStub.doHttpGetRequest and reads the top-level
 * "status" field. When the status is OK, it builds an AutofillPlace for each prediction. Otherwise
 * it returns the matching status string.
 */
package com.normevik.android.whereami.controllers;

import android.app.Activity;
import android.os.AsyncTask;

import com.normevik.android.whereami.models.AutofillPlace;
import com.normevik.android.whereami.net.ServiceStub;
import com.normevik.android.whereami.utils.ApplicationConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestController implements ApplicationConstants {
	
	// variables
	private Activity activity;
	
	public RequestController(Activity activity,double latitude,double logitude) {
		this.activity=activity;
	}
	
	/**
	 * Returns an ArrayList<AutofillPlace> for OK, one of four status strings for known failures,
	 * or null. Callers must check the returned type before using it.
	 */
	public Object getMatchingPlaces(String url_request,AsyncTask<Object, Object, Object> asyncTask) throws Exception {
		
		String response=new ServiceStub(activity).doHttpGetRequest(url_request,asyncTask);
		
		if (response!=null) {
			
			final JSONObject jsonObject=new JSONObject(response);
			
			final String status=jsonObject.getString("status");
			
			// proceed only if the respond code is OK 
			if (status.equals(SearchResponseCodes.OK)) {
				
				// The predictions value is parsed again from its string form. Each element must be
				// a JSONObject with "description" and "reference", or the cast or get throws out
				// of this method.
				final JSONArray jsonArray=new JSONArray(jsonObject.get("predictions").toString());
										
				ArrayList<AutofillPlace> autofillPlaces=new ArrayList<AutofillPlace>();
				
				JSONObject jsonSubElem;
				String place;
				
				AutofillPlace autofillPlace;
				
				for(int i=0;i<jsonArray.length();i++){
					
					autofillPlace=new AutofillPlace();
					
					jsonSubElem=(JSONObject)jsonArray.get(i);
					place=jsonSubElem.get("description").toString();
					String reference=jsonSubElem.get("reference").toString();
									
					autofillPlace.setPlaceName(place);
					autofillPlace.setPlaceReference(reference);
					
					autofillPlaces.add(autofillPlace);
				}
				
				return autofillPlaces;
			}
			else if (status.equals(SearchResponseCodes.ZERO_RESULTS)) {
				return SearchResponseCodes.ZERO_RESULTS;
			}
			else if (status.equals(SearchResponseCodes.OVER_QUERY_LIMIT)) {
				return SearchResponseCodes.OVER_QUERY_LIMIT;
			}
			else if (status.equals(SearchResponseCodes.REQUEST_DENIED)) {
				return SearchResponseCodes.REQUEST_DENIED;
			}
			else if (status.equals(SearchResponseCodes.INVALID_REQUEST)) {
				return SearchResponseCodes.INVALID_REQUEST;
			}		
		}
			
		// Reached when ServiceStub returned null (no response or a non-200 code) or when the
		// status matched none of the known codes.
		return null;
	}
	
}
