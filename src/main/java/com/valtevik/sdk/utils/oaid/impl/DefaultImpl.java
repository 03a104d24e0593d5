/*
 * Fallback OAID source that reports no support and answers every doGet with an "Unsupported"
 * OAIDException, returning silently when the getter is null.
 */
package com.valtevik.sdk.utils.oaid.impl;

import com.valtevik.sdk.utils.oaid.IGetter;
import com.valtevik.sdk.utils.oaid.IOAID;
import com.valtevik.sdk.utils.oaid.OAIDException;

/* package */class DefaultImpl implements IOAID {

    @Override
    public boolean supported() {
        return false;
    }

    @Override
    public void doGet(IGetter getter) {
        if (getter == null) {
            return;
        }

        getter.onOAIDGetError(new OAIDException("Unsupported"));
    }

}
