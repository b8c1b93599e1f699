// Stand-in for RongCloud IM kit's RongContext: the kit's Context (the application's), set by RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new RongContext(app != null ? app : context);
        }
    }

    public static RongContext getInstance() {
        return instance;
    }
}
