// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: a plain empty banner frame.
// There is no network, so a load shows nothing, nothing refreshes and nothing is ever paid.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on AdView before loadAd is called.");
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    /** Removes the banner from its parent; it is not used again. */
    public void destroy() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
