/* Stand-in for the Facebook SDK, which cannot be had here: photos for a share; a dialog gets their bitmaps and URLs. */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = new ArrayList<SharePhoto>(builder.photos);
    }

    public List<SharePhoto> getPhotos() {
        // The caller can change the list returned here; the SDK's SharePhotoContent gives an
        // unmodifiable list.
        return photos;
    }

    @Override
    public Bundle toBundle() {
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        ArrayList<String> urls = new ArrayList<String>();
        for (SharePhoto photo : photos) {
            if (photo.getBitmap() != null) {
                bitmaps.add(photo.getBitmap());
            }
            if (photo.getImageUrl() != null) {
                urls.add(photo.getImageUrl().toString());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photos", bitmaps);
        bundle.putStringArrayList("photo_urls", urls);
        return bundle;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder setPhotos(List<SharePhoto> photos) {
            this.photos.clear();
            this.photos.addAll(photos);
            return this;
        }

        public Builder addPhoto(SharePhoto photo) {
            // A null photo is added as it is here, so a later toBundle call throws; the SDK's
            // builder skips a null photo.
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
