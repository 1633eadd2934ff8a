/* Stand-in for the ad SDK's gif view (com.lechuan.midunovel), not the SDK itself: keeps its gif URL. */
package com.lechuan.midunovel.view.imageloader;

import android.content.Context;
import android.widget.ImageView;

public class FoxGifView extends ImageView {
    private String mGifUrl;

    public FoxGifView(Context context) {
        super(context);
    }

    public void setGifUrl(String gifUrl) {
        mGifUrl = gifUrl;
    }

    public String getGifUrl() {
        return mGifUrl;
    }
}
