/*
 * Only stores the given activity and its application context; findBLEDevice starts no scan and
 * reports nothing.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.content.Context;

public class RRBLEScan2{
    private Context thisContext;
    private Activity myAct;

    public RRBLEScan2() {

    }

    public void findBLEDevice(Activity act) {
        thisContext = act.getApplicationContext();
        this.myAct = act;

    }
}
