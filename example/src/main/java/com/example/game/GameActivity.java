/*
 * Shows a status line, builds a config with the same required settings SignedIn.config supplies,
 * registers an init callback and calls LGSDK.init. On success, the callback replaces the text with
 * the SDK version, the screen-record check's errno and the sensitive-word result for a sample
 * word. RunExample polls getStatus until it no longer starts with the initial text.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.gamecommon.model.PrivacyTime;
import com.ss.union.login.sdk.callback.LGSdkInitCallback;

/** A game's first screen: it starts the SDK and shows what the SDK answered. */
public class GameActivity extends Activity {
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setText("Starting the SDK...");
        setContentView(status);

        LGConfig config = new LGConfig.Builder()
                .appID("10001")
                .mChannel("example")
                .appName("Example Game")
                .appCompanyName("Example Games Ltd.")
                .appCompanyRegisterAddress("1 Example Road")
                .appPrivacyTime(new PrivacyTime(2026, 1, 1), new PrivacyTime(2027, 1, 1))
                .loginMode(LGConfig.LoginMode.LOGIN_NORMAL)
                .build();
        LGSDK.addSdkInitCallback(new LGSdkInitCallback() {
            @Override
            public void onInitSuccess() {
                // A verifySensitiveWords result of 0 is shown as clean, and any other value as
                // flagged.
                status.setText("SDK ready: " + LGSDK.getSDKVersion()
                        + ", screen recording errno " + LGSDK.checkSupScreenRecord().getErrNo()
                        + ", \"hello\" is " + (LGSDK.verifySensitiveWords("hello") == 0 ? "clean" : "flagged"));
            }
        });
        LGSDK.init(this, config);
    }

    public CharSequence getStatus() {
        return status.getText();
    }
}
