/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.fenrivik.i3dspace;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE = "com.fenrivik.i3dspace.permission.JPUSH_MESSAGE";
	}
}
