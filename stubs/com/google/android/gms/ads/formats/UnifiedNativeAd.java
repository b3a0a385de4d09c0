// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.UnifiedNativeAd: a loaded
// native ad. With no network none is ever loaded here.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
