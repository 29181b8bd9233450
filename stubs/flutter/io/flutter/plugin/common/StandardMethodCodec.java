// Stand-in of Flutter's Android embedding (the host that loads this plug-in): not Flutter's code.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The default codec: plain Java values (Map, List, String, Number, Boolean, null). */
public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private StandardMethodCodec() {}

    @Override
    public Object decodeArguments(String json) {
        return plain(JSONMessageCodec.INSTANCE.decodeMessage(json));
    }

    @Override
    public Object encode(Object value) {
        // Gives the value back unchanged in this stub, unlike Flutter's StandardMethodCodec, which
        // writes values into a binary buffer for Dart.
        return value;
    }

    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.opt(i)));
            }
            return list;
        }
        return JSONObject.NULL.equals(value) ? null : value;
    }
}
