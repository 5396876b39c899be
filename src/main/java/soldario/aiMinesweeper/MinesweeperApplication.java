/*
 * Holds process-wide game state: the data folder and board-size bounds read at start-up, a sound
 * pool played at a level the volume keys step, one looped music player, the high-score table built
 * on first use, and its upload. onCreate must run before anything reads dataDir or the bounds,
 * since those statics are filled there, and getHighScores opens its file inside dataDir.
 * uploadHighscore builds the form on the calling thread, posts it on a new thread, and reports
 * through the Handler given to setUploadHighscoreCallback. mUploading is true from just before
 * that thread starts until its reply is known.
 */
package soldario.aiMinesweeper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Application: the data folder, the custom board bounds, the sounds and the music, the high scores
 * and their upload.
 */
public class MinesweeperApplication extends Application {
  private static final String MARKET_PACKAGE = "com.android.vending";
  /**
   * Number of volume steps: the play volume is mSoundLevel / SOUND_MAX, so level 7 plays at 0.7.
   */
  private static final int SOUND_MAX = 10;

  /** The app's own data folder, taken from the first application created in this process. */
  public static String dataDir = null;
  /**
   * Custom board bounds, read from integer resources in onCreate; they stay 0 until it runs.
   */
  public static int COLUMNS_MIN;
  public static int COLUMNS_MAX;
  public static int ROWS_MIN;
  public static int ROWS_MAX;

  /**
   * Static so isDebuggable needs no instance; it is set from the FLAG_DEBUGGABLE bit of the
   * running app.
   */
  private static boolean sDebuggable = false;

  private SoundPool mSoundPool;
  /** In-app sound volume, 0 (silent) to SOUND_MAX; the volume keys step it. */
  private int mSoundLevel = SOUND_MAX;
  private MediaPlayer mMusic;
  /**
   * Set only when pauseMusic stopped a song that was playing, so resumeMusic never starts a song
   * that was only loaded or that was stopped.
   */
  private boolean mMusicPaused = false;
  private HighScores mHighScores;
  private Handler mUploadCallback;
  /**
   * Volatile because the upload thread clears it while the UI thread reads it.
   */
  private volatile boolean mUploading = false;

  @Override
  public void onCreate() {
    super.onCreate();

    sDebuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    // A folder that is already set is kept, so only the first value assigned in the process
    // counts.
    if (dataDir == null) {
      dataDir = getApplicationInfo().dataDir;
    }
    new File(dataDir).mkdirs();

    final Resources res = getResources();
    COLUMNS_MIN = res.getInteger(R.integer.colums_min);
    COLUMNS_MAX = res.getInteger(R.integer.colums_max);
    ROWS_MIN = res.getInteger(R.integer.rows_min);
    ROWS_MAX = res.getInteger(R.integer.rows_max);

    // At most 4 sounds at once, on the music stream.
    mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
  }

  public static boolean isDebuggable() {
    return sDebuggable;
  }

  public boolean isReleaseMode() {
    return !isDebuggable();
  }

