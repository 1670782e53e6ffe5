// Stand-in for com.baimi.comlib's RequestBase (the maker's library is not available): a request names its host
// and path; its non-null public fields plus the common parameters go out as parameters.
package com.baimi.comlib;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class RequestBase {
    public static String ver;
    public static String channel;
    public static String did;
    public static String m;
    public static String b;
    public static String v;
    public static String s;
    public static String jw;
    /** Key that signed requests append after "@"; never sent as a parameter. */
    public static String serverkey = "hll-stand-in-key";

    public abstract String getHost();

    public abstract String getPath();

    protected abstract String getSignPre();

    public Map<String, String> getHeaders() {
        return null;
    }

    public Map<String, File> getFiles() {
        return null;
    }

    /** The parameters that are sent: see putAllPropertyToMap. */
    public Map<String, String> getCommonParams() {
        return putAllPropertyToMap();
    }

    /** Every non-null public instance field of the request, plus the common static parameters. */
    public Map<String, String> putAllPropertyToMap() {
        Map<String, String> map = new HashMap<>();
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || map.containsKey(f.getName())) {
                    continue;
                }
                try {
                    Object value = f.get(this);
                    if (value != null && !(value instanceof File)) {
                        map.put(f.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        putIfSet(map, "ver", ver);
        putIfSet(map, "channel", channel);
        putIfSet(map, "did", did);
        putIfSet(map, "m", m);
        putIfSet(map, "b", b);
        putIfSet(map, "v", v);
        putIfSet(map, "s", s);
        putIfSet(map, "jw", jw);
        return map;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /** Base64 (standard alphabet) of the UTF-8 bytes; null stays null. */
    protected String getBase64(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encode(value.getBytes(StandardCharsets.UTF_8));
    }
}
