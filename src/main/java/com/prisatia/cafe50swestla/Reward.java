/*
 * Stores this app's merchant access code, merchant id, design type "C" and debug state "N" in
 * library constants, then registers its own class. With "N", the geofence service keeps its
 * once-per-day alert limit.
 */
package com.prisatia.cafe50swestla;

import android.os.Bundle;

import com.prisatia.repeatrewardsmemmoblib.Constants;
import com.prisatia.repeatrewardsmemmoblib.Constants2;
import com.prisatia.repeatrewardsmemmoblib.MRRSplashActivity;

public class Reward extends MRRSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
          // merchant settings used by the shared library
          Constants.StringConstant.MERCHANT_ACCESSCODE.setthisvlaue("YOUR_MERCHANT_ACCESSCODE");
          Constants.StringConstant.MERCHANT_ID.setthisvlaue("YOUR_MERCHANT_ID");
          Constants.StringConstant.MERCHANT_APPDESIGNTYPE.setthisvlaue("C");
          Constants.StringConstant.MERCHANT_DEBUG_STATE.setthisvlaue("N");
          Constants2.objConstant.callclass.setthisvlaue(this.getClass());
          // The base onCreate runs last, so the library sees the values set above.
          super.onCreate(savedInstanceState);
   }
}
