/*
 * Callback reporting an OAID lookup's result string or its failure exception.
 */
package com.valtevik.sdk.utils.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);
    void onOAIDGetError(Exception error);
}
