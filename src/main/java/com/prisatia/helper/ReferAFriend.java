/*
 * Eagerly created singleton holding two public strings, rf_status and rf_link_access_code, that
 * callers read and write directly.
 */
package com.prisatia.helper;

public class ReferAFriend {
    private static ReferAFriend ourInstance = new ReferAFriend();

    public String rf_status = "";
    public String rf_link_access_code = "";

    public static ReferAFriend getInstance() {
        return ourInstance;
    }

    private ReferAFriend() {
    }
}
