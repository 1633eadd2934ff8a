/* Stand-in for a feed ad's image (com.bytedance.sdk.openadsdk), not the SDK itself. */
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String mImageUrl;

    TTImage(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
