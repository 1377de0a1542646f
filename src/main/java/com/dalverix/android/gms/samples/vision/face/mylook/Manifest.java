/*
 * Exposes one permission name as a compile-time string constant, nested under a permission holder
 * class.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.dalverix.android.gms.samples.vision.face.mylook.permission.C2D_MESSAGE";
	}
}
