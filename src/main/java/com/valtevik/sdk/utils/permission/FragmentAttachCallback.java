/*
 * Single-method callback invoked with no arguments through onAttach.
 */
package com.valtevik.sdk.utils.permission;

public interface FragmentAttachCallback {
    void onAttach();
}
