/*
 * Sets each audio stream the user ticks to its maximum volume, then plays a roughly ten-second arc
 * animation and ends with a completion dialog. onCreate wires the eight check boxes so that the
 * last one selects all seven streams. A tap on the switch image locks the boxes, applies the
 * volumes at once and starts a background ticker thread. That thread and the UI thread share the
 * progress counter, and the running and completed flags limit the boost to one run per activity
 * instance. Interstitial ads from two SDKs appear after the dialog's Thanks button and whenever a
 * store or share intent throws.
 */
package us.minefen.sound.booster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class BoostingActivity extends Activity {

	private AudioManager audioManager;
	private TextView progressText;
	private SeekArc seekArc;
	private ImageView switchImage;
	private Thread boostThread;
	/**
	 * Volatile because the ticker thread reads it in its loop condition while only the UI thread
	 * increments it.
	 */
	private volatile int progress = 0;
	/**
	 * True from the tap that starts a boost until progress reaches 100 or onDestroy clears it;
	 * posted ticks do nothing while it is false.
	 */
	private boolean running = false;
	/**
	 * Once set, the switch ignores further taps, so a second boost needs a new activity instance.
	 */
	private boolean completed = false;
	private CheckBox alarmCheckBox;
	private CheckBox musicCheckBox;
	private CheckBox dtmfCheckBox;
	private CheckBox notificationCheckBox;
	private CheckBox ringCheckBox;
	private CheckBox systemCheckBox;
	private CheckBox voiceCallCheckBox;
	private CheckBox allCheckBox;
	private Context context = this;
	private StartAppAd startAppAd = new StartAppAd(this);
	private SharedPreferences preferences;
	/**
	 * Created only on API 14 and above, so it stays null on older devices and every use must sit
	 * behind the same version check.
	 */
	Interstitial interstitialAd;

	/**
	 * Prefers the Appnext interstitial when one is loaded and otherwise falls back to StartApp.
	 * Each shown ad is followed by a reload so the next call has one ready. Below API 14 only
	 * StartApp is used, because interstitialAd was never created there.
	 */
	private void showAds() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (interstitialAd.isAdLoaded()) {
				interstitialAd.showAd();
				interstitialAd.loadAd();
			} else {
				startAppAd.showAd();
				startAppAd.loadAd();
				interstitialAd.loadAd();
			}
		} else {
			startAppAd.showAd();
			startAppAd.loadAd();
		}
	}
	
	

	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
		super.onBackPressed();
	}
	
	private void rateApp(){
	    // A device without a handler for the market: scheme throws here, and the user is shown an
	    // ad instead of the store page.
	    try {
	        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
	                Uri.parse("market://details?id=" + context.getPackageName()));
	        startActivity(rateIntent);
	    } catch (Exception e) {
	    	showAds();
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The StartApp SDK is initialised before the layout is set, ahead of any startAppAd call.
		StartAppSDK.init(this, FirstActivity.startAppId, true);
		setContentView(R.layout.activity_boosting);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			interstitialAd = new Interstitial(this, FirstActivity.appnextPlacementId);
			interstitialAd.loadAd();
			// If Appnext reports an error, a StartApp ad is shown in its place right away, not
			// only at the next showAds call.
			interstitialAd.setOnAdErrorCallback(new OnAdError(){
				@Override
				public void adError(String error){
					startAppAd.showAd();
					startAppAd.loadAd();
				}
			});
		}
		
		preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

		alarmCheckBox = findViewById(R.id.checkBox1);
		musicCheckBox = findViewById(R.id.checkBox2);
		dtmfCheckBox = findViewById(R.id.checkBox3);
		notificationCheckBox = findViewById(R.id.checkBox4);
		ringCheckBox = findViewById(R.id.checkBox5);
		systemCheckBox = findViewById(R.id.checkBox6);
		voiceCallCheckBox = findViewById(R.id.checkBox7);
		allCheckBox = findViewById(R.id.checkBox8);

		alarmCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unticking any single stream also unticks "all". The "all" listener
						// ignores false, so this causes no cascade back onto the other boxes.
						if (!isChecked) {
							allCheckBox.setChecked(false);
						}
					}
				});

		musicCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							allCheckBox.setChecked(false);
						}
					}
				});

		dtmfCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					allCheckBox.setChecked(false);
				}
			}
		});

		notificationCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							allCheckBox.setChecked(false);
						}
					}
				});

		ringCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					allCheckBox.setChecked(false);
				}
			}
		});

		systemCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					allCheckBox.setChecked(false);
				}
			}
		});

		voiceCallCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							allCheckBox.setChecked(false);
						}
					}
				});

		allCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a tick propagates. Unticking "all" leaves the seven stream boxes as they
				// were.
				if (isChecked) {
					alarmCheckBox.setChecked(isChecked);
					musicCheckBox.setChecked(isChecked);
					dtmfCheckBox.setChecked(isChecked);
					notificationCheckBox.setChecked(isChecked);
					ringCheckBox.setChecked(isChecked);
					systemCheckBox.setChecked(isChecked);
					voiceCallCheckBox.setChecked(isChecked);
				}
			}
		});

		// Must come after the listener above is registered, so that this call fires it and every
		// stream box starts ticked.
		allCheckBox.setChecked(true);

		progressText = findViewById(R.id.seekArcProgress);
		seekArc = findViewById(R.id.seekArc);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		seekArc.setRoundedEdges(true);
		// progress is still 0 here, so the arc starts empty before its maximum is set to 100.
		seekArc.setProgress(progress);
		seekArc.setMax(100);

		seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onProgressChanged(SeekArc seekArc, int progress,
					boolean fromUser) {
				// Only programmatic changes from the ticker update the percentage label. A drag by
				// the user moves the arc without changing the text.
				if (!fromUser) {
					progressText.setText(String.valueOf(progress) + "%");
				}
			}
		});

		switchImage = findViewById(R.id.imageView1);
		switchImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guard allows exactly one boost. A second tap while running or after
				// completion does nothing.
				if (boostThread == null && !running && !completed) {

					// The boxes stop taking clicks so the chosen streams cannot change once the
					// volumes are applied.
					alarmCheckBox.setClickable(false);
					musicCheckBox.setClickable(false);
					dtmfCheckBox.setClickable(false);
					notificationCheckBox.setClickable(false);
					ringCheckBox.setClickable(false);
					systemCheckBox.setClickable(false);
					voiceCallCheckBox.setClickable(false);
					allCheckBox.setClickable(false);

					// The volumes are set immediately, before the animation starts. The arc and
					// dialog only show progress and have no effect on the audio.
					if (alarmCheckBox.isChecked()) {
						setAlarmVolumeMax();
					}
					if (musicCheckBox.isChecked()) {
						setMusicVolumeMax();
					}
					if (dtmfCheckBox.isChecked()) {
						setDtmfVolumeMax();
					}
					if (notificationCheckBox.isChecked()) {
						setNotificationVolumeMax();
					}
					if (ringCheckBox.isChecked()) {
						setRingVolumeMax();
					}
					if (systemCheckBox.isChecked()) {
						setSystemVolumeMax();
					}
					if (voiceCallCheckBox.isChecked()) {
						setVoiceCallVolumeMax();
					}

					switchImage.setImageResource(R.drawable.switch_on);
					running = true;
					// Each tick sleeps 100 ms off the UI thread, then adds 1 to progress on the UI
					// thread, so the arc fills from 0 to 100 in about 10 seconds. Only that
					// UI-thread runnable writes progress and reaches 100, so the completion dialog
					// runs on the UI thread. Ticks after 100 or after onDestroy are dropped.
					boostThread = new Thread() {
						@Override
						public void run() {
							try {
								while (progress < 100) {

									Thread.sleep(100);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (!running) {
												return;
											}
											progress += 1;
											seekArc.setProgress(progress);
											if (progress == 100) {
												running = false;
												completed = true;
												showCompletionDialog();
											}
										}
									});
								}
							} catch (InterruptedException e) {
							}
						}
					};
					boostThread.start();
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Cleared before the interrupt so that ticks already posted to the UI thread return
		// without touching the arc or opening the dialog.
		running = false;
		if (boostThread != null) {
			boostThread.interrupt();
		}
		super.onDestroy();
	}

	private void showCompletionDialog() {
		// Built on the activity itself, since context holds this. Because the dialog is not
		// cancelable, the user must pick Thanks, which shows an ad, or Rate app, which opens the
		// store page.
		new AlertDialog.Builder(context)
				.setTitle("Boosting completed")
				.setMessage("All sounds have been increased!")
				.setCancelable(false)
				.setPositiveButton("Thanks!",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								showAds();
							}
						})
				.setNegativeButton("Rate app",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								rateApp();
							}
						})
				.setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	/**
	 * Each of these setters raises one stream to the maximum AudioManager reports for it. A flags
	 * value of 0 applies the change without showing the system volume panel or playing a sound.
	 */
	private void setMusicVolumeMax() {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
	}

	private void setAlarmVolumeMax() {
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
	}

	private void setDtmfVolumeMax() {
		audioManager.setStreamVolume(AudioManager.STREAM_DTMF,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF), 0);
	}

	private void setNotificationVolumeMax() {
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
	}

	private void setRingVolumeMax() {
		audioManager.setStreamVolume(AudioManager.STREAM_RING,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
	}

	private void setSystemVolumeMax() {
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
	}

	private void setVoiceCallVolumeMax() {
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		// Shares a Play Store link built from this app's package name through a chooser, with the
		// app name as the subject.
		if (id == R.id.action_share) {
			try {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "https://play.google.com/store/apps/details?id="
						+ context.getPackageName();
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						context.getString(R.string.app_name));
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			} catch (Exception e) {
				showAds();
			}
		} else if (id == R.id.action_more) {
			// Opens a market search for the publisher name held in FirstActivity.
			try {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse("market://search?q=pub:"
						+ FirstActivity.publisherName));
				startActivity(marketIntent);
			} catch (Exception e) {
				showAds();
			}
		} else {
			// Any other item goes to the framework. Both handled items return true even when their
			// intent failed and an ad was shown instead.
			return super.onOptionsItemSelected(item);
		}
		return true;

	}

}
