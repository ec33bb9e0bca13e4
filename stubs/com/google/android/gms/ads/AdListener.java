/*
 * Plain stand-in for the ad library's AdListener: the game's code overrides onAdClosed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
