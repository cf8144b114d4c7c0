/*
 * Maps a Google Play services ConnectionResult error code to a user-facing message from the app's
 * string resources. Each listed code has its own message, and any other code falls to a generic
 * unknown-error string. The class holds only a static method, and its private constructor stops it
 * from being instantiated.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;

public class LocationServiceErrorMessages
{

	/**
	 * Private, so the class can't be instantiated and is used only through its static method.
	 */
	private LocationServiceErrorMessages() {
		
	}
	
	 /**
    * Get the error message from the passed in error code
    */
   public static String getErrorString(Context context, int errorCode) {
       // Strings are looked up through the caller's context, so they follow that context's locale
       // and configuration.
       Resources mResources = context.getResources();
       switch (errorCode) {
           case ConnectionResult.SERVICE_MISSING:
               return mResources.getString(R.string.connection_error_missing);
   
           case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
               return mResources.getString(R.string.connection_error_outdated);
   
           case ConnectionResult.SERVICE_DISABLED:
               return mResources.getString(R.string.connection_error_disabled);
   
           case ConnectionResult.SIGN_IN_REQUIRED:
               return mResources.getString(R.string.connection_error_sign_in_required);
   
           case ConnectionResult.INVALID_ACCOUNT:
               return mResources.getString(R.string.connection_error_invalid_account);
   
           case ConnectionResult.RESOLUTION_REQUIRED:
               return mResources.getString(R.string.connection_error_needs_resolution);
   
           case ConnectionResult.NETWORK_ERROR:
               return mResources.getString(R.string.connection_error_network);
   
           case ConnectionResult.INTERNAL_ERROR:
               return mResources.getString(R.string.connection_error_internal);
   
           case ConnectionResult.SERVICE_INVALID:
               return mResources.getString(R.string.connection_error_invalid);
   
           case ConnectionResult.DEVELOPER_ERROR:
               return mResources.getString(R.string.connection_error_misconfigured);
   
           case ConnectionResult.LICENSE_CHECK_FAILED:
               return mResources.getString(R.string.connection_error_license_check_failed);
   
           // Codes not listed above, such as ConnectionResult.SUCCESS, return the unknown-error
           // message.
           default:
               return mResources.getString(R.string.connection_error_unknown);
       }
   }
}
