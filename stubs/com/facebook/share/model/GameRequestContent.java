/* Stand-in for the Facebook SDK, which cannot be had here: a game request, handed to its dialog as extras. */
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GameRequestContent {
    /**
     * Only APP_NON_USERS is defined in this stub; the SDK's Filters also has APP_USERS.
     */
    public enum Filters {
        APP_NON_USERS
    }

    private final String message;
    private final String title;
    private final List<String> recipients;
    private final Filters filters;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        recipients = builder.recipients;
        filters = builder.filters;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("title", title);
        if (recipients != null) {
            bundle.putStringArrayList("to", new ArrayList<String>(recipients));
        }
        if (filters != null) {
            bundle.putString("filters", filters.name());
        }
        return bundle;
    }

    public static class Builder {
        private String message;
        private String title;
        private List<String> recipients;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
