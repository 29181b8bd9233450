// Stand-in of Flutter's Android embedding (the host that loads this plug-in): not Flutter's code.
package io.flutter.plugin.common;

/** Decodes a message that Dart gives as JSON text (null for none). */
public interface MessageCodec<T> {
    T decodeMessage(String json);
}
