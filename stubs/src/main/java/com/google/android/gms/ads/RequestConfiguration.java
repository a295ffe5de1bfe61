/*
 * Stand-in for Google Mobile Ads' RequestConfiguration: an immutable settings object built with
 * RequestConfiguration.Builder. It only remembers the maximum ad content rating.
 */
package com.google.android.gms.ads;

public final class RequestConfiguration {

    final String maxAdContentRating;

    private RequestConfiguration(String maxAdContentRating) {
        this.maxAdContentRating = maxAdContentRating;
    }

    public static final class Builder {
        private String maxAdContentRating;

        public Builder() {
        }

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(maxAdContentRating);
        }
    }
}
