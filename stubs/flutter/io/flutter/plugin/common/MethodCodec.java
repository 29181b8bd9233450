// Stand-in of Flutter's Android embedding (the host that loads this plug-in): not Flutter's code.
package io.flutter.plugin.common;

/** How a channel turns Dart's arguments into Java values and Java values into what Dart receives. */
public interface MethodCodec {
    /** Dart's arguments, given as JSON text (null for none). */
    Object decodeArguments(String json);

    /** What Dart receives of a value that the plug-in sends. */
    Object encode(Object value);
}
