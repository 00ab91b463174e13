/*
 * Runs one Alipay payment for the order string passed in the "orderInfo" extra. It then stores the
 * outcome in App.AlipayResult, sets App.PendingAction to Alipay and closes itself, so MainActivity
 * can report the result to the page when it resumes.
 */
package shop.amusic.mall.alipayapi;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import shop.amusic.mall.constants.App;
import shop.amusic.mall.enums.Action;
import shop.amusic.mall.models.AlipayResult;

public class AlipayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderInfo = getIntent().getStringExtra("orderInfo");
        // 支付须在子线程中调用
        new Thread(() -> {
            Map<String, String> result = new PayTask(this).payV2(orderInfo, true);
            // Status is 1 only when resultStatus equals "9000", and any other value gives 0. The
            // SDK's memo becomes the message.
            App.AlipayResult = new AlipayResult("9000".equals(result.get("resultStatus")) ? 1 : 0, result.get("memo"), result.get("result"));
            // Written after AlipayResult, so the flag goes up only once the result is in place.
            App.PendingAction = Action.Alipay;
            finish();
        }).start();
    }
}
