// Stand-in of the IDE's Notification: a message of a group, with a title and a type.
package com.intellij.notification;

public class Notification {
    private final String myTitle;
    private final String myContent;
    private final NotificationType myType;

    public Notification(String groupId, String title, String content, NotificationType type) {
        myTitle = title;
        myContent = content;
        myType = type;
    }

    public String getContent() {
        return myContent;
    }

    public NotificationType getType() {
        return myType;
    }

    @Override
    public String toString() {
        return myType + " " + myTitle + ": " + myContent;
    }
}
