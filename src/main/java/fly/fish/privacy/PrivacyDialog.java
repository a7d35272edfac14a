/*
 * Builds the agreement dialog in code: a text holding the user agreement, privacy policy and
 * permission links, then agree and decline buttons. Each button calls the matching method of the
 * listener set through setClickListener. The dialog does not close itself, so the listener decides
 * what happens next.
 */
package fly.fish.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 用户协议弹窗：显示用户协议、隐私政策和权限说明的链接，由用户同意或取消
 */
public class PrivacyDialog extends Dialog {

	public interface ClickInterface {
		void doConfirm();

		void doCancel();
	}

	private ClickInterface clickListener;

	public PrivacyDialog(Activity activity, String yh_url, String ys_url, String qx, int theme) {
		super(activity, theme);
		TextView content = new TextView(activity);
		// Web addresses in the text become tappable links.
		content.setAutoLinkMask(Linkify.WEB_URLS);
		content.setText("欢迎使用！请阅读并同意以下协议：\n用户协议：" + yh_url
				+ "\n隐私政策：" + ys_url + "\n权限说明：" + qx);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(content);
		layout.addView(button(activity, "同意", true));
		layout.addView(button(activity, "不同意", false));
		setContentView(layout);
	}

	/**
	 * Both buttons share this builder; confirm chooses which listener method the click reaches.
	 */
	private Button button(Activity activity, String text, final boolean confirm) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before a listener is set do nothing.
				if (clickListener == null) {
					return;
				}
				if (confirm) {
					clickListener.doConfirm();
				} else {
					clickListener.doCancel();
				}
			}
		});
		return button;
	}

	public void setClickListener(ClickInterface clickListener) {
		this.clickListener = clickListener;
	}
}
