/* Stand-in for the ad SDK's dislike dialog (com.bytedance.sdk.openadsdk), not the SDK itself. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
