// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (play-services-ads 19 is not
// used here): the request passed to a load; it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
