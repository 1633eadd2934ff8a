/* Stand-in for the ad SDK's ad answer (com.lechuan.midunovel), not the SDK itself. */
package com.lechuan.midunovel.view.video.bean;

public class FoxResponseBean {
    public static class DataBean {
        private String imageUrl;
        private String activityUrl;

        public DataBean(String imageUrl, String activityUrl) {
            this.imageUrl = imageUrl;
            this.activityUrl = activityUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getActivityUrl() {
            return activityUrl;
        }
    }
}
