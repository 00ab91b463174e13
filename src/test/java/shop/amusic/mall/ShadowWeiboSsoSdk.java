package shop.amusic.mall;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in, under Robolectric, for the static initializer of the Weibo SDK's com.weibo.ssosdk.WeiboSsoSdk:
 * it loads the SDK's native library sharewind, which is built for Android and can't load on the JVM.
 */
@Implements(className = "com.weibo.ssosdk.WeiboSsoSdk", isInAndroidSdk = false)
public class ShadowWeiboSsoSdk {

    /**
     * Empty, so the class can initialize on the JVM without loading the library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }
}
