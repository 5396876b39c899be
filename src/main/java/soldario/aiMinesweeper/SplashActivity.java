/*
 * Shows three logos chosen by orientation in a fading flipper over five seconds, then opens the
 * main menu. A Timer fires once after that time on its own thread and posts to a Handler. The
 * Handler starts the menu, clears the stored intent and finishes. If the activity is destroyed
 * first, onDestroy cancels the timer and still starts the menu from the intent that remains.
 */
package soldario.aiMinesweeper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

	private final int SPLASH_TIME = 5000;
	private final double PLAY_RATIO = 0.8;

	private ViewFlipper mViewFlipper;

	private Timer mTimer;
	private Intent mIntent;

	/*
	 * (non-Javadoc)
	 * @see
	 * soldario.aiMinesweeper.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);

		setBackground(R.id.splash_root);

		mViewFlipper = (ViewFlipper) findViewById(R.id.splash_flipper);
		AddSplashLogos(mViewFlipper);

		// Total time is split evenly across the logos: 5000 / 3 gives 1666 ms each. Each fade
		// lasts 80% of that, (int) 1332.8 = 1332 ms, so the image stays still for the rest.
		int nInterval = SPLASH_TIME / mViewFlipper.getChildCount();
		mViewFlipper.setFlipInterval(nInterval);

		Animation inAm = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		inAm.setDuration((int) (nInterval * PLAY_RATIO));
		Animation outAm = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		outAm.setDuration((int) (nInterval * PLAY_RATIO));
		mViewFlipper.setInAnimation(inAm);
		mViewFlipper.setOutAnimation(outAm);

		// Что делать после показа картинок.
		mIntent = new Intent();
		mIntent.setClass(this, MainMenuActivity.class);

		mTimer = new Timer();
		mTimer.schedule(new GameRun(), SPLASH_TIME);

		mViewFlipper.startFlipping();
	}

	/*
	 * (non-Javadoc)
	 * @see soldario.aiMinesweeper.BaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {

		mTimer.cancel();

		if (mIntent != null) {
			startActivity(mIntent);
		}
		super.onDestroy();
	}

	/*
	 * Что запускать после завершения отображения логотипов.
	 */
	Handler Splash = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			startActivity(mIntent);
			mIntent = null; // предотвращаем повторный вызов в onDestroy()
			finish();
		}
	};

	/*
	 * Завершение показа логотипов.
	 */
	class GameRun extends TimerTask {

		@Override
		public void run() {
			Splash.sendMessage(new Message());
		}
	}

	private void AddSplashLogos(ViewFlipper viewFlipper) {

		// 0 - портретная ориентация, 1 - альбомная
		switch (getScreenOrientation()) {
		case SCREEN_ORIENTATION_PORTRAIT:
			viewFlipper.addView(LoadImage(R.drawable.splash_company_portrait));
			viewFlipper.addView(LoadImage(R.drawable.splash_car_portrait));
			viewFlipper.addView(LoadImage(R.drawable.splash_finance_portrait));
			break;
		case SCREEN_ORIENTATION_LANDSCAPE:
			viewFlipper.addView(LoadImage(R.drawable.splash_company_landscale));
			viewFlipper.addView(LoadImage(R.drawable.splash_car_landscale));
			viewFlipper.addView(LoadImage(R.drawable.splash_finance_landscale));
			break;
		}
	}

	private ImageView LoadImage(int nRes) {
		ImageView oImageView = new ImageView(this);
		// Each image fills the flipper in both directions.
		oImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		oImageView.setImageResource(nRes);
		return oImageView;
	}
}
