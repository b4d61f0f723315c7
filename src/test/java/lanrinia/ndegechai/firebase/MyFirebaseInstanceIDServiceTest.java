/*
 * Checks under Robolectric that MyFirebaseInstanceIDService's fetchToken returns a non-empty
 * token, and the same one when called again.
 */
package lanrinia.ndegechai.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Test
    public void fetchTokenGivesTheSameTokenEachTime() {
        MyFirebaseInstanceIDService service =
                Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();

        String token = service.fetchToken();

        assertFalse(token.isEmpty());
        // A token drawn fresh on each call would fail here.
        assertEquals(token, service.fetchToken());
    }
}
