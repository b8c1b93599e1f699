// Stand-in for Getui push SDK PushManager: no push service on the host; initialize keeps a client id for the app, and a test sends the receiver's broadcast itself.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("getui", Context.MODE_PRIVATE);
        clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
    }

    /** Bound only once initialized, as with the real service. */
    public synchronized boolean bindAlias(Context context, String alias) {
        return clientId != null && alias != null && !alias.isEmpty();
    }
}
