package com.prisatia.helper;

/**
 * Small helpers shared by the screens.
 */
public class HelperStuff {

    public HelperStuff() {
    }

    /**
     * Turns the server's colour value (hex digits, with or without "#") into "#rrggbb" or
     * "#aarrggbb" for Color.parseColor. A missing or malformed value gives "#ffffff".
     */
    public String hexit(String serverColor) {
        if (serverColor == null) {
            return "#ffffff";
        }
        String hex = serverColor.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if ((hex.length() == 6 || hex.length() == 8) && hex.matches("[0-9a-fA-F]+")) {
            return "#" + hex;
        }
        return "#ffffff";
    }
}
