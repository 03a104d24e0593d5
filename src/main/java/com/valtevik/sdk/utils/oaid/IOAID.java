/*
 * An OAID source: reports support, then delivers the value through IGetter.
 */
package com.valtevik.sdk.utils.oaid;

public interface IOAID {
    boolean supported();
    void doGet(IGetter getter);
}
