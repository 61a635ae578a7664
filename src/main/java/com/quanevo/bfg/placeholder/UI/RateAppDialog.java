package com.quanevo.bfg.placeholder.UI;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.quanevo.bfg.placeholder.GameActivity;
import com.quanevo.cc5.R;

/**
 * The rating screen that GameActivity.rateDialog() opens: rate opens the store page and, like
 * never, stops the screen for good (never_rate_dialog); later only closes it and counts the delay
 * in rate_count.
 */
public class RateAppDialog extends Activity
{
	//---------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState)
	//---------------------------------------------------
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_app_dialog);
		findViewById(R.id.rateBtn).setOnClickListener(v -> {
			GameActivity.getGameActivity().rateApp();
			neverAgain();
		});
		findViewById(R.id.laterBtn).setOnClickListener(v -> {
			SharedPreferences prefs = GameActivity.m_SharedPreferences;
			prefs.edit().putInt(GameActivity.m_RateCount, prefs.getInt(GameActivity.m_RateCount, 0) + 1).apply();
			finish();
		});
		findViewById(R.id.neverBtn).setOnClickListener(v -> neverAgain());
	}
	//---------------------------------------------------
	private void neverAgain()
	//---------------------------------------------------
	{
		GameActivity.m_SharedPreferences.edit().putInt("never_rate_dialog", 1).apply();
		finish();
	}
}
