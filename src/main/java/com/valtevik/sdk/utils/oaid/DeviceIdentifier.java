package com.valtevik.sdk.utils.oaid;

import android.app.Application;
import android.content.Context;

import com.valtevik.sdk.utils.oaid.impl.OAIDFactory;

/**
 * Asks the device's OAID service once at register and keeps the answer.
 */
public final class DeviceIdentifier {
    /**
     * Volatile because the getter callback may write it on a thread other than the readers'. It
     * stays "" until an answer arrives.
     */
    private static volatile String oaid = "";

    private DeviceIdentifier() {
    }

    public static void register(Application application) {
        OAIDFactory.create(application).doGet(new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                oaid = result == null ? "" : result;
            }

            @Override
            public void onOAIDGetError(Exception error) {
                oaid = "";
            }
        });
    }

    /**
     * The OAID kept by register, or "" when there is none.
     */
    public static String getOAID(Context context) {
        // The context is not used; this only reads what register stored.
        return oaid;
    }
}
