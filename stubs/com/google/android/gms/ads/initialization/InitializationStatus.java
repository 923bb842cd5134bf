// Stand-in for the Google Mobile Ads SDK's InitializationStatus: a type only.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
