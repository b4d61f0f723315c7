/*
 * An Android service that cannot be bound, because onBind returns null. Its fetchToken method
 * takes the task from FirebaseInstanceId.k().b(), attaches a listener, and loops until the task's
 * d() reports true. It then returns the string read from the task's result, or an empty string if
 * any step throws.
 */
package lanrinia.ndegechai.firebase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import c.c.a.c.i.c_2;
import c.c.a.c.i.h_2;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.a_2;

import java.util.Objects;

public class MyFirebaseInstanceIDService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public String fetchToken() {
        // A one-element array lets the anonymous listener assign to it, since captured locals must
        // be effectively final. The returned value is read from the task directly, not from this
        // array.
        final String [] token = {""};
        try {

            h_2<a_2> task = FirebaseInstanceId.k().b();
            task.a(new c_2<a_2>() {
                @Override
                public void a(h_2<a_2> task) {
                    if (!task.e()) {
                        Log.w("TAG", "getInstanceId failed", task.a());
                        return;
                    }
                    token[0] = Objects.requireNonNull(task.b()).a();
                }
            });
            // Busy-waits until the task completes before reading its result
            while (!task.d()) {
                token[0] = "";
            }
            return Objects.requireNonNull(task.b()).a();
        } catch (Exception e) {
            e.printStackTrace();
            token[0] = "";
            return token[0];
        }
    }
}
