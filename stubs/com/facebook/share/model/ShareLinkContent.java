/* Stand-in for the Facebook SDK, which cannot be had here. */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * This stub has no getters for the URL, title, description or image, which the SDK's
 * ShareLinkContent offers.
 */
public class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;
    private final String contentTitle;
    private final Uri imageUrl;
    private final String contentDescription;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        contentTitle = builder.contentTitle;
        imageUrl = builder.imageUrl;
        contentDescription = builder.contentDescription;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("link", contentUrl == null ? null : contentUrl.toString());
        bundle.putString("title", contentTitle);
        bundle.putString("picture", imageUrl == null ? null : imageUrl.toString());
        bundle.putString("description", contentDescription);
        return bundle;
    }

    public static class Builder {
        private Uri contentUrl;
        private String contentTitle;
        private Uri imageUrl;
        private String contentDescription;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
