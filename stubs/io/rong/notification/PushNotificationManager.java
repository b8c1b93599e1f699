// Stand-in for RongCloud IM PushNotificationManager: the in-process IM has no push channel, so a push handed
// to it shows nothing further.
package io.rong.notification;

public class PushNotificationManager {
    private static final PushNotificationManager INSTANCE = new PushNotificationManager();

    public static PushNotificationManager getInstance() {
        return INSTANCE;
    }

    public void onReceivePush(PushNotificationMessage message) {
    }
}
