/*
 * Each d_2 setter hands its argument straight to one android.app.Notification.Builder call, and
 * a() builds the notification. c_2 wraps a BigTextStyle that a(c_2) passes to that builder.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for AndroidX's notification helper: d_2 builds a real notification through
 * android.app.Notification.Builder, and c_2 is its big-text style.
 */
public class h_2 {

    public static class c_2 {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public void a(CharSequence text) {
            style.bigText(text);
        }
    }

    public static class d_2 {
        private final Notification.Builder builder;

        public d_2(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public void a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
        }

        public void a(Bitmap largeIcon) {
            builder.setLargeIcon(largeIcon);
        }

        public void a(long when) {
            builder.setWhen(when);
        }

        public void e(int smallIcon) {
            builder.setSmallIcon(smallIcon);
        }

        public void a(int color) {
            builder.setColor(color);
        }

        public void d(CharSequence subText) {
            builder.setSubText(subText);
        }

        public void c(CharSequence title) {
            builder.setContentTitle(title);
        }

        public void a(Uri sound) {
            builder.setSound(sound);
        }

        public void b(CharSequence text) {
            builder.setContentText(text);
        }

        public void d(int priority) {
            builder.setPriority(priority);
        }

        public void b(String group) {
            builder.setGroup(group);
        }

        public void b(boolean groupSummary) {
            builder.setGroupSummary(groupSummary);
        }

        public void a(long[] vibration) {
            builder.setVibrate(vibration);
        }

        public void a(c_2 style) {
            builder.setStyle(style.style);
        }

        public void a(CharSequence ticker) {
            builder.setTicker(ticker);
        }

        public void a(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
        }

        public Notification a() {
            return builder.build();
        }
    }
}
