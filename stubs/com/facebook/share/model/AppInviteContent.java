/* Stand-in for the Facebook SDK, which cannot be had here: an app invite, handed to its dialog as extras. */
package com.facebook.share.model;

import android.os.Bundle;

public class AppInviteContent {
    private final String applinkUrl;

    private AppInviteContent(Builder builder) {
        applinkUrl = builder.applinkUrl;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("app_link_url", applinkUrl);
        return bundle;
    }

    public static class Builder {
        private String applinkUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
