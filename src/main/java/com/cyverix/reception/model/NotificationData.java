/*
 * Plain holder for one receptionist notification: title, body text, status, creation timestamp,
 * the notification's own id and the id of the receptionist it belongs to. All are strings with
 * bare getters and setters.
 */
package com.cyverix.reception.model;

public class NotificationData {
    /**
     * Kept as a string, not a parsed date, so any sorting or formatting by time falls to the
     * caller.
     */
    private String created_timestamp;
    private String notification_data;
    /**
     * Status is free text; no allowed values are enforced here.
     */
    private String notification_status;
    private String notification_title;
    private String receptionist_id;
    /**
     * Identifies this notification itself, unlike receptionist_id, which names its owner.
     */
    private String receptionist_notification_id;

    public String getCreated_timestamp() {
        return created_timestamp;
    }

    public String getNotification_data() {
        return notification_data;
    }

    public String getNotification_status() {
        return notification_status;
    }

    public String getNotification_title() {
        return notification_title;
    }

    public String getReceptionist_id() {
        return receptionist_id;
    }

    public String getReceptionist_notification_id() {
        return receptionist_notification_id;
    }

    public void setCreated_timestamp(String created_timestamp) {
        this.created_timestamp = created_timestamp;
    }

    public void setNotification_data(String notification_data) {
        this.notification_data = notification_data;
    }

    public void setNotification_status(String notification_status) {
        this.notification_status = notification_status;
    }

    public void setNotification_title(String notification_title) {
        this.notification_title = notification_title;
    }

    public void setReceptionist_id(String receptionist_id) {
        this.receptionist_id = receptionist_id;
    }

    public void setReceptionist_notification_id(String receptionist_notification_id) {
        this.receptionist_notification_id = receptionist_notification_id;
    }
}
