package com.prisatia.repeatrewardsmemmoblib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RRMemberF {
    /**
     * Maps errNumber to a status: "0"→"Y", "9"→"9", "2"→"H", "4"→"D", "8"→"H1", "3"→"C". Any other code
     * gives "N".
     */
    public String LoginResults(String errNumber, String errMessage, String mixValue){
        String outStatus="N";
        if (errNumber.equals("0")){
            outStatus = "Y";
        } else if (errNumber.equals("9")) {
            outStatus = "9";
        } else if (errNumber.equals("2")) {
            outStatus = "H";
        } else if (errNumber.equals("4")) {
            outStatus = "D";
        } else if (errNumber.equals("8")) {
            outStatus = "H1";
        } else if (errNumber.equals("3")){
            outStatus = "C";
        }
        return outStatus;
    }

    // store variables to android default files for app
    public static void setDefaults(String key, String value, Context _ctx) {
        // Uses the default preferences file, which is separate from "RRInfoSaved" where the push
        // token is kept.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    //get variables from android default files for app
    public static String getDefaults(String key, Context _ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_ctx);
        // Returns null when the key was never set.
        return prefs.getString(key, null);
    }
}
