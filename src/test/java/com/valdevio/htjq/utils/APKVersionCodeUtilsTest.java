/*
 * Tests APKVersionCodeUtils.checkUser against the installed version code: it is expected to return
 * false only for a stored record with the same version that is not marked new.
 */
package com.valdevio.htjq.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.valdevio.htjq.mapper.CheckNewUserMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APKVersionCodeUtilsTest {

    /** The record as MainActivity stores it ("newUser") and reads it back. */
    private static CheckNewUserMapper stored(int version, boolean isNew) {
        CheckNewUserMapper mapper = new CheckNewUserMapper();
        mapper.setVersion(version);
        mapper.setNew(isNew);
        // Round-trips the record through fastjson so that its fields pass through the same JSON
        // mapping a stored record uses; a property that does not survive serialisation would lose
        // its value here.
        return JSON.parseObject(JSON.toJSONString(mapper), CheckNewUserMapper.class);
    }

    @Test
    public void checkUserReportsAgainWhenNewOrForAnotherVersion() {
        Context context = RuntimeEnvironment.getApplication();
        int installed = APKVersionCodeUtils.getVersionCode(context);
        assertFalse(APKVersionCodeUtils.checkUser(context, stored(installed, false)));
        assertTrue(APKVersionCodeUtils.checkUser(context, stored(installed, true)));
        // With an installed version n, a record for n - 1 counts as another version even though it
        // is not new.
        assertTrue(APKVersionCodeUtils.checkUser(context, stored(installed - 1, false)));
    }
}
