package support;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.StringJoiner;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import com.cytevik.R;
import com.cytevik.service.LocationUpdatesService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import portal.Store;

/** Steps of the UPI, QR and add-money screens: dialogs' buttons, picked pictures, QR codes, location, outside parties. */
public final class UpiSteps {

    private UpiSteps() {
    }

    /** A user's wallets as the server holds them, and their balances before the test (a JUnit rule). */
    public static final class Wallets extends ExternalResource {
        private final String uid;
        /**
         * BigDecimal is immutable, so balance and dmrbalance keep the values from before the test
         * even after the store sets new ones.
         */
        public Store.User user;
        public BigDecimal balance, dmrbalance;

        public Wallets(String uid) {
            this.uid = uid;
        }

        @Override
        protected void before() {
            // Portal.server() is read again here, since fresh() replaced the server before this
            // test.
            synchronized (Portal.server().store) {
                user = Portal.server().store.find(uid);
                balance = user.balance;
                dmrbalance = user.dmrbalance;
            }
        }
    }

    /** Types the amount and remark on a pay screen, taps pay, confirms (Send), and waits for the reply's dialog. */
    public static void payAndConfirm(Activity pay, String amount, String remark, String replied) {
        Screens.type(pay, R.id.input_amount, amount);
        Screens.type(pay, R.id.input_info, remark);
        Screens.click(pay, R.id.btn_pay);
        // The label comes from the app's strings, so it matches the text the dialog shows.
        tapInDialog(pay.getString(R.string.Send));
        // Only the dialog shown last is searched for the reply's text.
        Portal.waitUntil(() -> Screens.dialogText().contains(replied));
    }

    /** Taps the button with the given label in the dialog shown last. */
    public static void tapInDialog(String label) {
        View button = ClareSteps.label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull("no " + label + " in\n" + Screens.dialogText(), button);
        button.performClick();
        Screens.idle();
    }

    /** Forgets the screens started so far (the next step looks only at what comes after). */
    public static void forgetStarted(Activity activity) {
        // Drains both queues until both are empty. While the for-result queue still has entries,
        // || skips the plain one.
        while (shadowOf(activity).getNextStartedActivityForResult() != null || shadowOf(activity).getNextStartedActivity() != null) {
            // an older one
        }
    }

    /** Waits for the screen to start another for a result and returns that request (not yet opened). */
    public static ShadowActivity.IntentForResult startedForResult(Activity from) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // peek leaves the request queued; it is taken off below.
        Portal.waitUntil(() -> (started[0] = shadowOf(from).peekNextStartedActivityForResult()) != null);
        assertNotNull("nothing started for a result from " + from.getClass().getSimpleName() + "\n" + Screens.text(from), started[0]);
        Intent plain;
        // Plain intents started before the request are dropped. The loop stops at the request's
        // plain copy (filterEquals ignores extras) or when none is left.
        while ((plain = shadowOf(from).getNextStartedActivity()) != null && !plain.filterEquals(started[0].intent)) {
            // a permission request before it
        }
        // Takes the request that was peeked above off the queue.
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** The "share with" or "pay with" chooser the screen started last (passing over permission requests). */
    public static Intent chooser(Activity from) {
        Intent i;
        // Every intent before the chooser is taken and lost. When none is a chooser, i ends null
        // and the assert fails.
        while ((i = shadowOf(from).getNextStartedActivity()) != null && !Intent.ACTION_CHOOSER.equals(i.getAction())) {
            // not the chooser
        }
        assertNotNull("no chooser from " + from.getClass().getSimpleName(), i);
        return i;
    }

    /** Hands the result the callee finished with back to the caller that started it with the request. */
    public static void returnResult(Activity caller, ShadowActivity.IntentForResult request, Activity callee) {
        // Result code and data are the ones the callee set with setResult. The caller matches them
        // to its request by the intent.
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        Screens.idle();
    }

