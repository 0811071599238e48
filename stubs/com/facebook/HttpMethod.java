/* Stand-in for the Facebook SDK, which cannot be had here. */
package com.facebook;

public enum HttpMethod {
    GET, POST
}
