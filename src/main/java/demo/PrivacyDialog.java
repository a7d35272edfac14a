/*
 * Shows the privacy text from the bundled privacy.txt asset in a modal dialog with the Splash
 * style. MainActivity creates it when no agreement is stored and dismisses it in onClickAgree.
 * showPrivacy reads the asset, sets the layout and title and shows the dialog as not cancelable,
 * while dispatchKeyEvent swallows the back key, so the dialog stays until the activity closes it
 * or exits.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yqwzy.wshdwj.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PrivacyDialog extends Dialog {
    private static final String TAG = "PrivacyDialog";

    private View mLayout;
    private Context mContext;
    private TextView mContentView;
    private TextView mTipsView;

    public PrivacyDialog(Context context)
    {
        super(context, R.style.Splash);
        this.mContext = context;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back presses and releases are both consumed, so back cannot dismiss the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reads UTF-8 text line by line and appends a newline after each line, so "a\r\nb" becomes
     * "a\nb\n". A read error returns what was read so far. The stream is left open here, and
     * initAssets closes it.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public String initAssets(String filename)
    {
        // Stays null when the asset cannot be opened; TextView.setText shows null as empty text.
        String TextData = null;
        try (InputStream is = mContext.getResources().getAssets().open(filename)) {
            TextData = getString(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  TextData;
    }

    Handler mSplashHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void showPrivacy()
    {
        final String privacyString = initAssets("privacy.txt");
        // The layout is set here before show(), so findViewById finds the views without onCreate
        // setting any content.
        setContentView(R.layout.dialog_privacy_show);
        mTipsView = findViewById(R.id.tv_title);
        mTipsView.setText("隐私政策授权提示");
        ((TextView) findViewById(R.id.tv_content)).setText(privacyString);
        setCancelable(false);
        show();
    }


}
