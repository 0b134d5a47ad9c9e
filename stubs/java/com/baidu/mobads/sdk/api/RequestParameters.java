// Stand-in for Baidu mobads RequestParameters: request options the app hands to the ad mediation.
package com.baidu.mobads.sdk.api;

public final class RequestParameters {

    private int downloadAppConfirmPolicy;

    public static class Builder {
        private final RequestParameters parameters = new RequestParameters();

        public Builder downloadAppConfirmPolicy(int policy) {
            parameters.downloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return parameters;
        }
    }
}
