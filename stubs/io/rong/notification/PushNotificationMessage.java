// Stand-in for RongCloud IM PushNotificationMessage: a push that arrived while not connected.
package io.rong.notification;

public class PushNotificationMessage {
    private String objectName;

    public String getObjectName() {
        return objectName;
    }
}
