/* Stand-in for the Facebook SDK, which cannot be had here. */
package com.facebook.login;

public enum LoginBehavior {
    /**
     * The SDK also offers other behaviors, such as WEB_ONLY.
     */
    NATIVE_WITH_FALLBACK
}
