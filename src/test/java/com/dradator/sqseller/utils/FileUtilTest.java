/*
 * Checks that FileUtil.getSDPath depends on the external storage state that ShadowEnvironment
 * reports.
 */
package com.dradator.sqseller.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Test
    public void sdPathIsNullWithoutAMountedCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertNotNull(FileUtil.getSDPath());
        // The same call flips from a path to null once the state is set to unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(FileUtil.getSDPath());
    }
}