  public String getVersionName() {
    try {
      return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

  public boolean isAndroidMarketInstalled() {
    try {
      getPackageManager().getPackageInfo(MARKET_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public int loadSound(Context context, int resId, int priority) {
    return mSoundPool.load(context, resId, priority);
  }

  public boolean playSound(int id) {
    // The float cast avoids integer division, which would give 0 for every level below 10; level 3
    // gives 3 / 10 = 0.3 on both channels, and level 0 is silent.
    final float volume = (float) mSoundLevel / SOUND_MAX;
    // SoundPool.play returns 0 on failure, so false means nothing played; priority 1, no loop,
    // normal rate.
    return mSoundPool.play(id, volume, volume, 1, 0, 1f) != 0;
  }

  public boolean isSound() {
    return mSoundLevel > 0;
  }

  /** Steps the in-app volume by delta, kept within 0..SOUND_MAX. */
  public void soundSet(int delta) {
    // Clamped at both ends: 9 + 5 gives 10, 2 - 5 gives 0.
    mSoundLevel = Math.max(0, Math.min(SOUND_MAX, mSoundLevel + delta));
  }

  /** Replaces the music playing with the given song, looped; the caller starts it. */
  public MediaPlayer loadMusic(Uri uri) {
    // The current player is released first, so at most one MediaPlayer is held.
    stopMusic();
    mMusic = new MediaPlayer();
    try {
      mMusic.setDataSource(this, uri);
      mMusic.setLooping(true);
      mMusic.prepare();
    } catch (IOException e) {
      // The error is only logged; the new player is returned either way.
      Log.e("aiMinesweeper", "Fail to load music: " + e.getMessage());
    }
    return mMusic;
  }

  public void pauseMusic() {
    if (mMusic != null && mMusic.isPlaying()) {
      mMusic.pause();
      mMusicPaused = true;
    }
  }

  public void resumeMusic() {
    if (mMusic != null && mMusicPaused) {
      mMusic.start();
      mMusicPaused = false;
    }
  }

  public void stopMusic() {
    if (mMusic != null) {
      mMusic.stop();
      mMusic.release();
      // Nulled so later pause, resume and stop calls skip the released player.
      mMusic = null;
    }
    // Cleared even when no player exists, so a later resumeMusic does nothing.
    mMusicPaused = false;
  }

  public HighScores getHighScores() {
    // Built on the first call, which reads the file from dataDir; later calls return the same
    // table.
    if (mHighScores == null) {
      mHighScores = new HighScores(new File(dataDir, HighScores.FILENAME));
    }
    return mHighScores;
  }

  public void setUploadHighscoreCallback(Handler callback) {
    mUploadCallback = callback;
  }

  public boolean isHighscoreUploading() {
    return mUploading;
  }

  /**
   * Posts the player's id and every record to highscore_post_url on a background thread. The
   * callback then gets what = http_post_success, or what = 0 with the error text in obj.
   */
  public void uploadHighscore() {
    final String url = getString(R.string.highscore_post_url);
    // The form holds the user id, then one name, level, time and date group per record, with the
    // keys repeated for each record; values are URL-encoded.
    final StringBuilder form = new StringBuilder("id=").append(encode(new MinesweeperPreferences(this).getUserId()));
    final HighScores scores = getHighScores();
    for (int level = Difficulty.Beginner; level <= Difficulty.Expert; level++) {
      // getPlayers also renumbers each record's place; levels go Beginner to Expert, fastest first
      // within each.
      for (Player player : scores.getPlayers(level)) {
        form.append("&name=").append(encode(player.getNickname())).append("&level=").append(player.getDifficulty())
            .append("&time=").append(player.getTime()).append("&date=").append(player.getDate().getTime());
      }
    }

    // Set before the thread starts, so a check right after this call already sees the upload.
    mUploading = true;
    new Thread(new Runnable() {
      public void run() {
        Message msg;
        try {
          final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
          connection.setDoOutput(true);
          connection.setRequestMethod("POST");
          connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          final OutputStream out = connection.getOutputStream();
          out.write(form.toString().getBytes("UTF-8"));
          out.close();
          final int code = connection.getResponseCode();
          // Only 200 counts as success; any other code gives what = 0 and "HTTP <code> <message>".
          if (code == HttpURLConnection.HTTP_OK) {
            msg = Message.obtain(null, R.string.http_post_success);
          } else {
            msg = Message.obtain(null, 0, "HTTP " + code + " " + connection.getResponseMessage());
          }
          connection.disconnect();
        } catch (IOException e) {
          msg = Message.obtain(null, 0, e.toString());
        }
        // Cleared before the message is sent, so a handler that checks isHighscoreUploading sees
        // false.
        mUploading = false;
        // With no callback set, the result is dropped; the Handler runs it on its own looper
        // thread.
        if (mUploadCallback != null) {
          mUploadCallback.sendMessage(msg);
        }
      }
    }).start();
  }

  private static String encode(String value) {
    try {
      // UnsupportedEncodingException is an IOException; the catch returns the value unencoded.
      return URLEncoder.encode(value, "UTF-8");
    } catch (IOException e) {
      return value;
    }
  }
}
