/*
 * Reads the agreement text from the app's assets on a background thread, then pushes it onto
 * LoginAcitivity's view stack inside a TextPageView on the UI thread.
 */
package cn.draritro.sdk;

import android.content.Context;
import android.os.AsyncTask;

import cn.draritro.sdk.ui.TextPageView;
import cn.draritro.sdk.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

class AgreementTask extends AsyncTask<Void, Void, String> {
	private Context context;
	final LoginAcitivity loginActivity;

	public AgreementTask(LoginAcitivity loginActivity, Context context) {
		this.loginActivity = loginActivity;
		this.context = context;
	}

	protected String readAgreement(Void... vo) {
		String agreement = null;
		try {
			InputStream inputStream = this.context.getAssets()
					.open("kkk_res/kkk_agreement.txt");
			agreement = StreamUtil.readString(inputStream);
		} catch (IOException e) {
			// Any read failure leaves agreement null. showAgreement then pushes nothing, so the
			// user sees neither a screen nor a message.
			e.printStackTrace();
		}
		return agreement;
	}

	protected void showAgreement(String result) {
		super.onPostExecute(result);
		if (result != null) {
			TextPageView textPageView = new TextPageView(this.loginActivity,
					this.loginActivity);
			textPageView.setContent(result);
			this.loginActivity.pushView(textPageView.rootView);
		}
	}

	/**
	 * AsyncTask reaches readAgreement and showAgreement only through these two overrides, which
	 * hand the real work to them.
	 */
	protected String doInBackground(Void... params) {
		return readAgreement(params);
	}

	protected void onPostExecute(String result) {
		showAgreement(result);
	}
}
