/*
 * Checked exception that carries only a message, with no cause.
 */
package com.valtevik.sdk.utils.oaid;

public class OAIDException extends Exception {

    public OAIDException(String message) {
        super(message);
    }
}
