/*
 * Checks that EmptyPlayMoreManager is a singleton whose flags enable only the last of nine entries
 * and whose checks answer synchronously: isFavorite and checkRemovable report false and checkLogin
 * reports true. addFavorite and removeFavorite never call back. The callback records each answer
 * in a list, so one comparison checks both the order and the count of answers.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class EmptyPlayMoreManagerTest {

    @Test
    public void offersOnlyTheLastEntryAndAnswersAtOnce() {
        PlaySource source = EmptyPlayMoreManager.getInstance();
        assertSame(source, EmptyPlayMoreManager.getInstance());
        assertEquals("[false, false, false, false, false, false, false, false, true]",
                Arrays.toString(source.getEnabledFlags()));

        final List<String> answers = new ArrayList<>();
        SourceCallback callback = new SourceCallback() {
            @Override
            public void onSuccess(boolean flag) {
                answers.add(String.valueOf(flag));
            }

            @Override
            public void onError() {
                answers.add("error");
            }
        };
        // The list is compared right after these calls with no waiting, which shows that the
        // answers arrive synchronously.
        source.isFavorite(callback);
        source.checkRemovable(callback);
        source.checkLogin(callback);
        // The actions do nothing and call nobody back.
        source.addFavorite(callback);
        source.removeFavorite(callback);
        assertEquals("[false, false, true]", answers.toString());
    }
}
