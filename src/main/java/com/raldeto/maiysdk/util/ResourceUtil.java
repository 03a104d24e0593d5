/*
 * Shorthands over the inherited getIdByName. Each fixes the resource type to layout, id, mipmap or
 * drawable, so callers pass only the resource name.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;

import com.seldeno.h5game.tools.MResource;

/**
 * 按名称查找资源，见 MResource
 */
public class ResourceUtil extends MResource {

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getMipmapId(Context context, String name) {
        return getIdByName(context, "mipmap", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }
}
