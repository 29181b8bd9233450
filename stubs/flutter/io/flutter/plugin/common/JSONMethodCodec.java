// Stand-in of Flutter's Android embedding (the host that loads this plug-in): not Flutter's code.
package io.flutter.plugin.common;

/** Method calls whose arguments and results are JSON, as org.json values. */
public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    private JSONMethodCodec() {}

    @Override
    public Object decodeArguments(String json) {
        return JSONMessageCodec.INSTANCE.decodeMessage(json);
    }

    @Override
    public Object encode(Object value) {
        return JSONMessageCodec.INSTANCE.encodeMessage(value);
    }
}
