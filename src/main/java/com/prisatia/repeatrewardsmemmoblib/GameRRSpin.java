/*
 * Runs a prize-wheel screen for a logged-in member. On creation it starts two background requests:
 * one sets the labels of the two social-post buttons, and one loads the wheel settings and the
 * offer for each of twelve wedges into spinnerInformation. Dragging rotates the shared matrix
 * through rotateDialer. A fling posts a FlingRunnable that slows the wheel frame by frame, then
 * turns the total rotation into a wedge number and hands it to doOfferShow. doOfferShow disables
 * the wheel and starts RedeemTask, which posts the wedge to the server and shows the returned
 * offer, saving today's date on success.
 */
package com.prisatia.repeatrewardsmemmoblib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GameRRSpin extends MRRMenuNonActivity {
    /**
     * Every request in this screen posts its XML to this one endpoint; only the request body
     * differs between the three tasks.
     */
    private static final String mUrl = Constants.StringConstant.MERCHANT_URL.value();
    /**
     * Running total in degrees of every rotation applied through rotateDialer, from drags and
     * flings alike. FlingRunnable reads it modulo 360 to pick the wedge, then sets it back to 0.
     */
    double currentrotation = 0;

    /**
     * Set to this activity in onCreate so the inner tasks and listeners can look up views and
     * build dialogs from it.
     */
    Activity myAct;
    /**
     * Static, so one matrix serves every instance of this screen; onCreate resets it before use,
     * and rotateDialer keeps post-multiplying rotations onto it.
     */
    private static Matrix matrix;
    private ImageView dialer;
    private GestureDetector detector;
    /**
     * Both stay 0 until the first layout pass, when the global layout listener in onCreate copies
     * the ImageView's real size into them. Angle and quadrant math before that would use a
     * zero-sized centre.
     */
    private int dialerHeight, dialerWidth;
    /**
     * False while a finger is down. A running FlingRunnable that sees false stops on its next
     * frame and goes straight to wedge selection, so touching a spinning wheel ends the spin where
     * it is.
     */
    private boolean allowRotating;
    /**
     * Indexed 1 to 4 by getQuadrant. Cleared on each ACTION_DOWN and set for every touch event, so
     * onFling can tell whether a gesture between quadrants 2 and 4 passed through quadrant 3.
     */
    private boolean[] quadrantTouched;
    /**
     * Static bitmaps: the original wheel image is decoded once and reused by later instances,
     * while the scaled copy is rebuilt on each instance's first layout.
     */
    private static Bitmap imageOriginal, imageScaled;
    /**
     * Member key read from the RRInfoSaved preferences and sent with all three requests; it stays
     * empty if the preference was never written.
     */
    private String loyaltymemberMIX = "";
    /**
     * Today's date as yyyyMMdd, set in onCreate and written to preferences by RedeemTask only
     * after a successful spin.
     */
    private String dateToUse2 = "";
    String sSMType = "9";
    /**
     * Filled by SpinInfoPostTask from the server's XML; its myItems map is keyed by string ids
     * such as "11" and "13".
     */
    PTSMInfos myPTSMInfos = new PTSMInfos();

    /**
     * Both flags start false and can only be turned on by SpinInfoPostTask when the matching item
     * is marked available to the member.
     */
    Boolean showFBPost = false;
    Boolean showTWITTERPost = false;

    /**
     * Wheel settings for this screen, written by SpinInfoTask and read by the help dialog,
     * doOfferShow and RedeemTask. Anything that runs before SpinInfoTask finishes sees only the
     * defaults.
     */
    private SpinnerInformation spinnerInformation;

    /**
     * Both requests run asynchronously, and their onPostExecute handlers update views on the UI
     * thread after onCreate has returned. SpinInfoPostTask is started before the login check, so
     * it runs even when a logged-out member is redirected.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamerrspin);

        // Both flags start false each time the screen is created, whatever a previous instance had
        // set.
        showFBPost = showTWITTERPost = false;

        myAct = this;
        spinnerInformation = new SpinnerInformation();

        // The same RRInfoSaved preferences file is read again by doOfferShow and written by
        // RedeemTask.
        SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
        String mySpinDate = "";
        mySpinDate = settings.getString("spin_spinned_date", "");
        loyaltymemberMIX = settings.getString("loyaltymemberMIX", "");

        new SpinInfoPostTask().execute();

        if (!RRMember.getInstance().memberLoggedIn) {
            // A logged-out member is sent to the deals screen. NEW_TASK together with CLEAR_TASK
            // empties the back stack, so Back cannot return to this screen.
            Intent activityIntent = new Intent(this, MRRDealsOffersActivity.class);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(activityIntent);
            finish();
        } else {
            // Both dates use the device's default time zone, so the day rolls over at local
            // midnight.
            String dateToUse = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
            dateToUse2 = new SimpleDateFormat("yyyyMMdd").format(new Date());

            Button myButton = (Button) findViewById(R.id.rrspin_btn_offer_close);
            myButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });

            if (imageOriginal == null) {
                // Decoded only when still null; because the field is static, later instances reuse
                // this bitmap without decoding it again.
                imageOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.wheel);
            }
            if (matrix == null) {
                // On a later instance the matrix is reset instead of recreated, so the rotation
                // and centring left by the previous wheel are cleared before the layout listener
                // translates it again.
                matrix = new Matrix();
            } else {
                matrix.reset();
            }

            // This detector receives only the events that MyOnTouchListener forwards to it; its
            // listener handles flings only.
            detector = new GestureDetector(this, new MyGestureDetector());

            // there is no 0th quadrant, to keep it simple the first value gets
            // ignored
            quadrantTouched = new boolean[]{false, false, false, false, false};

            // A fling may run until the next finger down sets this flag to false.
            allowRotating = true;

            dialer = (ImageView) findViewById(R.id.rrspin_image_ring);
            // Handles drag rotation and forwards events to the fling detector. Later code sets
            // this listener to null to disable the wheel once a spin is done or not allowed.
            dialer.setOnTouchListener(new MyOnTouchListener());
            // we need to know the actual size of the image on the screen, so we
            // need some kind of listener,
            // because before the image is displayed and "onCreate" is finished
            // the sizes are 0
            ViewTreeObserver vto = dialer.getViewTreeObserver();
            // The global layout callback can fire many times. The zero-size guard makes the
            // scaling and centring run once the view first reports a real size, and it retries on
            // later passes while the size is still 0.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    if ((dialerHeight == 0) || (dialerWidth == 0)) {
                        dialerHeight = dialer.getHeight();
                        dialerWidth = dialer.getWidth();

                        // resize
                        Matrix resize = new Matrix();
                        // Both axes scale to the view's shorter side, so the image becomes a
                        // square that fits the view. Example: a 600x800 view and a 1000x1000 image
                        // give a factor of 0.6 and a 600x600 bitmap.
                        resize.postScale((float) Math.min(dialerWidth, dialerHeight) / (float) imageOriginal.getWidth(),
                                (float) Math.min(dialerWidth, dialerHeight) / (float) imageOriginal.getHeight());
                        imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, imageOriginal.getWidth(),
                                imageOriginal.getHeight(), resize, false);

                        // translate to the image view's center
                        float translateX = dialerWidth / 2 - imageScaled.getWidth() / 2;
                        float translateY = dialerHeight / 2 - imageScaled.getHeight() / 2;
                        // After this translation the image centre matches the view centre, which
                        // is the pivot rotateDialer uses, so later rotations spin the wheel about
                        // its own centre.
                        matrix.postTranslate(translateX, translateY);

                        dialer.setImageBitmap(imageScaled);
                        dialer.setImageMatrix(matrix);
                    }
                }
            });

            TextView tv = (TextView) findViewById(R.id.rrpsin_help);
            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Shows spin_instr, which stays empty until SpinInfoTask loads a successful
                    // response.
                    AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
                    builder.setMessage(spinnerInformation.spin_instr).setTitle("Help")
                            .setPositiveButton("OK", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            Button myButton1 = (Button) findViewById(R.id.main_btn1);
            myButton1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens a new instance of this same screen on top of the current one.
                    startActivity(new Intent(myAct, GameRRSpin.class));
                }
            });

            if (!mySpinDate.equals("")) {
                mySpinDate.equals(dateToUse);
            }

            // The offer panel stays hidden and cleared until a server response decides what to
            // show.
            TextView myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
            myOfferText.setVisibility(View.GONE);
            TextView myExpireText = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
            myExpireText.setText("");
            myAct.findViewById(R.id.rrspin_offer_disclaimer).setVisibility(View.GONE);
            myAct.findViewById(R.id.rrspin_offer_expires).setVisibility(View.GONE);
            myAct.findViewById(R.id.rrspin_offer_spinagain).setVisibility(View.GONE);
            myAct.findViewById(R.id.rrspin_offer_congrat).setVisibility(View.GONE);
            // Fetches the wheel settings for the member key behind a modal progress dialog. The
            // wheel can still be touched before this finishes, since no listener is removed here.
            new SpinInfoTask(this, loyaltymemberMIX).execute();
        }
    }

    /**
     * Rotates about the view centre, using integer halves of the size. Every drag step and fling
     * step comes through here, so currentrotation always matches the total degrees applied since
     * the last reset.
     */
    private void rotateDialer(float degrees) {
        matrix.postRotate(degrees, dialerWidth / 2, dialerHeight / 2);

        // add degrees to current rotation
        currentrotation += degrees;

        dialer.setImageMatrix(matrix);
    }

    /**
     * Turns a touch in view coordinates (y down) into an angle from 0 to 360 degrees,
     * counterclockwise from the positive x axis, with the origin at the view centre and y pointing
     * up. asin alone gives -90 to 90, so each quadrant is corrected. Example: right of centre
     * gives 0, top gives 90, left gives 180 (quadrant 2: 180 - 0), bottom gives 270 (quadrant 4:
     * 360 - 90). A point down-left at asin -45 gives 180 + 45 = 225 (quadrant 3).
     */
    private double getAngle(double xTouch, double yTouch) {
        double x = xTouch - (dialerWidth / 2d);
        double y = dialerHeight - yTouch - (dialerHeight / 2d);

        switch (getQuadrant(x, y)) {
            case 1:
                return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            case 2:
            case 3:
                return 180 - (Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);

            case 4:
                return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

            default:
                // ignore, should never happen
                return 0;
        }
    }

    /**
     * Returns only 1 to 4. Points on an axis go to the side that includes 0: y = 0 gives 1 or 2,
     * and x = 0 gives 1 or 4. Callers use the result directly as an index into quadrantTouched.
     */
    private static int getQuadrant(double x, double y) {
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    /**
     * Holds the wheel settings for one screen: flags and texts for the page, plus twelve wedge
     * slots, each with offer text and a usepromo flag. The defaults, spin_flag "N" and usepromo
     * "0", stay until SpinInfoTask copies a successful response over them.
     */
    private class SpinnerInformation {
        /**
         * Only the value "Y" makes SpinInfoTask show the wheel as playable; any other value leads
         * to the disabled display.
         */
        String spin_flag = "N";
        String spin_pt = "";
        String spin_disc = "";
        String spin_spinagain = "";
        String spin_instr = "";
        String spin_congrt = "";
        String spin_sm_link = "";
        String spin_sm_img_link = "";
        String spin_w1 = "";
        String spin_w1_usepromo = "0";
        String spin_w1_sm_title = "";
        String spin_w1_sm_msg = "";
        String spin_w2 = "";
        String spin_w2_usepromo = "0";
        String spin_w2_sm_title = "";
        String spin_w2_sm_msg = "";
        String spin_w3 = "";
        String spin_w3_usepromo = "0";
        String spin_w3_sm_title = "";
        String spin_w3_sm_msg = "";
        String spin_w4 = "";
        String spin_w4_usepromo = "0";
        String spin_w4_sm_title = "";
        String spin_w4_sm_msg = "";
        String spin_w5 = "";
        String spin_w5_usepromo = "0";
        String spin_w5_sm_title = "";
        String spin_w5_sm_msg = "";
        String spin_w6 = "";
        String spin_w6_usepromo = "0";
        String spin_w6_sm_title = "";
        String spin_w6_sm_msg = "";
        String spin_w7 = "";
        String spin_w7_usepromo = "0";
        String spin_w7_sm_title = "";
        String spin_w7_sm_msg = "";
        String spin_w8 = "";
        String spin_w8_usepromo = "0";
        String spin_w8_sm_title = "";
        String spin_w8_sm_msg = "";
        String spin_w9 = "";
        String spin_w9_usepromo = "0";
        String spin_w9_sm_title = "";
        String spin_w9_sm_msg = "";
        String spin_w10 = "";
        String spin_w10_usepromo = "0";
        String spin_w10_sm_title = "";
        String spin_w10_sm_msg = "";
        String spin_w11 = "";
        String spin_w11_usepromo = "0";
        String spin_w11_sm_title = "";
        String spin_w11_sm_msg = "";
        String spin_w12 = "";
        String spin_w12_usepromo = "0";
        String spin_w12_sm_title = "";
        String spin_w12_sm_msg = "";
    }

    /**
     * Fetches the member's social-posting items without a progress dialog and only relabels
     * buttons; it never changes the wheel or the offer panel.
     */
    private class SpinInfoPostTask extends AsyncTask<String, Void, String> {
        public SpinInfoPostTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            MRRConnection myC = new MRRConnection();

            String xmlStringToSend = MRRXMLGenerate.generateXMLForGetSMMemberInfo(
                    Constants.StringConstant.MERCHANT_ID.value(), loyaltymemberMIX);

            String result = null;
            try {
                // On IOException the result becomes a plain sentence rather than XML, and that
                // string is still passed on to loadThisPage.
                result = myC.downloadUrl(mUrl, xmlStringToSend);
            } catch (IOException e) {
                result = "Unable to retrieve web page. URL may be invalid.";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Only a null result is skipped; any other string, including the error sentence, goes
            // to the XML loader.
            if (result != null) {
                loadThisPage(result);
            }

        }

        /**
         * Acts only when the response's iResult is "1". Item "11" is considered only when the
         * FB_INTEGRATION constant is "Y", while item "13" is always considered. Each matching item
         * marked "Y" for the member sets its flag and uses its trimmed button text as the label.
         * Button visibility is not changed here.
         */
        private void loadThisPage(String xmlResult) {
            PTSMInfo myPTSMInfo;
            myPTSMInfos.LoadXML(xmlResult);

            if (myPTSMInfos.iResult.equals("1")) {
                if (Constants.StringConstant.FB_INTEGRATION.value().equals("Y")) {
                    if (myPTSMInfos.myItems.containsKey("11")) {
                        myPTSMInfo = myPTSMInfos.myItems.get("11");
                        if (myPTSMInfo.SMAVAILToMem.equals("Y")) {
                            showFBPost = true;
                            Button bt = (Button) myAct.findViewById(R.id.rrspin_fb_action_post);
                            bt.setText(myPTSMInfo.SMBTNText.toString().trim());
                        }
                    }
                }
                if (myPTSMInfos.myItems.containsKey("13")) {
                    myPTSMInfo = myPTSMInfos.myItems.get("13");
                    if (myPTSMInfo.SMAVAILToMem.equals("Y")) {
                        showTWITTERPost = true;
                        Button bt = (Button) myAct.findViewById(R.id.rrspin_tweet_action_post);
                        bt.setText(myPTSMInfo.SMBTNText.toString().trim());
                    }
                }

            }
        }
    }

    private class SpinInfoTask extends AsyncTask<String, Void, String> {
        Activity activity;
        ProgressDialog mDialog;
        String myKeyDo;

        public SpinInfoTask(Activity activity, String myKeyDo) {
            this.activity = activity;
            this.myKeyDo = myKeyDo;
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the member cannot dismiss it and must wait for onPostExecute to
            // close it.
            mDialog = new ProgressDialog(activity);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            MRRConnection myC = new MRRConnection();

            // The member key given to the constructor is sent along with the merchant id.
            String xmlStringToSend = MRRXMLGenerate.generateXMLForGetGameWSMem(
                    Constants.StringConstant.MERCHANT_ID.value(), myKeyDo);
            String result = null;
            try {
                result = myC.downloadUrl(mUrl, xmlStringToSend);
            } catch (IOException e) {
                result = "Unable to retrieve web page. URL may be invalid.";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The dialog is closed before parsing. Any exception thrown while parsing or
                // updating views is caught here and shown as a toast, leaving the views as
                // onCreate set them.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                loadThisPage(result);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(),
                        "Unable to retrieve information at this time..", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Flattens every child of every GetGameWSMemResult element into info, keyed by tag name,
         * so a later duplicate tag overwrites an earlier one. Each child node is cast to Element,
         * so a node of any other kind throws, and the caller's catch turns that into a toast.
         */
        private void loadThisPage(String xmlResult) {
            boolean haveyou = false;
            String message = "";
            RRHash info = new RRHash();
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(xmlResult);
            NodeList nl = doc.getElementsByTagName("GetGameWSMemResult");
            Element e;
            for (int i = 0; i < nl.getLength(); i++) {
                e = (Element) nl.item(i);
                NodeList children = e.getChildNodes();
                Element child;
                for (int j = 0; j < children.getLength(); j++) {
                    child = (Element) children.item(j);
                    info.put(child.getTagName(), parser.getValue(e, child.getTagName()));
                }
            }

            // This is the default message. The branches below swap in other wording, some of which
            // differ only by a final period.
            message = "Unable to retrieve information at this time.\n\n  Please try again later";
            if (info.size() > 0) {
                if (info.get("iResult") != null) {
                    // On iResult "1", the page texts and the twelve wedge offers are copied. The
                    // server's spin_wN_offer tags fill the spin_wN fields, and the sm_title and
                    // sm_msg slots are left at their defaults.
                    if (((String) info.get("iResult")).equals("1")) {
                        spinnerInformation.spin_flag = (String) info.get("spin_flag");
                        spinnerInformation.spin_pt = (String) info.get("spin_pt");
                        spinnerInformation.spin_disc = (String) info.get("spin_disc");
                        spinnerInformation.spin_spinagain = (String) info.get("spin_spinagain");
                        spinnerInformation.spin_instr = (String) info.get("spin_instr");
                        spinnerInformation.spin_congrt = (String) info.get("spin_congrt");
                        spinnerInformation.spin_sm_link = (String) info.get("spin_sm_link");
                        spinnerInformation.spin_sm_img_link = (String) info.get("spin_sm_img_link");
                        spinnerInformation.spin_w1 = (String) info.get("spin_w1_offer");
                        spinnerInformation.spin_w1_usepromo = (String) info.get("spin_w1_usepromo");
                        spinnerInformation.spin_w2 = (String) info.get("spin_w2_offer");
                        spinnerInformation.spin_w2_usepromo = (String) info.get("spin_w2_usepromo");
                        spinnerInformation.spin_w3 = (String) info.get("spin_w3_offer");
                        spinnerInformation.spin_w3_usepromo = (String) info.get("spin_w3_usepromo");
                        spinnerInformation.spin_w4 = (String) info.get("spin_w4_offer");
                        spinnerInformation.spin_w4_usepromo = (String) info.get("spin_w4_usepromo");
                        spinnerInformation.spin_w5 = (String) info.get("spin_w5_offer");
                        spinnerInformation.spin_w5_usepromo = (String) info.get("spin_w5_usepromo");
                        spinnerInformation.spin_w6 = (String) info.get("spin_w6_offer");
                        spinnerInformation.spin_w6_usepromo = (String) info.get("spin_w6_usepromo");
                        spinnerInformation.spin_w7 = (String) info.get("spin_w7_offer");
                        spinnerInformation.spin_w7_usepromo = (String) info.get("spin_w7_usepromo");
                        spinnerInformation.spin_w8 = (String) info.get("spin_w8_offer");
                        spinnerInformation.spin_w8_usepromo = (String) info.get("spin_w8_usepromo");
                        spinnerInformation.spin_w9 = (String) info.get("spin_w9_offer");
                        spinnerInformation.spin_w9_usepromo = (String) info.get("spin_w9_usepromo");
                        spinnerInformation.spin_w10 = (String) info.get("spin_w10_offer");
                        spinnerInformation.spin_w10_usepromo = (String) info.get("spin_w10_usepromo");
                        spinnerInformation.spin_w11 = (String) info.get("spin_w11_offer");
                        spinnerInformation.spin_w11_usepromo = (String) info.get("spin_w11_usepromo");
                        spinnerInformation.spin_w12 = (String) info.get("spin_w12_offer");
                        spinnerInformation.spin_w12_usepromo = (String) info.get("spin_w12_usepromo");
                    } else {
                        // Result "60" marks the already-spun case; any other code keeps a generic
                        // failure message.
                        if (((String) info.get("iResult")).equals("60")) {
                            haveyou = true;
                        } else {
                            message = "Unable to display information at this time.\n\n  Please try again later";
                        }
                    }
                } else {
                    message = "Unable to retrieve information at this time.\n\n  Please try again later.";
                }
            } else {
                message = "Unable to display information at this time.\n\n  Please try again later.";
            }
            // The display depends on spin_flag, not on iResult. Example: iResult "1" with
            // spin_flag "N" falls into the else branch with haveyou false, so the member sees the
            // default failure message and a toast.
            if (spinnerInformation.spin_flag.equals("Y")) {
                TextView myTitle = (TextView) myAct.findViewById(R.id.rrspin_title);
                myTitle.setText(spinnerInformation.spin_pt);
                myAct.setTitle(spinnerInformation.spin_pt);
                myAct.findViewById(R.id.rrspin_layout2).setVisibility(View.VISIBLE);
                TextView myTV = (TextView) myAct.findViewById(R.id.rrpsin_help);
                // Underlines the help text so it reads as a tappable link; its click handler was
                // set in onCreate.
                myTV.setPaintFlags(myTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                findViewById(R.id.rrspin_offer_congrat).setVisibility(View.GONE);
            } else {
                if (haveyou) {
                    // Already-spun display: the message is shown, the offer details are hidden,
                    // the wheel, ticker and swipe hint are dimmed to alpha 0.2, and the touch
                    // listener is removed so no spin can start.
                    myAct.findViewById(R.id.rrspin_layoutoffer1).setVisibility(View.VISIBLE);
                    myAct.findViewById(R.id.rrspin_layoutoffer2).setVisibility(View.VISIBLE);
                    TextView myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
                    myOfferText
                            .setText("You have already spun the wheel for today.\n\n Please try again tomorrow.");
                    myOfferText.setVisibility(View.VISIBLE);
                    myOfferText.setTextSize(16);
                    myOfferText.setTypeface(null, Typeface.ITALIC);

                    myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
                    myOfferText.setText("");
                    myAct.findViewById(R.id.rrspin_offer_disclaimer).setVisibility(View.GONE);
                    myAct.findViewById(R.id.rrspin_offer_expires).setVisibility(View.GONE);
                    myAct.findViewById(R.id.rrspin_offer_spinagain).setVisibility(View.GONE);
                    myAct.findViewById(R.id.rrspin_swipetospin).setVisibility(View.GONE);
                    myAct.findViewById(R.id.rrspin_offer_congrat).setVisibility(View.GONE);
                    myAct.findViewById(R.id.rrpsin_help).setVisibility(View.GONE);

                    myAct.findViewById(R.id.rrspin_image_ring).setAlpha(Float.valueOf(".2"));
                    myAct.findViewById(R.id.rrspin_image_ticker).setAlpha(Float.valueOf(".2"));
                    myAct.findViewById(R.id.rrspin_swipetospin).setAlpha(Float.valueOf(".2"));

                    ((ImageView) myAct.findViewById(R.id.rrspin_image_ring))
                            .setOnTouchListener(null);
                } else {
                    // Failure display: the same dimming and disabling as the already-spun case,
                    // but showing the chosen message both in the panel and as a toast.
                    myAct.findViewById(R.id.rrspin_layoutoffer1).setVisibility(View.VISIBLE);
                    myAct.findViewById(R.id.rrspin_layoutoffer2).setVisibility(View.VISIBLE);
                    TextView myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
                    myOfferText.setText(message);
                    myOfferText.setVisibility(View.VISIBLE);
                    myOfferText.setTextSize(16);
                    myOfferText.setTypeface(null, Typeface.ITALIC);
                    myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
                    myOfferText.setText("");
                    myAct.findViewById(R.id.rrspin_offer_disclaimer).setVisibility(View.GONE);
                    myAct.findViewById(R.id.rrspin_offer_expires).setVisibility(View.GONE);
                    myAct.findViewById(R.id.rrspin_offer_spinagain).setVisibility(View.GONE);
                    myAct.findViewById(R.id.rrspin_swipetospin).setVisibility(View.GONE);
                    myAct.findViewById(R.id.rrspin_offer_congrat).setVisibility(View.GONE);
                    myAct.findViewById(R.id.rrpsin_help).setVisibility(View.GONE);
                    myAct.findViewById(R.id.rrspin_image_ring).setAlpha(Float.valueOf(".2"));
                    myAct.findViewById(R.id.rrspin_image_ticker).setAlpha(Float.valueOf(".2"));
                    myAct.findViewById(R.id.rrspin_swipetospin).setAlpha(Float.valueOf(".2"));
                    ((ImageView) myAct.findViewById(R.id.rrspin_image_ring))
                            .setOnTouchListener(null);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends the member key and the chosen wedge number to the server and shows the offer it
     * returns, behind a modal progress dialog.
     */
    private class RedeemTask extends AsyncTask<String, Void, String> {

        Activity activity;
        ProgressDialog mDialog;
        String myKeyDo;
        String myWedgeNumber;

        public RedeemTask(Activity activity, String myKeyDo, String theWedgeNumber) {
            this.activity = activity;
            this.myKeyDo = myKeyDo;
            this.myWedgeNumber = theWedgeNumber;
        }

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(activity);
            mDialog.setMessage("Please wait...");
            mDialog.setCancelable(false);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            MRRConnection myC = new MRRConnection();

            // The wedge travels as a decimal string, for example "7", built by doOfferShow.
            String xmlStringToSend = MRRXMLGenerate.generateXMLForPOSTGameWSMem(
                    Constants.StringConstant.MERCHANT_ID.value(), myKeyDo, myWedgeNumber);

            String result = null;
            try {

                result = myC.downloadUrl(mUrl, xmlStringToSend);
            } catch (IOException e) {
                result = "Unable to retrieve web page. URL may be invalid.";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The same catch-all as SpinInfoTask: any exception while parsing or updating views
            // ends in a generic toast.
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                loadThisPage(result);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(),
                        "Unable to retrieve information at this time", Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Before reading the response, it removes the wheel's touch listener and hides both social
         * buttons, whatever the result. It then flattens POSTGameWSMemResult the same way
         * SpinInfoTask does.
         */
        private void loadThisPage(String xmlResult) {
            String message = "Unable to retrieve information at this time.  Please try again later.";
            String usesPromo = null;
            String promoExpDate = null;
            String promoCode = null;
            String promoDesc = null;
            RRHash info = new RRHash();
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(xmlResult);
            NodeList nl = doc.getElementsByTagName("POSTGameWSMemResult");

            ImageView spinImage = (ImageView) myAct.findViewById(R.id.rrspin_image_ring);
            spinImage.setOnTouchListener(null);
            myAct.findViewById(R.id.rrspin_fb_action_post).setVisibility(View.GONE);
            myAct.findViewById(R.id.rrspin_tweet_action_post).setVisibility(View.GONE);

            Element e;
            for (int i = 0; i < nl.getLength(); i++) {
                e = (Element) nl.item(i);
                NodeList children = e.getChildNodes();
                Element child;
                for (int j = 0; j < children.getLength(); j++) {
                    child = (Element) children.item(j);
                    info.put(child.getTagName(), parser.getValue(e, child.getTagName()));
                }
            }

            // An empty map or a missing iResult skips every branch, so the default message remains
            // and is shown as a toast at the end.
            if (info.size() > 0) {
                if ((String) info.get("iResult") != null) {
                    // The close button appears whenever the server returned any iResult,
                    // successful or not.
                    myAct.findViewById(R.id.rrspin_btn_offer_close).setVisibility(View.VISIBLE);

                    if (((String) info.get("iResult")).equals("1")) {
                        usesPromo = (String) info.get("usesPromo");
                        promoDesc = (String) info.get("promoDesc");
                        // usesPromo "1" shows the promo code, a formatted expiry, the disclaimer
                        // and the congratulation text; any other value shows the main offer only.
                        if (usesPromo.equals("1")) {
                            promoExpDate = (String) info.get("promoEXPDate");
                            promoCode = (String) info.get("promoCode");
                            TextView myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
                            myOfferText.setText(promoExpDate);

                            // The expiry line gets a fixed "Expires:" prefix, a line break and a
                            // space before the server's promoEXPDate text, which is inserted
                            // unchanged.
                            String dateString = String.format("Expires:\n %s", promoExpDate);
                            myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_disclaimer);
                            myOfferText.setText(spinnerInformation.spin_disc);
                            myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_promoCode);
                            myOfferText.setText(String.format("Promo Code:\n %s", promoCode));
                            myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
                            myOfferText.setText(dateString);
                            myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_congrat);
                            myOfferText.setText(spinnerInformation.spin_congrt);
                            myAct.findViewById(R.id.rrspin_offer_expires).setVisibility(View.VISIBLE);
                            myAct.findViewById(R.id.rrspin_offer_congrat).setVisibility(View.VISIBLE);

                            myAct.findViewById(R.id.rrspin_offer_disclaimer).setVisibility(
                                    View.VISIBLE);
                            myAct.findViewById(R.id.rrspin_offer_promoCode)
                                    .setVisibility(View.VISIBLE);
                        } else {
                            // Just a no offer row
                            TextView myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
                            myOfferText.setText("");
                            myAct.findViewById(R.id.rrspin_offer_disclaimer).setVisibility(
                                    View.GONE);
                            myAct.findViewById(R.id.rrspin_offer_expires).setVisibility(View.GONE);
                            myAct.findViewById(R.id.rrpsin_help).setVisibility(View.GONE);
                        }

                        // On success the main offer line always shows promoDesc and the spin-again
                        // text is shown, with or without a promo.
                        TextView myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
                        myOfferText.setText(promoDesc);
                        myAct.findViewById(R.id.rrspin_offer_mainoffer).setVisibility(View.VISIBLE);

                        myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_spinagain);
                        myOfferText.setText(spinnerInformation.spin_spinagain);
                        myAct.findViewById(R.id.rrspin_offer_spinagain).setVisibility(View.VISIBLE);
                        myAct.findViewById(R.id.rrspin_swipetospin).setVisibility(View.GONE);

                        // Saves today's yyyyMMdd under spin_spinned_date. commit writes
                        // synchronously on the UI thread. Clearing message then suppresses the
                        // toast at the end.
                        SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("spin_spinned_date", dateToUse2);
                        editor.commit();
                        message = "";

                    } else {
                        // Result "60" shows the already-spun text, hides the rest of the panel and
                        // removes the touch listener again, then falls through to the toast.
                        if (((String) info.get("iResult")).equals("60")) {
                            TextView myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
                            myOfferText.setText("");
                            myAct.findViewById(R.id.rrspin_offer_disclaimer).setVisibility(
                                    View.GONE);
                            myAct.findViewById(R.id.rrspin_offer_expires).setVisibility(View.GONE);

                            myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);

                            myOfferText
                                    .setText("You have already spun the wheel for today.\n\nPlease try again tomorrow.");
                            myAct.findViewById(R.id.rrspin_offer_mainoffer).setVisibility(View.VISIBLE);
                            myAct.findViewById(R.id.rrspin_offer_spinagain).setVisibility(View.GONE);
                            myAct.findViewById(R.id.rrspin_swipetospin).setVisibility(View.GONE);
                            myAct.findViewById(R.id.rrpsin_help).setVisibility(View.GONE);

                            ((ImageView) myAct.findViewById(R.id.rrspin_image_ring))
                                    .setOnTouchListener(null);

                            message = "You have already spun today, please try again later.";
                        } else {
                            message = "Unable to determine your spin.  Please try again later.";
                        }
                    }
                }
            }

            // A toast appears for every outcome except a successful spin, the only path that sets
            // message to an empty string.
            if (!message.equals("")) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called by FlingRunnable on the UI thread once the wheel stops. It first dims the wheel and
     * removes its touch listener, so no second spin can start. FlingRunnable only produces wedges
     * 1 to 12, so the stored-text branch for wedge 0 is reached only by other callers.
     */
    public void doOfferShow(int currentWedge) {

        String useThisOffer = "";
        String useThisUsePromo = "";

        myAct.findViewById(R.id.rrspin_layoutoffer1).setVisibility(View.VISIBLE);
        myAct.findViewById(R.id.rrspin_layoutoffer2).setVisibility(View.VISIBLE);

        TextView myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
        myOfferText.setText("");

        myAct.findViewById(R.id.rrspin_image_ring).setAlpha(Float.valueOf(".2"));
        // The ticker is dimmed less (alpha 0.7) than the wheel and swipe hint (0.2), so it stays
        // readable over the result.
        myAct.findViewById(R.id.rrspin_image_ticker).setAlpha(Float.valueOf(".7"));
        myAct.findViewById(R.id.rrspin_swipetospin).setAlpha(Float.valueOf(".2"));
        dialer.setOnTouchListener(null);

        SharedPreferences settings = getSharedPreferences("RRInfoSaved", MODE_PRIVATE);
        myAct.findViewById(R.id.rrspin_swipetospin).setVisibility(View.GONE);
        myAct.findViewById(R.id.rrpsin_help).setVisibility(View.GONE);

        // Wedge 0 sends no request; it fills the panel from texts kept in preferences. Expiry
        // falls back to "Expires:  Today" when none is stored.
        if (currentWedge == 0) {

            String spin_rrspin_offer_mainoffer = settings.getString("spin_rrspin_offer_mainoffer",
                    "");
            String spin_rrspin_offer_disclaimer = settings.getString(
                    "spin_rrspin_offer_disclaimer", "");
            String spin_rrspin_offer_spinagain = settings.getString(
                    "spin_rrspin_offer_spinagain", "");
            String spin_rrspin_offer_expires = settings.getString("spin_rrspin_offer_expires", "Expires:  Today");
            String spin_rrspin_offer_congrat = settings.getString("spin_rrspin_offer_congrat", "");

            TextView myDisclText = (TextView) myAct.findViewById(R.id.rrspin_offer_disclaimer);
            myDisclText.setText(spin_rrspin_offer_disclaimer);
            TextView myAgainText = (TextView) myAct.findViewById(R.id.rrspin_offer_spinagain);
            myAgainText.setText(spin_rrspin_offer_spinagain);
            TextView myExpireText = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
            myExpireText.setText(spin_rrspin_offer_expires);
            TextView myCongratText = (TextView) myAct.findViewById(R.id.rrspin_offer_congrat);
            myCongratText.setText(spin_rrspin_offer_congrat);

            myOfferText = (TextView) myAct.findViewById(R.id.rrspin_offer_mainoffer);
            myOfferText.setText(spin_rrspin_offer_mainoffer);

            TextView myOfferTextX = (TextView) myAct.findViewById(R.id.rrspin_offer_expires);
            myOfferTextX.setText(spin_rrspin_offer_expires);

        } else {
            // Maps the wedge number to its spinnerInformation slot, with any number outside 1 to
            // 12 treated as wedge 1. Only the wedge number itself is sent below, and the text
            // shown afterwards comes from RedeemTask's response.
            switch (currentWedge) {
                case 1:
                    useThisOffer = spinnerInformation.spin_w1;
                    useThisUsePromo = spinnerInformation.spin_w1_usepromo;
                    break;
                case 2:
                    useThisOffer = spinnerInformation.spin_w2;
                    useThisUsePromo = spinnerInformation.spin_w2_usepromo;
                    break;
                case 3:
                    useThisOffer = spinnerInformation.spin_w3;
                    useThisUsePromo = spinnerInformation.spin_w3_usepromo;
                    break;
                case 4:
                    useThisOffer = spinnerInformation.spin_w4;
                    useThisUsePromo = spinnerInformation.spin_w4_usepromo;
                    break;
                case 5:
                    useThisOffer = spinnerInformation.spin_w5;
                    useThisUsePromo = spinnerInformation.spin_w5_usepromo;
                    break;
                case 6:
                    useThisOffer = spinnerInformation.spin_w6;
                    useThisUsePromo = spinnerInformation.spin_w6_usepromo;
                    break;
                case 7:
                    useThisOffer = spinnerInformation.spin_w7;
                    useThisUsePromo = spinnerInformation.spin_w7_usepromo;
                    break;
                case 8:
                    useThisOffer = spinnerInformation.spin_w8;
                    useThisUsePromo = spinnerInformation.spin_w8_usepromo;
                    break;
                case 9:
                    useThisOffer = spinnerInformation.spin_w9;
                    useThisUsePromo = spinnerInformation.spin_w9_usepromo;
                    break;
                case 10:
                    useThisOffer = spinnerInformation.spin_w10;
                    useThisUsePromo = spinnerInformation.spin_w10_usepromo;
                    break;
                case 11:
                    useThisOffer = spinnerInformation.spin_w11;
                    useThisUsePromo = spinnerInformation.spin_w11_usepromo;
                    break;
                case 12:
                    useThisOffer = spinnerInformation.spin_w12;
                    useThisUsePromo = spinnerInformation.spin_w12_usepromo;
                    break;
                default:
                    useThisOffer = spinnerInformation.spin_w1;
                    useThisUsePromo = spinnerInformation.spin_w1_usepromo;
                    break;
            }

            // Runs the redeem request for this wedge with the stored member key.
            new RedeemTask(this, loyaltymemberMIX, String.valueOf(currentWedge)).execute();
        }

    }

    /**
     * Chooses the fling's direction from the quadrants where the gesture started and ended, and
     * for some pairs from which velocity axis dominates. The spin strength is the sum of the two
     * velocities; for the listed pairs that sum is negated. Example: a fling that starts and ends
     * in quadrant 3 with vx 200 and vy -500 gives -(200 - 500) = 300.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // get the quadrant of the start and the end of the fling
            int q1 = getQuadrant(e1.getX() - (dialerWidth / 2), dialerHeight - e1.getY()
                    - (dialerHeight / 2));
            int q2 = getQuadrant(e2.getX() - (dialerWidth / 2), dialerHeight - e2.getY()
                    - (dialerHeight / 2));

            // these combinations spin the wheel in the opposite direction
            if (((q1 == 2 && q2 == 2) && Math.abs(velocityX) < Math.abs(velocityY))
                    || ((q1 == 3 && q2 == 3))
                    || (q1 == 1 && q2 == 3)
                    || ((q1 == 4 && q2 == 4) && Math.abs(velocityX) > Math.abs(velocityY))
                    || ((q1 == 2 && q2 == 3) || (q1 == 3 && q2 == 2))
                    || ((q1 == 3 && q2 == 4) || (q1 == 4 && q2 == 3))
                    || (q1 == 2 && q2 == 4 && quadrantTouched[3])
                    || (q1 == 4 && q2 == 2 && quadrantTouched[3])) {

                // Posting runs the first fling step on the UI thread after the current touch event
                // has finished.
                dialer.post(new FlingRunnable(-1 * (velocityX + velocityY)));
            } else {
                dialer.post(new FlingRunnable(velocityX + velocityY));
            }

            // Returning true reports the fling as handled.
            return true;
        }
    }

    /**
     * Turns finger movement into wheel rotation by following the change in touch angle about the
     * centre. Every event is also forwarded to the gesture detector so flings can be detected.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        private double startAngle;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // A new touch clears the quadrant history and sets allowRotating false, which
                // stops any running FlingRunnable on its next frame.
                case MotionEvent.ACTION_DOWN:
                    // reset the touched quadrants
                    for (int i = 0; i < quadrantTouched.length; i++) {
                        quadrantTouched[i] = false;
                    }

                    allowRotating = false;

                    // The angle at touch-down is the reference for the first move.
                    startAngle = getAngle(event.getX(), event.getY());
                    break;

                case MotionEvent.ACTION_MOVE:
                    double currentAngle = getAngle(event.getX(), event.getY());
                    // getAngle grows counterclockwise, while a positive postRotate turns clockwise
                    // on a y-down screen, so the difference is start minus current. Example:
                    // moving from 10 to 20 degrees gives -10, turning the wheel 10 degrees
                    // counterclockwise with the finger.
                    rotateDialer((float) (startAngle - currentAngle));
                    startAngle = currentAngle;

                    // Shows the latest touch angle in the currentposition view.
                    TextView myTextX = (TextView) findViewById(R.id.currentposition);
                    myTextX.setText(String.valueOf(startAngle));
                    break;

                case MotionEvent.ACTION_UP:
                    // Lifting the finger lets a fling posted by the detector keep running.
                    allowRotating = true;
                    break;
            }

            // set the touched quadrant to true
            quadrantTouched[getQuadrant(event.getX() - (dialerWidth / 2), dialerHeight
                    - event.getY() - (dialerHeight / 2))] = true;

            // The detector needs the whole down, move and up sequence to recognise a fling.
            detector.onTouchEvent(event);

            // Returning true keeps move and up events coming to this listener.
            return true;
        }
    }

    /**
     * Runs one frame of a fling: it rotates by velocity / 75 degrees, divides velocity by 1.0666,
     * and reposts itself. Example: a velocity of 1500 turns 20 degrees in the first step and about
     * 20 x 16 = 320 degrees in all, stopping after roughly 113 frames when the velocity falls to 1
     * or less.
     */
    private class FlingRunnable implements Runnable {
        private float velocity;

        public FlingRunnable(float velocity) {
            this.velocity = velocity;
        }

        @Override
        public void run() {
            // The fling ends either when its velocity decays to 1 or less or when a new touch
            // clears allowRotating; both paths go on to pick a wedge.
            if ((Math.abs(velocity) > 1) && allowRotating) {
                rotateDialer(velocity / 75);
                velocity /= 1.0666F;

                // post this instance again
                dialer.post(this);
            } else {
                double useDegrees = 0;
                double currentPosition = getAngle(dialer.getX(), dialer.getY());

                // Shows the raw total rotation before it is reduced.
                TextView myTextX = (TextView) findViewById(R.id.currentposition);
                myTextX.setText(String.valueOf(currentrotation));

                // Java's % on doubles keeps the sign, so -100 % 360 gives -100, which the step
                // below turns into 260.
                useDegrees = (currentrotation % 360d);

                TextView myTextX2 = (TextView) findViewById(R.id.currentposition2);
                myTextX2.setText(String.valueOf(useDegrees));
                // Only the counter is cleared; the matrix keeps the wheel's drawn position.
                currentrotation = 0;

                // This starting value is always replaced by the chain below. The chain uses
                // 30-degree bands centred on multiples of 30: wedge 1 covers above 345 and up to
                // 15 degrees, and wedge numbers fall as the angle rises. Example: 50 degrees gives
                // wedge 11, and 260 degrees gives wedge 4.
                int myFoundWedge = 4;

                // Negative totals become their positive equivalent, so every value fed to the
                // chain lies between 0 and 360.
                if (useDegrees < 0) {
                    useDegrees = 360d - Math.abs(useDegrees);
                }

                // map the final angle to the wedge under the ticker
                if (useDegrees <= 15d) {
                    myFoundWedge = 1;
                } else if (useDegrees <= 45d) {
                    myFoundWedge = 12;
                } else if (useDegrees <= 75d) {
                    myFoundWedge = 11;
                } else if (useDegrees <= 105d) {
                    myFoundWedge = 10;
                } else if (useDegrees <= 135d) {
                    myFoundWedge = 9;
                } else if (useDegrees <= 165d) {
                    myFoundWedge = 8;
                } else if (useDegrees <= 195d) {
                    myFoundWedge = 7;
                } else if (useDegrees <= 225d) {
                    myFoundWedge = 6;
                } else if (useDegrees <= 255d) {
                    myFoundWedge = 5;
                } else if (useDegrees <= 285d) {
                    myFoundWedge = 4;
                } else if (useDegrees <= 315d) {
                    myFoundWedge = 3;
                } else if (useDegrees <= 345d) {
                    myFoundWedge = 2;
                } else {
                    myFoundWedge = 1;
                }

                // Shows the chosen wedge number in the currentwedge view.
                TextView myTextX3 = (TextView) findViewById(R.id.currentwedge);
                myTextX3.setText(String.valueOf(myFoundWedge));
                // Hands the wedge to doOfferShow, which disables the wheel and sends this wedge to
                // the server through RedeemTask.
                doOfferShow(myFoundWedge);
            }
        }
    }
}
