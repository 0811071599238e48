/* Stand-in for the Facebook SDK, which cannot be had here: content that a share dialog shows, handed to it as extras. */
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    public abstract Bundle toBundle();
}
