/*
 * Exposes one permission name as a constant under Manifest.permission.
 */
package com.normevik.android.whereami;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE="com.normevik.android.whereami.permission.MAPS_RECEIVE";
	}
}
