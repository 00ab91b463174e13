package shop.amusic.mall;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Robolectric stands in for the phone, launches MainActivity and prints the URL it loaded. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // setup() runs create, start, resume and visible, so the page is already loaded when get()
        // returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity loaded " + shadowOf(activity.webView).getLastLoadedUrl());
    }
}
