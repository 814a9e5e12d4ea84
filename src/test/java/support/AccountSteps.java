package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;

import portal.Store;

/** Steps shared by the account screens' tests (profile, KYC, PIN, notifications, support pages). */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** The seeded user, read under the store's lock. */
    public static Store.User user(String uid) {
        Store store = Portal.server().store;
        // Holding the store's monitor keeps this read from interleaving with other code that
        // synchronizes on the store.
        synchronized (store) {
            return store.find(uid);
        }
    }

    /** Waits until the visible dialog's text contains the given text; returns the dialog text. */
    public static String dialogWith(String text) {
        Portal.waitUntil(() -> Screens.dialogText().contains(text));
        return Screens.dialogText();
    }

    /**
     * Answers the image picker the screen has just started (its next activity for result) with a
     * picture file, as the picker returns a picked or captured picture.
     */
    public static void pickPicture(Activity screen) {
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Fails fast if the screen started something other than the picker, so the result is never
        // delivered to the wrong request.
        if (!pick.getComponent().getClassName().equals("picker.ImagePickerActivity")) {
            throw new AssertionError("not the image picker: " + pick);
        }
        try {
            File picture = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            // A fresh temp copy in the cache directory is handed over, never the fixture itself.
            // The fixture path is resolved against the working directory.
            Files.copy(Path.of("stubs/server/images/kyc/kycuser1-aadhaar.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Lets the screen handle the result before the caller's next step.
        Screens.idle();
    }

    /** The started intents of a screen with no component (dial, call, market), the last first found. */
    public static Intent external(Activity from) {
        Intent i;
        // Consumes started intents in order and drops those before the first one with no
        // component. Returns null when none is left.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() == null) {
                return i;
            }
        }
        return null;
    }
}
