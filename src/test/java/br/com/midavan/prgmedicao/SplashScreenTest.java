/*
 * Checks that the splash screen, once set up, starts LoginActivity. It polls for up to 10 seconds
 * of wall time, sleeping 100 ms and idling the main looper on each pass.
 */
package br.com.midavan.prgmedicao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.midavan.prgmedicao.Activities.LoginActivity;
import br.com.midavan.prgmedicao.Activities.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void splashOpensLoginAfterItsWait() throws Exception {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Intent aberta = null;
        long limite = System.currentTimeMillis() + 10000;
        while (aberta == null && System.currentTimeMillis() < limite) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            aberta = shadowOf(splash.get()).getNextStartedActivity();
        }
        // If nothing started within the limit, aberta is still null and this line throws
        // NullPointerException.
        assertEquals(LoginActivity.class.getName(), aberta.getComponent().getClassName());
    }
}
