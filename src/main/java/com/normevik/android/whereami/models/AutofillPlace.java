/*
 * Holds one autocomplete prediction as two strings, its display description and its reference.
 * RequestController fills each instance through the setters.
 */
package com.normevik.android.whereami.models;

/**
 * 
 * @Description : Model for the autofill Places objects
 *
 */
public class AutofillPlace {
	
	// variables
	String placeReference;
	String placeName;

	public String getPlaceReference() {
		return placeReference;
	}

	public void setPlaceReference(String placeReference) {
		this.placeReference = placeReference;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
	
	
	
}
