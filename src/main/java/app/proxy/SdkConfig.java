package app.proxy;

import android.app.Application;

/**
 * The host application, set by the game before it uses the script-injecting client.
 */
public class SdkConfig {
    /**
     * Read by ScriptLoader and null until the game sets it, so loading a script before then has no
     * application to read assets from.
     */
    public static Application application;
}
