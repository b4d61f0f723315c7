package b.d.e;

import android.content.Context;

/**
 * Stand-in for AndroidX's context helper: a(...) gives the colour of a resource.
 */
public class a_2 {

    public static int a(Context context, int id) {
        // Context.getColor needs API 23, unlike ContextCompat.
        return context.getColor(id);
    }
}
