package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's ad request, built by its Builder. Only the express size is kept: it is
 * the size a banner reports when it renders. Every request gets one placeholder ad.
 */
public final class AdSlot {

    final float expressWidth;
    final float expressHeight;

    private AdSlot(Builder builder) {
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
    }

    public static final class Builder {
        private float expressWidth;
        private float expressHeight;

        /**
         * This stub drops the code id, so every id gets the same placeholder, whereas the real SDK
         * loads the ad configured under that id.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
