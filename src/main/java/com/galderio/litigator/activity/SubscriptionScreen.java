/*
 * Fills the subscription layout from the starting intent: show copies each named string extra into
 * its TextView through TextUtil.setText. The forgot-password view goes to
 * Utility.forgotPasswordVisibilityFunction along with the URL extra.
 */
package com.galderio.litigator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galderio.litigator.R;
import com.galderio.litigator.util.TextUtil;
import com.galderio.litigator.util.Utility;

/**
 * The subscription offer and login, with the texts that the opening screen passes in its extras.
 */
public class SubscriptionScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription_screen);

		show(R.id.subscriptionText1, "SubscriptionText1");
		show(R.id.subscriptionText2, "SubscriptionText2");
		show(R.id.loginText1, "LoginText1");
		show(R.id.loginText2, "LoginText2");
		show(R.id.userName, "UserName");
		show(R.id.password, "Password");

		String forgotPasswordUrl = getIntent().getStringExtra("ForgotPasswordUrl");
		// A missing URL extra becomes an empty string, so the helper never gets null;
		// SearchableActivityTest expects the view GONE when no URL is passed.
		Utility.forgotPasswordVisibilityFunction((TextView) findViewById(R.id.forgotPassword), forgotPasswordUrl == null ? "" : forgotPasswordUrl);
	}

	private void show(int viewId, String extra) {
		TextUtil.setText(this, (TextView) findViewById(viewId), getIntent().getStringExtra(extra), false);
	}
}
