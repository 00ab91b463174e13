/*
 * Holds the running MainActivity in a static field and, when the process starts, stores the
 * device's Android ID in App.DeviceId.
 */
package shop.amusic.mall;

import android.app.Application;
import android.provider.Settings;

import shop.amusic.mall.constants.App;

public class MainApplication extends Application {

    // 供应用的其他部分调用 MainActivity.bindDeviceId / setWebViewUrl
    static MainActivity mainActivity;

    public static void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity starts, so the ID is already set when the
        // page first asks for it.
        App.DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
