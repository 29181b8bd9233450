// Stand-in of Flutter's Android embedding (the host that loads this plug-in): not Flutter's code.
package io.flutter.plugin.common;

import android.content.Context;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface PluginRegistry {
    /** What the host hands a plug-in when it registers it. */
    interface Registrar {
        BinaryMessenger messenger();

        Context context();

        PlatformViewRegistry platformViewRegistry();

        /** The key under which an asset of the Flutter app is packaged. */
        String lookupKeyForAsset(String asset);
    }
}
