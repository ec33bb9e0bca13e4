/*
 * Plain stand-in for the ad library's AdRequest, for runs and tests on this machine: there is no
 * ad network here. It holds nothing but what the game's code builds.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
