// Stand-in of Flutter's Android embedding (the host that loads this plug-in): not Flutter's code.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when a factory is already registered for that type. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
