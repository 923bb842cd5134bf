// Stand-in for the Google Mobile Ads SDK's LoadAdError: a type only.
package com.google.android.gms.ads;

public class LoadAdError {
}
