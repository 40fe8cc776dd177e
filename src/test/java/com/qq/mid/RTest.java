/*
 * Reads the app_name string through two different R classes and requires both lookups to give the
 * same text, so the two ids must resolve alike.
 */
package com.qq.mid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    @Test
    public void itsFixedNumberIsTheAppsName() {
        assertEquals(RuntimeEnvironment.getApplication().getString(com.valdevio.htjq.R.string.app_name),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
