/*
 * Singleton holding which social-media buttons to show and their links, loaded from a string map.
 * loadValues first calls resetMe, then copies values only when the map's iResult trims to "1".
 * Otherwise every field keeps its reset default. Callers read the public fields directly after
 * loading.
 */
package com.prisatia.helper;

import com.prisatia.repeatrewardsmemmoblib.RRHash;

public class SMBtns {
    private static SMBtns ourInstance = new SMBtns();

    /**
     * Flags are strings, not booleans, and "0" is the default for iResult and for each _show
     * field.
     */
    public String iResult = "0";
    public String sm_flag = "0";

    /**
     * Each network pairs a _show flag starting at "0" with a _link string starting empty, and
     * loadValues fills both from keys prefixed smb_.
     */
    public String fb_show = "0";
    public String fb_link = "";

    public String twitter_show = "0";
    public String twitter_link = "";

    public String linkedin_show = "0";
    public String linkedin_link = "";

    public String yelp_show = "0";
    public String yelp_link = "";

    public String instagram_show = "0";
    public String instagram_link = "";

    public String foursquare_show = "0";
    public String foursquare_link = "";

public String youtube_show = "0";
public String youtube_link = "";

public String zomato_show = "0";
public String zomato_link = "";

public String tripad_show = "0";
public String tripad_link = "";

public String opentable_show = "0";
public String opentable_link = "";

public String googlep_show = "0";
public String googlep_link = "";

    public static SMBtns getInstance() {
        return ourInstance;
    }

    private SMBtns() {
    }

    public void resetMe() {
        iResult = "0";
        // After a reset, sm_flag is the empty string rather than the "0" it holds at construction,
        // so a never-loaded instance and a reset one differ in this field.
        sm_flag = "";

        fb_show = "0";
        fb_link = "";

        twitter_show = "0";
        twitter_link = "";

        linkedin_show = "0";
        linkedin_link = "";

        yelp_show = "0";
        yelp_link = "";

        instagram_show = "0";
        instagram_link = "";

        foursquare_show = "0";
        foursquare_link = "";

        youtube_show = "0";
        youtube_link = "";

        zomato_show = "0";
        zomato_link = "";

        tripad_show = "0";
        tripad_link = "";

        opentable_show = "0";
        opentable_link = "";

        googlep_show = "0";
        googlep_link = "";
    }

    // The input hash is the map<string,string>
    public void loadValues(RRHash<String,String> InputHash) {
        // Any exception during the copy is caught and dropped, leaving the fields assigned so far
        // and reset defaults for the rest.
        try {
            // The reset comes first, so a map without iResult, or with any value other than "1",
            // leaves defaults instead of the previous load's values.
            resetMe();

            String i_result = InputHash.get("iResult");
            if (i_result == null) {
                return;
            }
            // Only the check trims: " 1 " passes, and the untrimmed " 1 " is what then gets stored
            // in iResult.
            if (!i_result.trim().equals("1")) {
                return; // only if a 1 do we do anything
            }

            // getInstance() is the same object as this, because the constructor is private and
            // ourInstance is the only instance, so these writes land on the fields resetMe just
            // cleared.
            getInstance().iResult = InputHash.get("iResult");
            getInstance().sm_flag = InputHash.get("sm_flag");

            getInstance().fb_show = InputHash.get("smb_fb_show");
            // The link key is smb_facebook_link while the flag key is smb_fb_show; every other
            // network uses the same name in both keys.
            getInstance().fb_link = InputHash.get("smb_facebook_link");

            getInstance().twitter_show = InputHash.get("smb_twitter_show");
            getInstance().twitter_link = InputHash.get("smb_twitter_link");

            getInstance().linkedin_show = InputHash.get("smb_linkedin_show");
            getInstance().linkedin_link = InputHash.get("smb_linkedin_link");

            getInstance().yelp_show = InputHash.get("smb_yelp_show");
            getInstance().yelp_link = InputHash.get("smb_yelp_link");

            getInstance().instagram_show = InputHash.get("smb_instagram_show");
            getInstance().instagram_link = InputHash.get("smb_instagram_link");

            getInstance().foursquare_show = InputHash.get("smb_foursquare_show");
            getInstance().foursquare_link = InputHash.get("smb_foursquare_link");

            getInstance().youtube_show = InputHash.get("smb_youtube_show");
            getInstance().youtube_link = InputHash.get("smb_youtube_link");

            getInstance().zomato_show = InputHash.get("smb_zomato_show");
            getInstance().zomato_link = InputHash.get("smb_zomato_link");

            getInstance().tripad_show = InputHash.get("smb_tripad_show");
            getInstance().tripad_link = InputHash.get("smb_tripad_link");

            getInstance().opentable_show = InputHash.get("smb_opentable_show");
            getInstance().opentable_link = InputHash.get("smb_opentable_link");

            getInstance().googlep_show = InputHash.get("smb_googlep_show");
            getInstance().googlep_link = InputHash.get("smb_googlep_link");

        }
        catch (Exception ex)
        {
        }
    }

}
