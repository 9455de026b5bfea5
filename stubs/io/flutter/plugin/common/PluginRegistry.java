// Stands in for the Flutter engine's PluginRegistry: the registrar a plug-in registers with.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

public interface PluginRegistry {

    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();

        Registrar addActivityResultListener(ActivityResultListener listener);
    }

    interface ActivityResultListener {
        /** True when this listener handled the result. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
