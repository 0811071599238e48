/* Stand-in for the Facebook SDK, which cannot be had here. */
package com.facebook.login;

public enum DefaultAudience {
    /**
     * The SDK also has NONE, ONLY_ME and EVERYONE.
     */
    FRIENDS
}
