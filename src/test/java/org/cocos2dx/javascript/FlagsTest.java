/*
 * Checks that StartApplication's consent and skip-splash setters persist true under the "isAgree"
 * and "skipSplashAd" keys of the "org.cocos.gem.legend" preferences file.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlagsTest {
    @Test
    public void consentAndSkipSplashAreStoredUnderTheKeysRead() {
        StartApplication.setIsAgree(true);
        StartApplication.setSkipSplash(true);
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("org.cocos.gem.legend", Context.MODE_PRIVATE);
        // The false default in each read makes the test fail if a key is absent or stored under
        // another name.
        assertTrue(sp.getBoolean("isAgree", false));
        assertTrue(sp.getBoolean("skipSplashAd", false));
    }
}
