package lanrinia.ndegechai.database;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private void receive(String topicId, String topic, String body) throws InterruptedException {
        db.saveSender(topicId, topic);
        db.saveMessage(topic, body, "all", "Treasurer", "org-1");
        Thread.sleep(5);
    }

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
        assertEquals("{\"topics\":[]}", db.getTopicsJson());

        receive("t1", "Loans", "first");
        receive("t2", "Savings", "saved");
        receive("t9", "Loans", "second");

        JSONArray topics = new JSONObject(db.getTopicsJson()).getJSONArray("topics");
        assertEquals(2, topics.length());
        JSONObject loans = topicNamed(topics, "Loans");
        assertEquals("t1", loans.getString("id"));
        assertEquals("second", loans.getString("message"));
        assertEquals(2, loans.getInt("unread"));
    }

    @Test
    public void messagesJsonIsInTimeOrder() throws Exception {
        receive("t1", "Loans", "first");
        receive("t2", "Savings", "saved");
        receive("t1", "Loans", "second");

        JSONArray messages = new JSONObject(db.getMessagesJson("Loans")).getJSONArray("messages");
        assertEquals(2, messages.length());
        assertEquals("first", messages.getJSONObject(0).getString("body"));
        assertEquals("second", messages.getJSONObject(1).getString("body"));
    }

    @Test
    public void markTopicReadClearsOnlyThatTopic() throws Exception {
        receive("t1", "Loans", "first");
        receive("t1", "Loans", "second");
        receive("t2", "Savings", "saved");

        db.markTopicRead("Loans");

        assertEquals(0, db.countUnreadForTopic("Loans"));
        assertEquals(1, db.countUnreadForTopic("Savings"));
        assertEquals(1, db.countUnreadForOrg("org-1"));
    }
}
