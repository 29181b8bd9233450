// Stand-in of Flutter's Android embedding (the host that loads this plug-in): not Flutter's code.
package io.flutter.plugin.platform;

import android.view.View;

/** An Android view shown inside the Flutter app. */
public interface PlatformView {
    View getView();

    void dispose();
}
