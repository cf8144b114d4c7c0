/*
 * Application subclass for the library's process; on creation it logs the call and opens the
 * private "RRInfoSaved" preferences file, keeping the result only in a local variable.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

public class RepeatRewardsmemMobLib extends Application {

	private MRRHomeActivity monitoringActivity = null;
	private static final String TAG = "APRA";


	
	
	 @Override
	 public void onCreate() {
		super.onCreate();
		
		Log.d(TAG, "RR - Got a onCreate call");
		
		// The same "RRInfoSaved" file is read by TestFindLoc.
		SharedPreferences appSharedPrefs = getSharedPreferences(
				"RRInfoSaved", MODE_PRIVATE);

	 }


	public void setMonitoringActivity(Activity activity) {
	}
	

}
