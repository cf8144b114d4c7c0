package com.prisatia.repeatrewardsmemmoblib;

import java.util.List;

/**
 * Parallel lists of the hdrInfo fields of a deals reply, one entry per header.
 */
public class RRAwardsDealsOffers {
    public List<String> hdrSRC;
    public List<String> hdrKey;
    public List<String> hdrLine1;
    public List<String> hdrLine2;
    public List<String> hdrLine3;
    public List<String> hdrType;
    public List<String> hdrClick;
    public List<String> hdrCertNumberPromoNumber;

    public RRAwardsDealsOffers() {
    }
}
