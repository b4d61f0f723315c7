package lanrinia.ndegechai.timestamp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the current local time with its fields from largest to smallest, so that the order of
 * the text is the order in time.
 */
public class DateFormatter {

    public String formatNow() {
        // Locale.US keeps Western digits; fixed widths keep text order the same as time order.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
