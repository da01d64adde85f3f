// Stand-in for Google Mobile Ads: an ad request (carries nothing; no ad ever fills).
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code an ad listener gets when no ad fills. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        /** Test devices make no difference here. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
