// Stand-in of the IDE's Notifications: the bus logs each notification and keeps it, in order.
package com.intellij.notification;

import com.intellij.openapi.diagnostic.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface Notifications {
    class Bus {
        private static final Logger LOGGER = Logger.getInstance(Notifications.class.getName());
        private static final List<Notification> ourNotified = new CopyOnWriteArrayList<>();

        public static void notify(Notification notification) {
            LOGGER.info(notification.toString());
            ourNotified.add(notification);
        }

        public static List<Notification> getNotified() {
            return ourNotified;
        }
    }
}
