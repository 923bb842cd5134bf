// Stand-in for AppLovin MAX's MaxAdFormat: only the MREC format is used.
package com.applovin.mediation;

public class MaxAdFormat {

    public static final MaxAdFormat MREC = new MaxAdFormat();

    private MaxAdFormat() {
    }
}
