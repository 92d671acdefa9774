/*
 * Checks that StartApplication is the app's Application and that a resumed AppActivity becomes the
 * static context. The activity must request internet, storage-write and install-package
 * permissions in exactly that order. The OAID field must be left unset.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        // Sends android.util.Log output to stdout so startup logging appears in the test run.
        ShadowLog.stream = System.out;
    }

    @Test
    public void startsAppRequestsPermissionsAndLeavesOaidUnset() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof StartApplication);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
        assertSame(activity, AppActivity.getContext());
        // assertArrayEquals compares order too, so reordering the requested permissions fails this
        // test.
        assertArrayEquals(new String[] {Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.REQUEST_INSTALL_PACKAGES},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // No identifier is delivered during the test, so the field keeps its null default.
        assertNull(AppActivity.OAID);
    }
}
