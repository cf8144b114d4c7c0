/*
 * Tracks the device location through Google Play services' fused provider for visit-based
 * check-in. doGP stores the caller's context and activity, builds the GoogleApiClient, creates a
 * high-accuracy request and connects. onConnected seeds the current location from the last known
 * fix and subscribes to updates, which onLocationChanged keeps writing into mCurrentLocation.
 * onStart reconnects and onPause unsubscribes only when the points type is "VP" or "VV" and both
 * the home-area and location check-in flags are "Y". Connection failures go to a Play services
 * resolution screen or an error dialog, with mResolvingError blocking repeat attempts.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class RRVisitRewardsCheckInLoc extends Activity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener {

	/**
	 * Latest known fix; null until onConnected or onLocationChanged supplies one.
	 */
	protected Location mCurrentLocation;
	protected GoogleApiClient mGoogleApiClient;



	private Context useThisContext;
	private Activity useThisActivity;
	
	private static final String DIALOG_ERROR = "dialog_error";
	private static final int REQUEST_RESOLVE_ERROR = 1001;

	/**
	 * True while a resolution screen or error dialog is under way, so further failures are
	 * ignored; within this class only onDialogDismissed clears it.
	 */
	private boolean mResolvingError = false;
	

	public void doGP(Context applicationContext,
			Activity applicationActivity) {

		useThisContext = applicationContext;
		useThisActivity = applicationActivity;

		buildGoogleApiClient();
	}
	
	/**
	 * The client is bound to the context stored by doGP, so doGP has to run before anything else
	 * uses mGoogleApiClient.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(useThisContext)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API)
				.build();
		
		createLocationRequest();
	}
	
	/**
	 * Sets up a high-accuracy location request (10 second interval, 5 second
	 * fastest interval) and connects the client.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		
		// connect returns at once; success is reported through onConnected and failure through
		// onConnectionFailed.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Three cases: a resolution already in progress is left alone, a resolvable error launches
		// the Play services fix-up, and anything else shows an error dialog.
		if (mResolvingError) {
			// Already attempting to resolve an error.
			return;
		} else if (result.hasResolution()) {
			try {
				mResolvingError = true;
				// The result of the fix-up screen returns to this activity under
				// REQUEST_RESOLVE_ERROR.
				result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
			} catch (IntentSender.SendIntentException e) {
				// There was an error with the resolution intent. Try again.
				mGoogleApiClient.connect();
			}
		} else {
			// Show dialog using GooglePlayServicesUtil.getErrorDialog()
			showErrorDialog(result.getErrorCode());
			mResolvingError = true;
		}
	}
	
	 @Override
	 public void onLocationChanged(Location location) {
	 	mCurrentLocation = location;
	  }


	@Override
	public void onConnected(Bundle connectionHint) {

			// A fix already delivered by onLocationChanged is kept; only when none exists is the
			// last known location used, and that may itself be null.
			if (mCurrentLocation == null)
				mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

		// mRequestingLocationUpdates starts true and nothing in this class changes it, so every
		// successful connection subscribes to updates.
		if (mRequestingLocationUpdates) {
			startLocationUpdates();
		}
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		
		try
		{
			// Disconnects only a connected client; any exception from this is swallowed.
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
			}
		}
		catch (Exception et)
		{
			
		}

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			}
		} catch (Exception e) {

		}
	
	}
	
	
	protected void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient, this);
	}
	
	@Override
	protected void onStart() {
	        super.onStart();
	        
		    // The client reconnects only when the configured points type is visit-based ("VP" or
		    // "VV") and both the home-area and location check-in settings are "Y".
		    if ((Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VP")||Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value().equals("VV")) &&
		    		(Constants.StringConstant.visitbased_homeareab2_show.value.equals("Y")) &&
		    		(Constants.StringConstant.uses_locationservices_checkin.value.equals("Y")))
	        mGoogleApiClient.connect(); // Connect the client.
	}
	  
	  @Override
	  protected void onPause() {
		  super.onPause();

		try {
			// Uses the same condition as onStart, so updates are removed only in the configuration
			// that connects the client; any exception from the removal is ignored.
			if ((Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value()
					.equals("VP") || Constants.StringConstant.DEFAULT_POINTSACCUM_TYPE.value()
						.equals("VV"))
					&& Constants.StringConstant.visitbased_homeareab2_show
							.value().equals("Y")
					&& Constants.StringConstant.uses_locationservices_checkin.value
							.equals("Y")) {

				stopLocationUpdates();
			}
		} catch (Exception e) {
		}

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			}
		} catch (Exception e) {

		}

	  }
	  
		protected void startLocationUpdates() {
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, mLocationRequest, this);
			
		}

		private LocationRequest mLocationRequest;
		/**
		 * Updates are wanted every 10000 ms but may arrive as often as every 5000 ms.
		 */
		public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
		public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000; 
		private boolean mRequestingLocationUpdates = true;


	  /* Creates a dialog for an error message */
      private void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // Pass the error that should be displayed
        FragmentManager mgr = getFragmentManager();
        // The error code travels in the argument bundle under DIALOG_ERROR, so the fragment can
        // build its dialog from its arguments.
        Bundle args = new Bundle();
        args.putInt(DIALOG_ERROR, errorCode);
        dialogFragment.setArguments(args);
        dialogFragment.show(mgr, "errordialog");
    }

    /**
     * Clears the guard so that the next connection failure is handled again.
     */
    public void onDialogDismissed() {
        mResolvingError = false;
    }

    /* A fragment to display an error dialog */
    public static class ErrorDialogFragment extends DialogFragment {
        public ErrorDialogFragment() { }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = this.getArguments().getInt(DIALOG_ERROR);
            // The dialog is tied to REQUEST_RESOLVE_ERROR, the same request code used for the
            // resolution screen.
            return GooglePlayServicesUtil.getErrorDialog(errorCode,
                    this.getActivity(), REQUEST_RESOLVE_ERROR);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }



	@Override
	public void onConnectionSuspended(int cause) {
		
	}
	
}
