/*
 * Minimal game host that wires the SDK into one Activity: onCreate turns on debug output,
 * initialises with a fixed from id and game id, then opens login. Only a code 0 login result shows
 * the floating toolbar.
 */
package cn.draritro.example;

import android.app.Activity;
import android.os.Bundle;

import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.entry.KkkinitInfo;

/**
 * An example game: it does a game's part and no more. It turns the SDK's log on, initialises the
 * SDK, opens the login screen, prints what the login callback gets and, after a login, shows the
 * floating toolbar.
 */
public class ExampleGameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SdkCenterManger sdk = SdkCenterManger.getInstance();
		sdk.setDebuggable(true);

		KkkinitInfo info = new KkkinitInfo();
		info.setFromId("1");
		info.setGameId("1001");
		sdk.init(this, info);

		sdk.showloginView(this, new LoginCallBack() {
			public void callback(int code, String uid, String timestamp, String sign, String message) {
				System.out.println("[game] login callback: code=" + code + " uid=" + uid + " timestamp="
						+ timestamp + " sign=" + sign + " message=" + message);
				if (code == 0) {
					// ExampleGameActivity.this is needed because plain this here is the callback
					// object. Codes 1 and 2 leave the toolbar hidden.
					sdk.controlFlowView(ExampleGameActivity.this, true);
				}
			}
		});
	}
}
