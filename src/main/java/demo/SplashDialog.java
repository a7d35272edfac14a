/*
 * Shows a single centered line of white text as a loading screen; since it is not cancelable, only
 * code can dismiss it.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.yqwzy.wshdwj.R;

/**
 * 游戏加载页，页面通知启动完成后关闭
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, R.style.Splash);
        TextView tipsView = new TextView(context);
        tipsView.setText("游戏加载中...");
        tipsView.setTextColor(Color.WHITE);
        tipsView.setGravity(Gravity.CENTER);
        setContentView(tipsView);
        setCancelable(false);
    }
}
