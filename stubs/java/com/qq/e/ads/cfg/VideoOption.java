// Stand-in for GDT (Tencent Youlianghui) VideoOption: video options the app hands to the ad mediation.
package com.qq.e.ads.cfg;

public final class VideoOption {

    /**
     * Nothing reads these values in this stub, while GDT's VideoOption exposes them through
     * getters.
     */
    private boolean autoPlayMuted;
    private int autoPlayPolicy;

    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
