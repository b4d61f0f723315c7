/*
 * Models one received push message for Realm. Each setter assigns its argument to the field of the
 * same name. RealmProvider then inserts the filled record into the default Realm in one
 * transaction.
 */
package lanrinia.ndegechai.records;

import java.util.Date;

import io.realm.RealmObject;

/**
 * A record of a received push message, kept in Realm.
 */
public class MessageRecord extends RealmObject {

    /**
     * A String or Date field stays null until its setter runs. An int field stays 0, so a status,
     * priority or version sent as 0 looks the same as one never set.
     */
    private String senderId;
    private int status;
    private int priority;
    private int version;
    private String origin;
    private String topic;
    private String phone;
    private String text;
    private String body;
    private String subject;
    private String channel;
    private String kind;
    private String key;
    private String name;
    private String label;
    private String code;
    /**
     * The four Date fields hold whatever Date reference the caller passes. No setter here reads
     * the clock, so each time must be supplied from outside.
     */
    private Date createdAt;
    private Date updatedAt;
    private Date sentAt;
    private Date readAt;

    /**
     * Each setter below assigns its argument unchanged, with no check for null, empty or overlong
     * values. A record therefore stores exactly what the message carried.
     */
    public void setSenderIdInternal(String senderId) {
        this.senderId = senderId;
    }

    public void setStatusInternal(int status) {
        this.status = status;
    }

    public void setPriorityInternal(int priority) {
        this.priority = priority;
    }

    public void setVersionInternal(int version) {
        this.version = version;
    }

    public void setOriginInternal(String origin) {
        this.origin = origin;
    }

    public void setTopicInternal(String topic) {
        this.topic = topic;
    }

    public void setPhoneInternal(String phone) {
        this.phone = phone;
    }

    public void setTextInternal(String text) {
        this.text = text;
    }

    public void setBodyInternal(String body) {
        this.body = body;
    }

    public void setSubjectInternal(String subject) {
        this.subject = subject;
    }

    public void setChannelInternal(String channel) {
        this.channel = channel;
    }

    public void setKindInternal(String kind) {
        this.kind = kind;
    }

    public void setKeyInternal(String key) {
        this.key = key;
    }

    public void setNameInternal(String name) {
        this.name = name;
    }

    public void setLabelInternal(String label) {
        this.label = label;
    }

    public void setCodeInternal(String code) {
        this.code = code;
    }

    public void setCreatedAtInternal(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAtInternal(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setSentAtInternal(Date sentAt) {
        this.sentAt = sentAt;
    }

    public void setReadAtInternal(Date readAt) {
        this.readAt = readAt;
    }
}
