// Stand-in for the Google Mobile Ads SDK's error.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdError, this stub has no code, message or domain.
 */
public class AdError {
}
