/*
 * Shows an in-house promotional image chosen by the "inhouse_ads_number" extra. Tapping the image
 * opens ProVersionActivity and closes the ad. The close control counts down from 3 each time the
 * screen resumes and dismisses the ad only once it shows "X". onPause cancels the countdown.
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolio.rhymersblock.R;

import app.listeners.PasscodeGuardActivity;

public class InHouseInterstitialAdActivity extends PasscodeGuardActivity {

	/**
	 * The extra indexes this array directly, so only 0 or 1 are valid; the default is 0.
	 */
	public int[] adDrawables = new int[]{
			R.drawable.pro_ad_1,
			R.drawable.pro_ad_2
	};
	public ImageView adImage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inhouse_ad);

		adImage = findViewById(R.id.iv_ad);
		closeAdText = findViewById(R.id.close_ad);

		adImage.setImageResource(R.drawable.camera);

		int adIndex = getIntent().getIntExtra("inhouse_ads_number", 0);
		adImage.setImageDrawable(getApplicationContext().getDrawable(adDrawables[adIndex]));


		adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(InHouseInterstitialAdActivity.this, ProVersionActivity.class));
				finish();
			}
		});

		closeAdText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps are ignored until the countdown has replaced the number with "X".
				if(closeAdText.getText().toString().equals("X"))
				{
					finish();
				}
			}
		});
	}

	public TextView closeAdText;
	private CountDownTimer closeTimer;

	@Override
	public void onResume() {
		super.onResume();


		closeAdText.setText("3");
		// The countdown runs 3500 ms with a tick every 1000 ms. Integer division truncates, so
		// about 2500 ms left shows 2. onFinish sets "X", which enables closing.
		closeTimer = new CountDownTimer(3500, 1000) {

			public void onTick(long millisUntilFinished) {
				int closeNum = (int) (millisUntilFinished / 1000);
				closeAdText.setText(Integer.toString(closeNum));

			}

			public void onFinish() {
				closeAdText.setText("X");
			}
		}.start();
	}

	@Override
	public void onPause() {
		if (closeTimer != null) {
			// Cancelling stops ticks while paused. The next onResume restarts the countdown from
			// 3.
			closeTimer.cancel();
		}
		super.onPause();
	}
}
