/*
 * Exercises DatabaseHelper under Robolectric by storing senders and messages the way the app
 * receives them, then reading back the topic and message JSON. The tests check grouping, ordering,
 * unread counts and schema rebuilds. Assertions on order depend on receive spacing messages apart
 * in time.
 */
package lanrinia.ndegechai.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own helper.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Saves the sender row, then the message, always for org-1 and recipient all. The 5 ms sleep
     * keeps successive messages from sharing a clock reading, which the ordering assertions below
     * rely on.
     */
    private void receive(String topicId, String topic, String body) throws InterruptedException {
        db.saveSender(topicId, topic);
        db.saveMessage(topic, body, "all", "Treasurer", "org-1");
        Thread.sleep(5);
    }

    /**
     * Searches by name rather than position because the order of topics other than the first is
     * not asserted. A missing name fails the test with the full array in the message.
     */
    private static JSONObject topicNamed(JSONArray topics, String name) throws Exception {
        for (int i = 0; i < topics.length(); i++) {
            if (topics.getJSONObject(i).getString("name").equals(name)) {
                return topics.getJSONObject(i);
            }
        }
        throw new AssertionError("no topic " + name + " in " + topics);
    }

    @Test
    public void topicsJsonHasOneEntryPerTopic() throws Exception {
        // Compared as exact text, so an empty database must give no spaces and an empty topics
        // array.
        assertEquals("{\"topics\":[]}", db.getTopicsJson());

        receive("t1", "Loans", "first");
        receive("t2", "Savings", "saved");
        // Loans now arrives under a second id, t9. The assertions expect one Loans entry that
        // keeps the first id, t1, while showing the latest body.
        receive("t9", "Loans", "second");

        JSONArray topics = new JSONObject(db.getTopicsJson()).getJSONArray("topics");
        assertEquals(2, topics.length());
        // Loans is expected first because its last message, "second", is newer than Savings'
        // "saved". The timestamps are compared as strings below.
        JSONObject loans = topics.getJSONObject(0);
        assertEquals("Loans", loans.getString("name"));
        String savingsTime = topicNamed(topics, "Savings").getString("timestamp");
        assertTrue(loans.getString("timestamp").compareTo(savingsTime) > 0);
        assertEquals("t1", loans.getString("id"));
        assertEquals("second", loans.getString("message"));
        // Both Loans messages count as unread, since nothing has been marked read yet.
        assertEquals(2, loans.getInt("unread"));
    }

    @Test
    public void messagesJsonIsInTimeOrder() throws Exception {
        // Adds a user whose phone number is the topic name of the p1 message. The test expects
        // that message to appear in the Loans list: three entries in arrival order, with Savings
        // left out.
        ContentValues user = new ContentValues();
        user.put("user_organization_id", "org-1");
        user.put("phone_number", "0712345678");
        user.put("user_password", "x");
        db.getWritableDatabase().insert("user_data", null, user);
        receive("t1", "Loans", "first");
        receive("t2", "Savings", "saved");
        receive("p1", "0712345678", "to you");
        receive("t1", "Loans", "second");

        JSONArray messages = new JSONObject(db.getMessagesJson("Loans")).getJSONArray("messages");
        assertEquals(3, messages.length());
        assertEquals("first", messages.getJSONObject(0).getString("body"));
        assertEquals("to you", messages.getJSONObject(1).getString("body"));
        assertEquals("second", messages.getJSONObject(2).getString("body"));
    }

    @Test
    public void upgradeRebuildsTheSchemaEmpty() throws Exception {
        receive("t1", "Loans", "first");
        SQLiteDatabase sqlite = db.getWritableDatabase();

        // Calls onUpgrade directly from version 1 to 2. The test expects every table to be rebuilt
        // empty, so the stored Loans message is gone.
        db.onUpgrade(sqlite, 1, 2);

        assertEquals("{\"topics\":[]}", db.getTopicsJson());
    }

    @Test
    public void markTopicReadClearsOnlyThatTopic() throws Exception {
        receive("t1", "Loans", "first");
        receive("t1", "Loans", "second");
        receive("t2", "Savings", "saved");

        db.markTopicRead("Loans");

        assertEquals(0, db.countUnreadForTopic("Loans"));
        assertEquals(1, db.countUnreadForTopic("Savings"));
        // After Loans is marked read, only Savings' single message remains unread for org-1.
        assertEquals(1, db.countUnreadForOrg("org-1"));
    }
}
