package com.prisatia.helper;

/**
 * Process-wide singleton for the mobile survey settings that PTSMInfos loads from the server.
 */
public class MobileSurvey {
    private static MobileSurvey ourInstance = new MobileSurvey();

    public String smb_mobile_survey_show = "0";
    public String smb_mobile_survey_access_code = "";

    public static MobileSurvey getInstance() {
        return ourInstance;
    }

    private MobileSurvey() {
    }
}
