/*
 * Keeps an SQLite database named "winas" with eight tables, built in onCreate and dropped and
 * rebuilt in onUpgrade. Messages come in through saveSender and saveMessage. saveSender adds a
 * topic row only when the name is new, and saveMessage stamps the current time and stores status
 * 0. getTopicsJson and getMessagesJson read those rows back as JSON strings, and getTopicsJson
 * calls getLastMessageBody and countUnreadForTopic once per topic. markTopicRead moves a topic's
 * rows from status 0 to 1, which is the value the unread counts test for. Both JSON builders share
 * the lastJson field, so after a failure either one returns the last string that either of them
 * built.
 */
package lanrinia.ndegechai.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import lanrinia.ndegechai.timestamp.DateFormatter;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Holds the last JSON built by getTopicsJson or getMessagesJson and is returned unchanged when
     * a build throws. It stays "0" until the first build succeeds.
     */
    private String lastJson = "0";
    /**
     * Supplies the time string that saveMessage stores in message_timestamp.
     */
    private DateFormatter timeSource = new DateFormatter();

    public DatabaseHelper(Context context) {
        // Version 1 of the database file "winas". Raising this number makes SQLiteOpenHelper call
        // onUpgrade, which wipes every table.
        super(context, "winas", null, 1);
    }

    /**
     * SQLiteOpenHelper runs this only when the database file does not yet exist. It creates all
     * tables in one pass and seeds no rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // A schema change made here reaches existing installs only if the constructor's version is
        // raised so that onUpgrade rebuilds the tables.
        String TABLE_ORGANIZATIONS = "CREATE TABLE organizations ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "organization_id VARCHAR NOT NULL,"
                + "app_version VARCHAR NOT NULL,"
                + "app_name VARCHAR NOT NULL,"
                + "full_name VARCHAR NOT NULL,"
                + "short_name VARCHAR,"
                + "slogan VARCHAR,"
                + "phone VARCHAR,"
                + "email VARCHAR,"
                + "address VARCHAR,"
                + "logo TEXT);";
        db.execSQL(TABLE_ORGANIZATIONS);

        String TABLE_ORGANIZATIONS_PREFS = "CREATE TABLE organizations_prefs ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "max_password_attempts VARCHAR NOT NULL);";
        db.execSQL(TABLE_ORGANIZATIONS_PREFS);

        String TABLE_NOTIFICATIONS = "CREATE TABLE notifications ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title VARCHAR NOT NULL,"
                + "body VARCHAR NOT NULL,"
                + "time_received DATETIME NOT NULL,"
                + "status INTEGER NOT NULL);";
        db.execSQL(TABLE_NOTIFICATIONS);

        // getUserPhone reads only the first row's phone_number from this table.
        String TABLE_USER_DATA = "CREATE TABLE user_data ("
                + "user_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_organization_id VARCHAR NOT NULL,"
                + "phone_number VARCHAR NOT NULL,"
                + "user_password TEXT NOT NULL);";
        db.execSQL(TABLE_USER_DATA);

        String TABLE_USER_SESSIONS = "CREATE TABLE user_sessions ("
                + "session_id VARCHAR NOT NULL,"
                + "session_user VARCHAR NOT NULL);";
        db.execSQL(TABLE_USER_SESSIONS);

        String TABLE_PHONE_SYSTEM_CONFIG = "CREATE TABLE phone_configuration ("
                + "configuration_id VARCHAR NOT NULL,"
                + "imei_number VARCHAR NOT NULL);";
        db.execSQL(TABLE_PHONE_SYSTEM_CONFIG);

        // Because sender_name is UNIQUE, inserting a name that is already stored makes db.insert
        // return -1, so saveSender checks senderExists first.
        String TABLE_SENDERS = "CREATE TABLE senders_table ("
                + "sender_id VARCHAR PRIMARY KEY,"
                + "sender_name VARCHAR UNIQUE NOT NULL);";
        db.execSQL(TABLE_SENDERS);

        // message_topic stores the topic name passed to saveMessage, and every query in this class
        // compares it with sender_name.
        String TABLE_MESSAGES = "CREATE TABLE messages_table ("
                + "message_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "message_body VARCHAR NOT NULL,"
                + "message_timestamp DATETIME NOT NULL,"
                + "message_topic VARCHAR NOT NULL,"
                + "message_sender VARCHAR NOT NULL,"
                + "message_recipient VARCHAR NOT NULL,"
                + "message_org VARCHAR NOT NULL,"
                + "status INTEGER NOT NULL,"
                + "FOREIGN KEY (message_topic) REFERENCES senders_table(sender_id)"
                + ");";
        db.execSQL(TABLE_MESSAGES);

    }

    /**
     * Ignores both version numbers: any upgrade drops all eight tables and rebuilds them empty
     * through onCreate, so stored messages, senders and user data are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("LOG_TAG",
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ",which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS organizations");
        db.execSQL("DROP TABLE IF EXISTS organizations_prefs");
        db.execSQL("DROP TABLE IF EXISTS notifications");

        db.execSQL("DROP TABLE IF EXISTS user_data");
        db.execSQL("DROP TABLE IF EXISTS user_sessions");
        db.execSQL("DROP TABLE IF EXISTS phone_configuration");
        db.execSQL("DROP TABLE IF EXISTS senders_table");
        db.execSQL("DROP TABLE IF EXISTS messages_table");
        onCreate(db);
    }

    /**
     * Builds {"topics":[...]} with one object per topic that has a message and a matching sender
     * row, newest first. Each object carries id, name, last body, timestamp and unread count. The
     * two per-topic helpers mean N topics cost 1 + 2N queries, for example 7 queries for 3 topics.
     */
    public String getTopicsJson(){

            try {

                JSONArray topics = new JSONArray();
                JSONObject topicsJson = new JSONObject();
                Cursor cursor;
                // Used for reads as well as writes. SQLiteOpenHelper keeps the opened database, so
                // the helper calls made inside the loop reuse it.
                SQLiteDatabase db = this.getWritableDatabase();
                // GROUP BY gives one row per topic. With MAX(message_timestamp) SQLite takes the
                // other columns from the group's latest message; the preview body is fetched
                // separately through getLastMessageBody.
                String selectQuery = "SELECT *, MAX(message_timestamp) FROM messages_table INNER JOIN senders_table ON message_topic=sender_name GROUP BY message_topic ORDER BY message_timestamp DESC";
                cursor = db.rawQuery(selectQuery, null);
                // The loop is driven by the row count, so moveToNext's return value is never
                // checked. With zero rows the loop never reads the cursor and the result is
                // {"topics":[]}.
                int dataCount = cursor.getCount();
                cursor.moveToFirst();

                for (int s = 0; s < dataCount; s++) {
                    // Any exception here, such as a NULL value reaching trim(), ends the build,
                    // and the method returns the previous lastJson.
                    String timestamp = cursor.getString(cursor.getColumnIndex("message_timestamp")).trim();
                    String topicId = cursor.getString(cursor.getColumnIndex("sender_id")).trim();
                    String topicName = cursor.getString(cursor.getColumnIndex("sender_name")).trim();
                    JSONObject topicJson = new JSONObject();
                    topicJson.put("id", topicId);
                    topicJson.put("name", topicName);
                    // Looked up by name because message_topic holds the sender_name, not the
                    // sender_id.
                    topicJson.put("message", getLastMessageBody(topicName));
                    topicJson.put("timestamp", timestamp);
                    topicJson.put("unread", countUnreadForTopic(topicName));

                    topics.put(topicJson);
                    cursor.moveToNext();
                }
                cursor.close();
                topicsJson.put("topics", topics);
                lastJson = topicsJson.toString();
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }

        // Only a complete build replaces lastJson, so after an error the caller gets the previous
        // string, which may have come from getMessagesJson.
        return lastJson;
    }

    /**
     * Inserts only when no row with this name exists, so the first id stored for a name is kept.
     * For example, saveSender("7","News") followed by saveSender("9","News") leaves id 7.
     */
    public void saveSender(String senderId, String senderName) {
        if (!senderExists(senderName)) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("sender_id", senderId);
            values.put("sender_name", senderName);

            db.insert("senders_table", null, values);

        }
    }

    /**
     * Stores status 0, which the unread counts look for. topic should be the sender name so that
     * the name-based lookups find the message. A null argument violates a NOT NULL column, and
     * db.insert then returns -1 without throwing.
     */
    public void saveMessage(String topic, String body, String recipient,String sender,String organization) {
        ContentValues values = new ContentValues();
        values.put("message_body", body);
        values.put("message_timestamp", timeSource.formatNow());
        values.put("message_topic", topic);
        values.put("message_sender", sender);
        values.put("message_org", organization);
        values.put("message_recipient", recipient);
        values.put("status", 0);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("messages_table", null, values);
    }

    /**
     * Returns true only when a matching row has a non-empty trimmed name. String.valueOf turns a
     * null name into the literal text "null", which is then matched like any other name.
     */
    public boolean senderExists(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM senders_table WHERE sender_name = ? LIMIT 1";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(name)});
        String senderName = null;
        if (cursor != null && cursor.moveToFirst()) {
            senderName = cursor.getString(cursor.getColumnIndex("sender_name")).trim();
        }
        if (cursor != null) {
            cursor.close();
        }
        return senderName != null && !senderName.isEmpty();
    }

    /**
     * Returns {"messages":[...]} holding the topic's messages plus those whose topic equals the
     * stored user phone, in ascending timestamp text order. With no user_data row the phone is "",
     * so only messages with an empty topic are added.
     */
    public String getMessagesJson(String topic) {
        try {

            JSONArray messages = new JSONArray();
            JSONObject messagesJson = new JSONObject();
            Cursor cursor;
            SQLiteDatabase db = this.getWritableDatabase();
            String userPhone = getUserPhone();
            String selectQuery = "SELECT * FROM messages_table WHERE (message_topic = ? OR message_topic = ?) ORDER BY message_timestamp ASC";
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(topic), userPhone});
            int dataCount = cursor.getCount();
            cursor.moveToFirst();

            // message_id is an integer column read with getString, so 42 becomes "42".
            for (int s = 0; s < dataCount; s++) {
                JSONObject messageJson = new JSONObject();
                messageJson.put("id", cursor.getString(cursor.getColumnIndex("message_id")).trim());
                messageJson.put("body", cursor.getString(cursor.getColumnIndex("message_body")).trim());
                messageJson.put("topic", cursor.getString(cursor.getColumnIndex("message_topic")).trim());
                messageJson.put("sender", cursor.getString(cursor.getColumnIndex("message_sender")).trim());
                messageJson.put("recipient", cursor.getString(cursor.getColumnIndex("message_recipient")).trim());
                messageJson.put("organization", cursor.getString(cursor.getColumnIndex("message_org")).trim());
                messageJson.put("timestamp", cursor.getString(cursor.getColumnIndex("message_timestamp")).trim());
                messages.put(messageJson);
                cursor.moveToNext();
            }
            cursor.close();
            messagesJson.put("messages", messages);
            lastJson = messagesJson.toString();
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        return lastJson;
    }

    /**
     * Counts a topic's messages whatever their status. COUNT(*) always returns one row, so an
     * unknown topic gives 0 rather than an exception.
     */
    public int countMessages(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        int count = 0;
        Cursor cursor;

        String selectQuery = "SELECT COUNT (*) FROM messages_table WHERE message_topic = ?";
        cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});
        try {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
    /**
     * showNotification uses this unread count across all of an organization's topics to build its
     * "+ N other" text.
     */
    public int countUnreadForOrg(String organization) {
        SQLiteDatabase db = this.getWritableDatabase();
        int count = 0;
        Cursor cursor;

        String selectQuery = "SELECT COUNT (*) FROM messages_table WHERE status = 0 AND message_org = ?";
        cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(organization)});
        try {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
    /**
     * Returns the trimmed phone number of the first row SQLite returns, since there is no ORDER
     * BY, or "" when user_data is empty.
     */
    public String getUserPhone(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT phone_number FROM user_data LIMIT 1";
        Cursor cursor = db.rawQuery(query, null);
        String userPhone = "";
        if (cursor != null && cursor.moveToFirst()) {
            userPhone = cursor.getString(cursor.getColumnIndex("phone_number")).trim();
        }
        if (cursor != null) {
            cursor.close();
        }
        return userPhone;
    }
    /**
     * The highest message_id is the most recently inserted row, so the newest body is chosen by
     * insertion order, not by timestamp. Returns "" for a topic with no messages.
     */
    public String getLastMessageBody(String topicName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM messages_table WHERE message_topic = ? ORDER BY message_id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(topicName)});
        String messageBody = "";
        if (cursor != null && cursor.moveToFirst()) {
            messageBody = cursor.getString(cursor.getColumnIndex("message_body")).trim();
            cursor.close();
        }
        return messageBody;
    }

    public int countUnreadForTopic(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        int count = 0;
        Cursor cursor;

        String selectQuery = "SELECT COUNT (*) FROM messages_table WHERE status = 0 AND message_topic = ?";
        cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});
        try {
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * After this runs, countUnreadForTopic and countUnreadForOrg no longer count the topic's rows.
     */
    public void markTopicRead(String name) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;

        // The update runs when the cursor is first moved
        String updateQuery = "UPDATE messages_table SET status = 1 WHERE message_topic = ? AND status = 0";
        cursor = db.rawQuery(updateQuery, new String[]{String.valueOf(name)});
        try {
            cursor.moveToFirst();
            // The update has already been stepped at this point, so the count is normally 0 and
            // the loop does not advance.
            int count = countUnreadForTopic(name);
            for (int s = 0; s < count; s++) {
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
