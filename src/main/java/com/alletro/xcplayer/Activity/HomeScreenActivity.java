/*
 * Shows a full-screen home menu of six image tiles, each of which opens a different screen when
 * clicked. When a tile gains focus it swaps to its "active" drawable and plays the enlarge
 * animation; when it loses focus it plays the decrease animation. The image views are looked up
 * once in onCreate and kept in fields. The anonymous listeners read those fields later, so the
 * lookups must finish before any listener is attached.
 */
package com.alletro.xcplayer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alletro.xcplayer.R;

public class HomeScreenActivity extends Activity {

	/**
	 * Assigned only in onCreate. The view IDs must exist in home_screen, otherwise findViewById
	 * returns null and attaching the first listener to that view throws.
	 */
	ImageView ivhomecatchup, ivhomelivetv, ivhometvseries, ivhomevod,
			ivhomesettings,ivhomeepg;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; asking for a window
		// feature after content is added makes the platform throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.home_screen);

		ivhomecatchup = (ImageView) findViewById(R.id.ivhomecatchup);
		ivhomelivetv = (ImageView) findViewById(R.id.ivhomelivetv);
		ivhometvseries = (ImageView) findViewById(R.id.ivhometvseries);
		ivhomevod = (ImageView) findViewById(R.id.ivhomevod);
		ivhomesettings = (ImageView) findViewById(R.id.ivhomesettings);
		ivhomeepg = (ImageView) findViewById(R.id.ivhomeepg);
		
		// The six focus listeners follow the same pattern. Each sets the tile's own drawable pair,
		// then scales the focused view v, which is the same view as the field.
		ivhomecatchup.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivhomecatchup
							.setImageResource(R.drawable.home_catchup_active);
				} else {
					ivhomecatchup.setImageResource(R.drawable.home_catchup);
				}
				// Picks the animation from the focus state: gaining focus gives enlarge, losing
				// focus gives decrease.
				int focus;
				if (hasFocus) {
					focus = R.anim.enlarge;
				} else {
					focus = R.anim.decrease;
				}
				try {
					Animation mAnimation = AnimationUtils.loadAnimation(
							HomeScreenActivity.this, focus);
					mAnimation.setBackgroundColor(Color.TRANSPARENT);
					// With fillAfter true the enlarged transform stays after the animation ends,
					// so the focused tile remains big. On focus loss it is false, so the view goes
					// back to its untransformed size once decrease finishes.
					mAnimation.setFillAfter(hasFocus);
					// startAnimation attaches the animation to the view and schedules it; the
					// later start() call only resets its start time.
					v.startAnimation(mAnimation);
					mAnimation.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ivhomelivetv.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivhomelivetv.setImageResource(R.drawable.home_tv_active);
				} else {
					ivhomelivetv.setImageResource(R.drawable.home_tv);
				}
				int focus;
				if (hasFocus) {
					focus = R.anim.enlarge;
				} else {
					focus = R.anim.decrease;
				}
				try {
					Animation mAnimation = AnimationUtils.loadAnimation(
							HomeScreenActivity.this, focus);
					mAnimation.setBackgroundColor(Color.TRANSPARENT);
					mAnimation.setFillAfter(hasFocus);
					v.startAnimation(mAnimation);
					mAnimation.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// The click listeners start their target screens without calling finish(). The home screen
		// stays on the back stack, and Back from any target returns here.
		ivhomelivetv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeScreenActivity.this,LiveChannelPlayActivity.class));
			}
		});
		
		ivhomevod.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeScreenActivity.this,VODPlayActivity.class));
			}
		});
		
		ivhomeepg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeScreenActivity.this,EPGActivityUpdated.class));
			}
		});
		
		ivhometvseries.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeScreenActivity.this,SeriesScreenActivity.class));
			}
		});
		
		ivhomecatchup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeScreenActivity.this,TimeShiftScreenActivity.class));
			}
		});
		
		ivhomesettings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeScreenActivity.this,SettingsActivity.class));
			}
		});

		// Registration order does not matter, because each tile keeps exactly one focus listener
		// and one click listener no matter when they were set.
		ivhometvseries.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivhometvseries
							.setImageResource(R.drawable.home_tv_series_active);
				} else {
					ivhometvseries.setImageResource(R.drawable.home_tv_series);
				}
				int focus;
				if (hasFocus) {
					focus = R.anim.enlarge;
				} else {
					focus = R.anim.decrease;
				}
				try {
					Animation mAnimation = AnimationUtils.loadAnimation(
							HomeScreenActivity.this, focus);
					mAnimation.setBackgroundColor(Color.TRANSPARENT);
					mAnimation.setFillAfter(hasFocus);
					v.startAnimation(mAnimation);
					mAnimation.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ivhomevod.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivhomevod.setImageResource(R.drawable.home_vod_active);
				} else {
					ivhomevod.setImageResource(R.drawable.home_vod);
				}
				int focus;
				if (hasFocus) {
					focus = R.anim.enlarge;
				} else {
					focus = R.anim.decrease;
				}
				try {
					Animation mAnimation = AnimationUtils.loadAnimation(
							HomeScreenActivity.this, focus);
					mAnimation.setBackgroundColor(Color.TRANSPARENT);
					mAnimation.setFillAfter(hasFocus);
					v.startAnimation(mAnimation);
					mAnimation.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ivhomesettings.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivhomesettings
							.setImageResource(R.drawable.home_settings_active);
				} else {
					ivhomesettings.setImageResource(R.drawable.home_settings);
				}
				int focus;
				if (hasFocus) {
					focus = R.anim.enlarge;
				} else {
					focus = R.anim.decrease;
				}
				try {
					Animation mAnimation = AnimationUtils.loadAnimation(
							HomeScreenActivity.this, focus);
					mAnimation.setBackgroundColor(Color.TRANSPARENT);
					mAnimation.setFillAfter(hasFocus);
					v.startAnimation(mAnimation);
					mAnimation.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ivhomeepg.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivhomeepg
							.setImageResource(R.drawable.home_epg_active);
				} else {
					ivhomeepg.setImageResource(R.drawable.home_epg);
				}
				int focus;
				if (hasFocus) {
					focus = R.anim.enlarge;
				} else {
					focus = R.anim.decrease;
				}
				try {
					Animation mAnimation = AnimationUtils.loadAnimation(
							HomeScreenActivity.this, focus);
					mAnimation.setBackgroundColor(Color.TRANSPARENT);
					mAnimation.setFillAfter(hasFocus);
					v.startAnimation(mAnimation);
					mAnimation.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

}
