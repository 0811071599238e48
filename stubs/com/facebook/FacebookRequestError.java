/* Stand-in for the Facebook SDK, which cannot be had here: the error of a GraphRequest, an HTTP status (-1 for an I/O error) and a message. */
package com.facebook;

public class FacebookRequestError {
    private final int statusCode;
    private final String errorMessage;

    public FacebookRequestError(int statusCode, String errorMessage) {
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + statusCode + ", errorMessage: " + errorMessage + "}";
    }
}
