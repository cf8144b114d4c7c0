/*
 * Bridges Firebase Cloud Messaging to the app. Each refreshed registration token is saved in the
 * private "RRInfoSaved" preferences under the PROPERTY_REG_ID key. Each incoming data message is
 * unpacked into text, an optional image URL and a sound flag, which RRNotifications turns into a
 * local notification tagged "PUSH".
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Receives new registration tokens and push messages from Firebase Cloud Messaging.
 */
public class MyInstanceIDListenerService extends FirebaseMessagingService {
    private static final String TAG = "MyInstanceIDLS";
    private Context myAppContext;

@Override
public void onNewToken(String token) {
    sendRegistrationToServer(token);
    super.onNewToken(token);
}

    @Override
    public void onMessageReceived(RemoteMessage message) {
           try{
               Map<String,String> data = message.getData();
               // The data payload map becomes a JSONObject so keys can be tested with has and read
               // with getString.
               JSONObject mObject = new JSONObject(data );
               Log.e("JSON OBJECT", mObject.toString());
               // mymessage12 is required: if it is missing, getString throws JSONException and the
               // empty catch drops the message with no notification.
               String myMessage = mObject.getString("mymessage12");
               String imageURL = "";
               Boolean playSound=false;
               if (mObject.has("img1")){
                   imageURL = mObject.getString("img1");
               }
               if (mObject.has("snd1")){
                   // Only the exact string "1" turns sound on; any other value, or no snd1 key,
                   // leaves it false.
                   if(mObject.getString("snd1").equals("1")){
                       playSound=true;
                   }
               }
               RRNotifications mRRNots = new RRNotifications();
               mRRNots.doNotification(myMessage, imageURL,playSound,getApplicationContext(),"PUSH");
           }catch(JSONException e){

           }
    }
    /**
     * Stores the registration token in the app's shared preferences.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
            //Store the token in the shared preferences
            SharedPreferences prefs = getSharedPreferences("RRInfoSaved", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(Constants.StringConstant.PROPERTY_REG_ID.value(), token);
            // commit writes synchronously, so the token is on disk before onNewToken returns.
            editor.commit();
    }

}
