// Stand-in for the mobile ads SDK's banner AdView: a plain labelled view inflated from the layout.
// Every request fills at once; a tap acts as a user who opens the ad, leaves the app and comes back.
// A destroyed view makes no more requests.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Extends TextView here, whereas the SDK's AdView is a ViewGroup that holds the ad.
 */
public class AdView extends TextView {
    private AdListener adListener = new AdListener() {
    };
    /** The requests made so far, kept so that a run can read them. */
    public int requests;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdLeftApplication();
            adListener.onAdClosed();
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (destroyed) return;
        requests++;
        adListener.onAdLoaded();
    }

    public void destroy() {
        destroyed = true;
    }
}
