package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for part of the Facebook SDK, which can't be had here: only the members this project
 * calls. See com.facebook.FacebookActivity for how sign-in and sharing are answered.
 */
public class ShareLinkContent extends ShareContent {
    public final String title;
    public final String description;
    public final Uri contentUrl;
    public final Uri imageUrl;

    private ShareLinkContent(Builder b) {
        title = b.title;
        description = b.description;
        contentUrl = b.contentUrl;
        imageUrl = b.imageUrl;
    }

    public static class Builder {
        private String title;
        private String description;
        private Uri contentUrl;
        private Uri imageUrl;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            this.contentUrl = url;
            return this;
        }

        public Builder setImageUrl(Uri url) {
            this.imageUrl = url;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
