package com.valtevik.sdk.utils.oaid.impl;

import android.content.Context;

import com.valtevik.sdk.utils.oaid.IOAID;

public final class OAIDFactory {

    private OAIDFactory() {
    }

    /**
     * The OAID implementation for this device; without a vendor service that is the default one.
     */
    public static IOAID create(Context context) {
        // The context is not used; every call builds a new DefaultImpl.
        return new DefaultImpl();
    }
}
