package lanrinia.ndegechai;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import lanrinia.ndegechai.database.DatabaseHelper;

/**
 * The app's start, and the screen a notification opens: it shows the stored topics.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView topics = new TextView(this);
        // Read once in onCreate, so topics stored while this screen is open show only when it is
        // created again.
        topics.setText(new DatabaseHelper(this).getTopicsJson());
        setContentView(topics);
    }
}
