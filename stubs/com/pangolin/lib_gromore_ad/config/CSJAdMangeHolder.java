// Stand-in for the ad service's holder: it loads and shows no ad.
package com.pangolin.lib_gromore_ad.config;

import android.app.Activity;
import android.view.ViewGroup;

public class CSJAdMangeHolder {
    private static final CSJAdMangeHolder INSTANCE = new CSJAdMangeHolder();

    public static CSJAdMangeHolder getInstance() {
        return INSTANCE;
    }

    public void loadInterstitialFullAd(Activity activity) {
    }

    public void loadInterstitialClickFullAd(Activity activity) {
    }

    public void loadInformationFlowAd(Activity activity, ViewGroup container) {
    }

    public void loadInformationFlowAd(Activity activity, ViewGroup container, String tag) {
    }
}
