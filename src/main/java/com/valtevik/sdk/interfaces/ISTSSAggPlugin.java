/*
 * Base contract for every plugin kind, answering whether it supports a named method.
 */
package com.valtevik.sdk.interfaces;

public interface ISTSSAggPlugin {

    public boolean isSupportMethod(String methodName);
}
