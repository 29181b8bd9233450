// Stand-in of Flutter's Android embedding (the host that loads this plug-in): not Flutter's code.
package io.flutter.plugin.common;

/**
 * Carries method calls between the plug-in's channels and the Dart side that {@link DartStandIn}
 * plays.
 */
public interface BinaryMessenger {
    /** A channel takes the calls that Dart sends under its name; null stops them. */
    void setMessageHandler(String channel, MethodChannel handler);

    /** A call that the plug-in sends to Dart, arguments as Dart receives them. */
    void send(String channel, String method, Object arguments);
}
