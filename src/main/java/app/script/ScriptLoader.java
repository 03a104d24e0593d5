package app.script;

import app.proxy.SdkConfig;

import com.valtevik.sdk.utils.SDKTools;

/**
 * Loads a page script from the asset named by its id (assets/<id>.js).
 */
public class ScriptLoader {

    /**
     * The script's text, or "" when the asset is missing.
     */
    public static String load(String id) {
        // Needs SdkConfig.application set first; the id gets ".js" appended, so the id "home"
        // reads the asset home.js.
        String script = SDKTools.getAssetConfigs(SdkConfig.application, id + ".js");
        return script == null ? "" : script;
    }
}
