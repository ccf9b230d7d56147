/*
 * A result interface with two outcomes: a success carries an object, and a failure carries a
 * response code and a message.
 */
package com.lib.solnelix.sdk;

/**
 * Receives every channel result; the type of obj depends on the action code.
 */
public interface ChannelResultCallback {
    void onSuccess(ActionCode actionCode, Object obj);

    void onFailure(ActionCode actionCode, int responseCode, String errorMessage);
}
