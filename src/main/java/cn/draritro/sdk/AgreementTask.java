package cn.draritro.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import cn.draritro.sdk.ui.TextView2;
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
		String str = null;
		try {
			AssetManager mAssetManager = this.context.getAssets();
			InputStream inputStream = mAssetManager
					.open("kkk_res/kkk_agreement.txt");
			str = StreamUtil.readString(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	protected void showAgreement(String result) {
		super.onPostExecute(result);
		if (result != null) {
			TextView2 textView2 = new TextView2(this.loginActivity,
					this.loginActivity);
			textView2.setContent(result);
			this.loginActivity.pushView(textView2.rootView);
		}
	}

	protected String doInBackground(Void... arg0) {
		return readAgreement((Void[]) arg0);
	}

	protected void onPostExecute(String result) {
		showAgreement((String) result);
	}
}
