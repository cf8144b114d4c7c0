package com.prisatia.repeatrewardsmemmoblib;

/**
 * A beacon location entry. The code creates it while reading the merchant's beacon ids but keeps
 * nothing in it.
 */
public class RRBeaconLoc {

    public RRBeaconLoc() {
    }
}
