/*
 * Posts a status-bar notification for a push or beacon message, optionally with a picture
 * downloaded from a base folder chosen by the message type. doNotification records the context and
 * base folder, then either posts a text notification at once or starts an AsyncTask. That task's
 * background step fetches and decodes the image, and its completion callback posts the picture
 * notification, or the text one when no bitmap came back. Both posting paths build the same tap
 * intent, channel and PendingIntent. They share two static counters across all instances: one
 * gives each PendingIntent its own request code, the other each notification its own id.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RRNotifications {

	/**
	 * Next notification id, post-incremented on every notify, so each message gets its own id and
	 * earlier ones stay in the shade instead of being replaced.
	 */
	public static int not1 = 1;
	/**
	 * Request code for the next PendingIntent, incremented before each use, so the first one built
	 * uses 11; different request codes stop the system from handing back an earlier PendingIntent
	 * for the same target.
	 */
	public static int UNIQUE_INT_PER_CALL = 10;
	private NotificationManager mNotificationManager; 
	Notification.Builder builder;
	  CharSequence channelName = "ANDROID CHANNEL";
	  String channelId = "com.prisatia.repeatrewardsmemmoblib.ANDROID";
	
	/**
	 * Base folder that the image name is appended to; set by the constructor and by every
	 * doNotification call, and read by the download task when its background step runs.
	 */
	private String fileEXTURL;
	final String fileEXTPUSHURL = "http://images.loyalty-app.example/rrmemimages/push/";
    final String fileEXTBEACONNURL = "http://images.loyalty-app.example/rrmemimages/be/";
    private Context myAppContext;
	
	  public RRNotifications()
	  {
		  fileEXTURL = fileEXTPUSHURL;  
	  }
  	
	  public void doNotification(String msg, String picName, Boolean playTone, Context appContext, String pushType )
	  {
	    // Kept in a field because both posting methods read the context from here, including when
	    // they run later from the download task.
	    myAppContext = appContext;
		  // Only the exact string "BEACON" picks the beacon folder; any other type, including a
		  // different letter case, uses the push folder.
		  if (pushType.equals("BEACON")) 
			  fileEXTURL = fileEXTBEACONNURL;
		  else
			  fileEXTURL = fileEXTPUSHURL;
		  

		  // An empty picture name means no image, so the text notification is posted
		  // synchronously; otherwise nothing is posted until the download task completes.
		  if (picName.equals("")) ///check for picture
			{ //// no picture download so send non picture push
				 sendNotification(msg, playTone);
			}
		  else // download image and then send notification
		  {
			  new DownloadOfferAsyncTaskA(picName, msg, playTone).execute();
		  }
	  }
	  
	  /**
	   * Called only from the task's completion callback with a non-null bitmap, which is shown in
	   * the expanded BigPictureStyle view.
	   */
	  private void sendNotification_picture(String msg, Bitmap bmp, boolean playTone)
	  {
		    Class<?> homeAct = null;
		    mNotificationManager = (NotificationManager) myAppContext
		    .getSystemService(Context.NOTIFICATION_SERVICE);

		    // open the app's Reward activity (falling back to this class) when the notification is tapped
			String homeClassName = (getClass().getName());
			// The tap target is the activity named Reward in the app's own package; if that class
			// cannot be loaded, the intent falls back to this class.
			homeClassName = myAppContext.getPackageName() + ".Reward";
			try {
				homeAct = Class.forName(homeClassName);
			} catch (ClassNotFoundException e) {
				homeAct = getClass();
			}
  
			Intent homeIntent = new Intent(myAppContext,
					homeAct);
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity and
			// removes activities above it, rather than stacking a new copy.
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		       	  UNIQUE_INT_PER_CALL++;

		         // Channels exist only from Android O, and creating a channel whose id already
		         // exists does not duplicate it, so doing this on every post guarantees the
		         // channel that the builder names.
		         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		             NotificationChannel channel = new NotificationChannel(channelId, channelName,
		                     NotificationManager.IMPORTANCE_DEFAULT);
		             mNotificationManager.createNotificationChannel(channel);
		         }

		       	 PendingIntent homePendingIntent;
		         // From Android S a PendingIntent has to declare its mutability, so FLAG_IMMUTABLE
		         // is used there and FLAG_UPDATE_CURRENT on older versions.
		         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
		             homePendingIntent = PendingIntent.getActivity(myAppContext, UNIQUE_INT_PER_CALL,
		                     homeIntent, PendingIntent.FLAG_IMMUTABLE);
		         }
		         else
		         {
		        	 homePendingIntent =
			 			PendingIntent.getActivity(myAppContext, UNIQUE_INT_PER_CALL,
			 		       	 homeIntent,
			 		           PendingIntent.FLAG_UPDATE_CURRENT);
		         }
		         
		    
	    	  NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(myAppContext, channelId );

	    	  
		    // DEFAULT_ALL asks for the default sound, vibration and lights; when playTone is false
		    // no defaults are set on the builder.
		    if (playTone)
		    	  mBuilder.setDefaults(Notification.DEFAULT_ALL);
		    
		    mBuilder.setContentText(msg)
		    .setContentTitle(myAppContext.getResources().getString(R.string.app_name)+" ")
	        .setTicker(msg)
		        .setSmallIcon(R.drawable.ic_launcher_icon)
		        .setStyle(new NotificationCompat.BigPictureStyle()
		        .bigPicture(bmp)
		        )
        		   .setAutoCancel(true)
		        .setContentIntent(homePendingIntent);
		    
				mNotificationManager.notify(not1++, mBuilder.build());
				// allow multiple notifications
		  }
	  
	  /**
	   * Text-only notification, used when there is no picture name and as the fallback when the
	   * download yields no bitmap; BigTextStyle lets a long message expand over several lines.
	   */
	  private void sendNotification(String msg, Boolean playTone) {
		    Class<?> homeAct = null;
		    mNotificationManager = (NotificationManager) myAppContext
		    .getSystemService(Context.NOTIFICATION_SERVICE);

		    // open the app's Reward activity (falling back to this class) when the notification is tapped
			String homeClassName = (getClass().getName());
			homeClassName = myAppContext.getPackageName() + ".Reward";
			try {
				homeAct = Class.forName(homeClassName);
			} catch (ClassNotFoundException e) {
				homeAct = getClass();
			}
  
			Intent homeIntent = new Intent(myAppContext,
					homeAct);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		       	  UNIQUE_INT_PER_CALL++;

		         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		             NotificationChannel channel = new NotificationChannel(channelId, channelName,
		                     NotificationManager.IMPORTANCE_DEFAULT);
		             mNotificationManager.createNotificationChannel(channel);
		         }
		       	  
		       	 PendingIntent homePendingIntent;
		         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
		             homePendingIntent = PendingIntent.getActivity(myAppContext, UNIQUE_INT_PER_CALL,
		                     homeIntent, PendingIntent.FLAG_IMMUTABLE);
		         }
		         else
		         {
		        	 homePendingIntent =
			 			PendingIntent.getActivity(myAppContext, UNIQUE_INT_PER_CALL,
			 		       	 homeIntent,
			 		           PendingIntent.FLAG_UPDATE_CURRENT);
		         }
		    
		    	// The launcher bitmap is decoded on each call to serve as the large icon beside
		    	// the message.
		    	Bitmap icon = BitmapFactory.decodeResource(myAppContext.getResources(),
		    	R.drawable.ic_launcher);	

        	
		    	NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(myAppContext, channelId );
		    if (playTone)
		    	  mBuilder.setDefaults(Notification.DEFAULT_ALL);
		      
		    // The accent colour comes from a hex string parsed by Color.parseColor, and the
		    // timestamp is the moment of posting.
		    mBuilder.setSmallIcon(R.drawable.ic_launcher_icon).setLargeIcon(icon).setColor(Color.parseColor("#085f94")).setWhen(System.currentTimeMillis()).setContentTitle(myAppContext.getResources().getString(R.string.app_name)+" ").setContentText(msg)
            .setTicker(msg)
            .setAutoCancel(true)
            .setContentIntent(homePendingIntent);
		    
		    // allow multi line text in notification bar
		     		      NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
		     		     bigText.setBigContentTitle(myAppContext.getResources().getString(R.string.app_name)+" ");
		     		    	 bigText.bigText(msg);
		     		     mBuilder.setStyle(bigText);
		     		      
			mNotificationManager.notify(not1++, mBuilder.build());
			// allow multiple notifications
	  }
	   
	  
	  /**
	   * execute() is called with no arguments, so doInBackground ignores its params and takes the
	   * image name, message and tone flag from the constructor.
	   */
	  private class DownloadOfferAsyncTaskA extends AsyncTask<String, Void, Bitmap> {
	         
	           String imageName="";
	           String myMessage="";
	           Boolean mybSound = false;
	         
	           public DownloadOfferAsyncTaskA(String imageName, String myMessage, boolean bSound) {
	                 this.imageName = imageName;
	                 this.myMessage=myMessage;
	                 this.mybSound = bSound;
	           }

	           @Override
	           protected Bitmap doInBackground(String... params) {

	                 // The image name is appended unchanged to whichever base folder fileEXTURL
	                 // holds when this step runs.
	                 String url = fileEXTURL+imageName;
	                 Bitmap downloadedIcon=null;
	                 try {
	                        // An IOException, which includes a malformed URL or a network failure,
	                        // is logged and yields null; a response that is not an image also
	                        // yields null because decodeStream returns null for it.
	                        InputStream in = new URL(url).openStream();
	                        downloadedIcon = BitmapFactory.decodeStream(in);
	                        in.close();
	                 } catch (IOException e) {
	                        Log.e("error", "Downloading Image Failed");
	                        downloadedIcon = null;

	                 }               

	                 return downloadedIcon;
	           }

	           @Override
	           protected void onPostExecute(Bitmap result) 
	           {
	             // Runs on the main thread after the download, so a null result falls back to the
	             // text notification.
	             if (result==null)
	                 sendNotification(myMessage, mybSound);                             
	             else
	            	 sendNotification_picture(myMessage, result, mybSound);
			
	           }
	  }
	  
}
