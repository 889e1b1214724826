/*
 * Static factory that builds a NotificationChannelGroup by passing its id and display name to the
 * constructor.
 */
package notification;

import android.app.NotificationChannelGroup;

public abstract class NotificationChannelGroupFactory {
    public static NotificationChannelGroup createChannelGroup(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }
}
