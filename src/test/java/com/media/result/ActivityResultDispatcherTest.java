/*
 * Checks that ActivityResultDispatcher delivers a result only to the handler registered for its
 * request code, and only once.
 */
package com.media.result;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActivityResultDispatcherTest {

    @Test
    public void theWaitingPageGetsItsResultOnceAndOthersGoToTheActivity() {
        ActivityResultDispatcher dispatcher = ActivityResultDispatcher.getInstance();
        final List<String> got = new ArrayList<>();
        dispatcher.register(41, (requestCode, resultCode, data) -> got.add(requestCode + ":" + resultCode));

        // Code 42 has no handler, so dispatch returns false and the result is not taken.
        assertFalse(dispatcher.dispatch(42, -1, null));
        assertTrue(dispatcher.dispatch(41, -1, null));
        // The handler for 41 was used up by the previous call, so a second result for 41 is not
        // taken.
        assertFalse(dispatcher.dispatch(41, 0, null));
        assertEquals("[41:-1]", got.toString());
    }
}
