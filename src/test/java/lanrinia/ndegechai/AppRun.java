package lanrinia.ndegechai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import lanrinia.ndegechai.firebase.MyFirebaseInstanceIDService;
import lanrinia.ndegechai.firebase.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric and plays the push server: each line of the file named by
 * -Dmessages is the data of one push message, delivered as Android delivers it. Kept out of the
 * test suite; run it with: mvn -q test -Dtest=AppRun -Dmessages=examples/messages.jsonl
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    /**
     * Prints rather than asserts. A line of the messages file that is not a JSON object makes the
     * JSONObject constructor throw and ends the run.
     */
    @Test
    public void run() throws Exception {
        // The app leaves its databases open, as it always has; this keeps the reports of that out of the printout.
        CloseGuard.setReporter((message, allocationSite) -> { });
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Holds the last message's notification for the tap below; an empty messages file leaves
        // it null, and reading its content intent then throws.
        Notification notification = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            JSONObject data = new JSONObject(line);
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value goes in as a String extra, because the messaging service reads only
                // String extras as message data.
                intent.putExtra(key, data.getString(key));
            }
            // A new service instance for each message, started with flags 0 and start id 1.
            Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
            // Id 1 is read after every message, so each line prints the notification as it stands
            // after that message.
            notification = shadowOf(manager).getNotification(1);
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }

        // The saved intent is the one a tap on the notification would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        System.out.println("MainActivity opened with orgId " + activity.getIntent().getStringExtra("orgId"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("It shows: " + ((TextView) content.getChildAt(0)).getText());

        MyFirebaseInstanceIDService idService =
                Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        System.out.println("Token: " + idService.fetchToken());
    }
}
