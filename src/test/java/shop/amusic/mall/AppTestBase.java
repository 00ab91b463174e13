package shop.amusic.mall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** What the tests share: the app signed with a certificate, MainActivity started as the launcher does, and the page's side. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Hex form of the signature bytes installed for the app. loginData and the key tests derive
     * the key from the same value.
     */
    static final String CERTIFICATE = "3082019b30820104a0030201020204";

    ActivityController<MainActivity> main;
    MainActivity activity;

    @Before
    public void start() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID);
        // Installed before launch so MainActivity sees this signature from its first start.
        info.signatures = new Signature[]{new Signature(CERTIFICATE)};
        launch(new Intent());
    }

    void launch(Intent intent) {
        // setup takes the activity through create, start and resume, as the launcher would.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = main.get();
    }

    static Intent nextStarted() {
        // Pops the next intent started through the application, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** MainActivity in the background while another app or activity does its part, then back. */
    void away(Runnable other) {
        main.pause();
        other.run();
        main.resume();
    }

    AmusicJsBridge bridge() {
        // The page reaches the bridge under the name $amusic.
        return (AmusicJsBridge) shadowOf(activity.webView).getJavascriptInterface("$amusic");
    }

    String lastScript() {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    /** Waits for what the app's worker threads do, running the main thread's tasks meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of 20 ms, about 10 s, without failing; the caller's assertions
        // catch a timeout. The last idle runs tasks posted at the end.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] png() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // An 8x8 blank bitmap, giving bytes that decode as a valid PNG.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    /** Serves body at http://127.0.0.1:port/ for the test; the server's thread ends with the JVM. */
    static String serve(byte[] body) throws Exception {
        // Port 0 lets the system pick a free port. The context "/" also answers the "/image" path
        // returned below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/image";
    }

    /** The data of a login callback (status, message, iv, data) as the page decrypts it with the app's key. */
    String loginData(String script) throws Exception {
        Matcher callback = Pattern.compile(".*\\(1,'[^']*','([^']*)','([^']*)'\\)").matcher(script);
        // matches() must run before group(), and a script of any other shape, status 0 included,
        // throws at group(). The values are URL-decoded before Base64 decoding.
        callback.matches();
        return decrypt(URLDecoder.decode(callback.group(1), "utf-8"), URLDecoder.decode(callback.group(2), "utf-8"), activity.getKey(BuildConfig.SECRECTFLAG, CERTIFICATE));
    }

    /** The page's side of the app's cipher: iv and data in Base64. */
    static String decrypt(String iv, String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mirrors AESUtils.encrypt. A wrong key usually fails on padding, and otherwise yields
        // other text.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP)));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
