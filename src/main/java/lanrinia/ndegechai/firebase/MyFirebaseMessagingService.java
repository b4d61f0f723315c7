/*
 * Takes a remote message passed to its a method and reads its string fields by key. It saves the
 * topic and the message through DatabaseHelper, writes a MessageRecord through RealmProvider, and
 * then posts a notification. showNotification counts the organization's unread messages after the
 * insert, so the new message is included. It hides the body of sensitive messages. On Android O
 * and later it registers the "winas" channel that the notification builder then uses.
 */
package lanrinia.ndegechai.firebase;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.h_2;

import b.d.e.a_2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.b_2;

import java.util.Date;

import lanrinia.ndegechai.MainActivity;
import lanrinia.ndegechai.R;
import lanrinia.ndegechai.records.MessageRecord;
import lanrinia.ndegechai.storage.RealmProvider;
import lanrinia.ndegechai.database.DatabaseHelper;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * The order matters: the message is saved before showNotification runs, so its unread count
     * already includes this message.
     */
    @Override
    public void a(b_2 remoteMessage) {

        // Each call builds its own helper, but they open the same database file, so
        // showNotification's helper sees these inserts.
        DatabaseHelper db=new DatabaseHelper(this);

        String sender=remoteMessage.e().get("sender");
        String senderId=remoteMessage.e().get("topic_id");
        String title = remoteMessage.e().get("title");
        String body = remoteMessage.e().get("body");
        String audience = remoteMessage.e().get("recipient");
        String topic_name = remoteMessage.e().get("topic");
        String organizationId = remoteMessage.e().get("organization");
        String sensitivity = remoteMessage.e().get("sensitivity");

        // The topic field becomes the sender name and topic_id becomes the sender id. saveMessage
        // stores the same topic name, which is what DatabaseHelper's name-based joins match on.
        db.saveSender(senderId,topic_name);
        db.saveMessage(topic_name,body,audience,sender,organizationId);



        // Every text field is set to "", every number to 0 and each date to the current time. None
        // of the remote message's values are copied into this record.
        MessageRecord records=new MessageRecord();

        records.setSenderIdInternal("");
        records.setStatusInternal(0);
        records.setPriorityInternal(0);
        records.setVersionInternal(0);

        records.setOriginInternal("");
        records.setTopicInternal("");
        records.setPhoneInternal("");
        records.setTextInternal("");
        records.setBodyInternal("");
        records.setSubjectInternal("");
        records.setChannelInternal("");
        records.setKindInternal("");
        records.setKeyInternal("");
        records.setNameInternal("");
        records.setLabelInternal("");
        records.setCodeInternal("");

        records.setCreatedAtInternal(new Date());
        records.setUpdatedAtInternal(new Date());
        records.setSentAtInternal(new Date());
        records.setReadAtInternal(new Date());

        RealmProvider realmProvider=new RealmProvider();
        realmProvider.runTransaction(getApplicationContext(),records);


        showNotification(title,body,organizationId,sensitivity);

    }

    /**
     * A tap opens MainActivity with action OPEN_APP and the organization id as the orgId extra,
     * with MainActivity's declared parent stack placed beneath it.
     */
    void showNotification(String title, String textBody, String orgId,String sensitivity) {
        DatabaseHelper db = new DatabaseHelper(this);

        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.setAction("OPEN_APP");
        resultIntent.putExtra("orgId", orgId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        int unreadCount = db.countUnreadForOrg(orgId);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one again with the same id adds no second
        // channel, and after the first creation the system keeps its importance, sound and
        // vibration settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.inram);
            AudioAttributes att = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel id "winas" must match the id passed to the builder below for the
            // notification to use these settings.
            NotificationChannel mChannel = new NotificationChannel("winas", "My SACCO", importance);
            mChannel.setDescription("App Notifications");
            mChannel.enableLights(true);
            mChannel.setSound(soundUri, att);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        h_2.d_2 mBuilder = new h_2.d_2(this,"winas");

        String notificationDetails = textBody;



        // PRIVATE, CONFIDENTIAL or PERSONAL in any letter case replaces the body with a login
        // prompt. A null sensitivity matches none of them, because equalsIgnoreCase returns false
        // for null.
        if("PRIVATE".equalsIgnoreCase(sensitivity) || "CONFIDENTIAL".equalsIgnoreCase(sensitivity) || "PERSONAL".equalsIgnoreCase(sensitivity)){
            notificationDetails ="Please log in to view this message";
        }

        // The new message is excluded from the number shown. 3 unread gives "+ 2 other
        // notifications.", 2 gives "+ 1 other notification.", and 1 or 0 adds nothing.
        if (unreadCount > 2) {
            notificationDetails += "\n\n+ " + (unreadCount - 1) + " other notifications.";
        } else if (unreadCount == 2) {
            notificationDetails += "\n\n+ " + (unreadCount - 1) + " other notification.";
        }

        mBuilder.a(true);
        mBuilder.a(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notification));
        mBuilder.a(System.currentTimeMillis());
        mBuilder.e(R.drawable.ic_notification);
        mBuilder.a(a_2.a(getBaseContext(), R.color.colorPrimary));
        mBuilder.d("MYSACCO");
        mBuilder.c(title);
        Uri alarmSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.inram);
        mBuilder.a(alarmSound);
        //Set the large icon.
        mBuilder.a(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_ndegechai_round));
        mBuilder.b((CharSequence) notificationDetails);
        mBuilder.d(Notification.PRIORITY_MAX);
        mBuilder.b("MYSACCO");
        mBuilder.b(true);
        mBuilder.a(new long[]{0, 1000, 500, 1000});
        h_2.c_2 bigStyle = new h_2.c_2();
        bigStyle.a(notificationDetails);
        mBuilder.a(bigStyle);
        mBuilder.a("Info");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping opens the app with the latest orgId.
        mBuilder.a(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each notification replace the previous one, so the unread suffix is
        // the only sign of earlier messages.
        if (mNotificationManager != null) {
            //Issue the notification
            mNotificationManager.notify(1, mBuilder.a());
        }

    }
}
