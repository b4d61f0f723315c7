/*
 * Drives MyFirebaseMessagingService under Robolectric by sending it a MESSAGING_EVENT intent, then
 * inspecting the notification it posts. The tests also check the SQLite rows and Realm record it
 * stores, the activity the notification opens, how sensitive bodies are hidden, and the count of
 * other unread messages per organization.
 */
package lanrinia.ndegechai.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.Realm;

import lanrinia.ndegechai.MainActivity;
import lanrinia.ndegechai.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * A single application context shared by delivery, the notification manager and
     * DatabaseHelper, so all of them see the same stored data.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Delivers a push message as Android does and gives the notification it posted. */
    private Notification deliver(String topic, String body, String organization, String sensitivity) {
        // The messaging service reads only String extras. A null sensitivity is stored as a null
        // extra, fails that check, and so reaches the service as a message with no sensitivity key
        // at all.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("sender", "Treasurer");
        intent.putExtra("topic_id", topic + "-id");
        intent.putExtra("title", topic + " news");
        intent.putExtra("body", body);
        intent.putExtra("recipient", "all");
        intent.putExtra("topic", topic);
        intent.putExtra("organization", organization);
        intent.putExtra("sensitivity", sensitivity);
        // A new service is created on each delivery. startCommand(0, 1) calls onStartCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Reads the notification posted under id 1. Each delivery is expected to reuse that id, so
        // this returns the latest notification.
        return shadowOf(manager).getNotification(1);
    }

    private static String text(Notification notification) {
        // Throws NullPointerException if the notification carries no text.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void pushMessageIsStoredAndNotified() {
        Notification notification = deliver("Loans", "Loan approved", "org-1", "PUBLIC");

        assertEquals("winas", notification.getChannelId());
        assertEquals("Loans news", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Loan approved", text(notification));
        // getSavedIntent unwraps the PendingIntent. The organization extra is expected to come
        // back as orgId.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("org-1", opened.getStringExtra("orgId"));

        DatabaseHelper db = new DatabaseHelper(context);
        assertTrue(db.senderExists("Loans"));
        assertEquals(1, db.countMessages("Loans"));
        // Confirms that the message was also written to the Realm store, not only to SQLite.
        assertFalse(Realm.getDefaultInstance().isEmpty());
    }

    @Test
    public void notificationOpensMainActivityShowingTopics() {
        Notification notification = deliver("Loans", "Loan approved", "org-1", "PUBLIC");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        String shown = ((TextView) content.getChildAt(0)).getText().toString();
        // The activity must show exactly the topic JSON that the helper produces for the same
        // data.
        assertEquals(new DatabaseHelper(context).getTopicsJson(), shown);
        assertTrue(shown.contains("\"name\":\"Loans\""));
    }

    @Test
    public void sensitiveMessagesHideTheirTextInAnyCase() {
        String hidden = "Please log in to view this message";
        // Each delivery uses a different organization, so no other unread messages exist for it.
        // The expected text then carries no "+ N other" suffix. The three spellings show
        // sensitivity is matched regardless of case.
        assertEquals(hidden, text(deliver("Loans", "secret", "org-1", "PRIVATE")));
        assertEquals(hidden, text(deliver("Loans", "secret", "org-2", "confidential")));
        assertEquals(hidden, text(deliver("Loans", "secret", "org-3", "Personal")));
        assertEquals("open", text(deliver("Loans", "open", "org-4", null)));
    }

    @Test
    public void otherUnreadMessagesOfTheOrganizationAreCounted() {
        deliver("Loans", "one", "org-1", "PUBLIC");
        // Worked count: org-1 already has one unread Loans message, so the second message adds "+
        // 1 other notification." in the singular. The third finds two earlier unread messages,
        // giving "+ 2 other notifications." in the plural. The new message itself is never
        // counted.
        assertEquals("two\n\n+ 1 other notification.", text(deliver("Savings", "two", "org-1", "PUBLIC")));
        assertEquals("three\n\n+ 2 other notifications.", text(deliver("Loans", "three", "org-1", "PUBLIC")));
    }
}
