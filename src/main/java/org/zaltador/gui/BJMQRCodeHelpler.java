package org.zaltador.gui;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Registered for the game activity's results. No code here starts a scan, so it handles no
 * request of its own and leaves every result to the other listeners.
 */
public class BJMQRCodeHelpler implements PreferenceManager.OnActivityResultListener {

    public BJMQRCodeHelpler(Activity activity) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
