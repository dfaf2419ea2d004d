// Stand-in for the Google Mobile Ads SDK's banner: loading shows a plain placeholder strip.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub fetches nothing and just shows a fixed label.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}