    /** A picture file holding a QR code of the text, as a camera or a shared picture would give it. */
    public static Uri qrPicture(String text) throws Exception {
        // 400x400 is the size asked for. The writer may return a larger matrix to fit the code, so
        // the bitmap follows the matrix's size.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Dark modules black, the rest white, both fully opaque.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // A new file per call, so pictures from several calls do not overwrite each other.
        File file = File.createTempFile("qrcode", ".png");
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Reads the QR code an image view shows (needs @GraphicsMode(NATIVE)). */
    public static String readQr(ImageView view) throws Exception {
        Drawable drawable = view.getDrawable();
        // Drawn at the drawable's own size. A drawable without one reports -1, and createBitmap
        // then throws.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return readQr(bitmap);
    }

    /** Reads the QR code in a picture the app saved or shared. */
    public static String readQr(Uri picture) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(picture)) {
            // decodeStream gives null for data it cannot read, and readQr then throws.
            return readQr(BitmapFactory.decodeStream(in));
        }
    }

    private static String readQr(Bitmap bitmap) throws Exception {
        // ARGB ints row by row (stride = width), the layout RGBLuminanceSource takes.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // TRY_HARDER spends more time finding codes in drawn or scaled pictures. When no code is
        // found, decode throws NotFoundException.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    /** The device's picture store (MediaStore), where the app saves the pictures it shares. */
    public static void pictureStore() {
        // Registers the provider for this test's application. Call it before the app saves a
        // picture.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    /** Keeps each picture inserted in a file of its own (streams, as ParcelFileDescriptors need module access the JVM denies). */
    public static class Pictures extends ContentProvider {
        /**
         * Counts per provider: inserts get ids 1, 2, 3, … in order, so each picture has a Uri of
         * its own.
         */
        private int count;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                File file = File.createTempFile("picture", ".jpg");
                // The third insert, for example, returns the given Uri with /3 appended.
                Uri picture = ContentUris.withAppendedId(uri, ++count);
                ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
                // Each writer opens the file anew, truncating what an earlier write left.
                resolver.registerOutputStreamSupplier(picture, () -> {
                    try {
                        return new FileOutputStream(file);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
                resolver.registerInputStreamSupplier(picture, () -> {
                    try {
                        return new FileInputStream(file);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
                return picture;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Queries find no rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one row changed for any request and stores nothing.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * The device has a location fix and location turned on, and the app's location service answers
     * the screens that bind to it (the app still has to ask for the permission).
     */
    public static void locationOn(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Provider enabled and a fix stamped with the current time, so code asking for a recent
        // location gets this one.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        LocationUpdatesService service = Robolectric.setupService(LocationUpdatesService.class);
        // A bind to LocationUpdatesService gets the binder of this instance, which is made here,
        // not by the app.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationUpdatesService.class), service.onBind(null));
    }

    /** Answers the permission request the screen made last as the user would in the system's dialog: allow. */
    public static void allowPermission(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked by " + activity.getClass().getSimpleName(), request);
        // Granted first, so permission checks the app makes in the callback see them.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array holds 0, which is PackageManager.PERMISSION_GRANTED, so every permission
        // is reported granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Screens.idle();
    }

    /** Posts a form to the portal server's replacement as an outside party would (the bank, the gateway's page); returns the reply. */
    public static String post(String path, Map<String, String> form) throws IOException {
        StringJoiner body = new StringJoiner("&");
        // Keys and values are form-encoded as UTF-8 (a space becomes +), matching the content type
        // set below.
        form.forEach((k, v) -> body.add(URLEncoder.encode(k, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
        HttpURLConnection c = (HttpURLConnection) new URL(Portal.server().url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw an IOException, so only successful replies
        // are returned.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Fetches a page or picture the server serves, as text. */
    public static String get(String url) throws IOException {
        // Bytes are read as UTF-8 text. A binary picture comes back with replaced characters, fit
        // for checks but not for saving.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
