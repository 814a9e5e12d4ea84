package com.cytevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import com.cytevik.activity.LoginActivity;
import com.cytevik.secure.PinActivity;
import com.cytevik.splash.SplashActivity;

import support.PortalTestRunner;
import support.Screens;

/**
 * Starts the app as the manifest declares it and shows its first screens: the text on the console
 * and a PNG of each in target/screens (README: "Starting the app").
 */
@RunWith(PortalTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startShowsTheLoginScreenWhenNobodyIsLoggedIn() throws Exception {
        // With nobody logged in, the first screen launched is the PIN screen. It then hands on to
        // the splash and after that to login.
        Activity pin = Screens.launch();
        assertEquals(PinActivity.class, pin.getClass());

        Activity splash = Screens.next(pin);
        assertEquals(SplashActivity.class, splash.getClass());
        show(splash, "splash");

        Activity login = Screens.next(splash);
        assertEquals(LoginActivity.class, login.getClass());
        File png = show(login, "login");
        // A zero-length PNG would mean the native graphics mode drew nothing.
        assertTrue(png.length() > 0);
    }

    /**
     * Writes a PNG of the screen to target/screens and prints the screen's text. Returns the file
     * so the caller can check it was written.
     */
    private static File show(Activity activity, String name) throws Exception {
        File png = Screens.png(activity, name);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")\n" + Screens.text(activity));
        return png;
    }
}
