/*
 * Stores strings, booleans and serialized objects in one private shared preferences file of the
 * application context. Objects are written with Java serialization and Base64-encoded without line
 * breaks, then saved through the string setter. getSharedObjectData reverses this from the same
 * string slot.
 */
package com.raldeto.maiysdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 游戏盒SDK的本地存储
 */
public class SPUtils {
    private static final String SP_NAME = "maiysdk";

    private static SharedPreferences sp(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedStringData(Context context, String key) {
        // A missing key reads as an empty string, which getSharedObjectData treats as no stored
        // object.
        return sp(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        // apply() writes asynchronously and reports no failure to the caller.
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * 保存可序列化的对象（序列化后 Base64 存储）
     */
    public static void setSharedObjectData(Context context, String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The object stream is closed before the bytes are read, which flushes its buffered
            // data into the byte array.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            setSharedStringData(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            // If serialization fails, for example for a value that is not Serializable, nothing is
            // written and any old value stays.
            e.printStackTrace();
        }
    }

    /**
     * 读取 setSharedObjectData 保存的对象，没有或读取失败时为 null
     */
    public static Object getSharedObjectData(Context context, String key) {
        String text = getSharedStringData(context, key);
        if (text.isEmpty()) {
            return null;
        }
        // Decodes with the same NO_WRAP flag used when saving.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean getSharedBooleanData(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
