// Stand-in of Flutter's Android embedding (the host that loads this plug-in): not Flutter's code.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Messages as org.json values: JSONObject, JSONArray, String, Number, Boolean, JSONObject.NULL. */
public final class JSONMessageCodec implements MessageCodec<Object> {
    public static final JSONMessageCodec INSTANCE = new JSONMessageCodec();

    private JSONMessageCodec() {}

    @Override
    public Object decodeMessage(String json) {
        try {
            return json == null ? null : new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    /** What Dart receives: the value wrapped and written as JSON, then read back (JSON null as null). */
    Object encodeMessage(Object value) {
        try {
            Object received = new JSONArray(new JSONArray().put(JSONObject.wrap(value)).toString()).get(0);
            return JSONObject.NULL.equals(received) ? null : received;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
