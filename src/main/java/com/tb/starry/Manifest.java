/*
 * Exposes one Android permission name as a string constant for code to reference.
 */
package com.tb.starry;

public final class Manifest {

	public static final class permission {
		public static final String starry = "getui.permission.GetuiService.com.tb.starry";
	}
}
