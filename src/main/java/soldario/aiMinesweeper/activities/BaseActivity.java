/*
 * Provides the shared base for the game's screens. It loads preferences and sound keys, and
 * restores the music or skin dialog if one was open. It also pairs analytics sessions with
 * onResume and onPause, and reapplies the skin on resume when it has changed. Whenever content
 * changes it starts ads in any layout that has an ad view. The options menu opens the two pickers.
 * Playing, pausing and stopping music, along with the volume keys, are handed to the shared
 * application object. Subclasses customize the screen by overriding loadSounds, loadSkin and
 * getBackground, calling the super version first.
 */
package soldario.aiMinesweeper.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import soldario.aiMinesweeper.MinesweeperApplication;
import soldario.aiMinesweeper.MinesweeperPreferences;
import soldario.aiMinesweeper.R;
import soldario.aiMinesweeper.SkinAdapter;
import soldario.aiMinesweeper.SkinManager;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
  /**
   * Column order matters: showMusicDialog reads the title from index 0 and the media id from index
   * 1.
   */
  private static final String[] PROJECTION_MUSIC = new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media._ID, };

  private final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

  /**
   * Bundle keys that record whether each dialog was showing; they are written in
   * onSaveInstanceState and read back in onCreate.
   */
  private static final String DIALOG_MUSIC = "dialogMusic";
  private static final String DIALOG_SKINS = "dialogSkins";

  /**
   * Ad and analytics settings. The first three go into every ad request built in onContentChanged,
   * and the Flurry key opens each session in onResume.
   */
  private static final String CLIENT_ID = "YOUR_ADSENSE_CLIENT_ID";
  private static final String CHANNEL_ID = "YOUR_ADSENSE_CHANNEL_ID";
  private static final String KEYWORDS = "android+game, android+application, game, games, mobile+games, smartphone+games, free+games";
  private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

  /**
   * The skin last applied by loadSkin. onResume compares it with the current skin to decide
   * whether to restyle.
   */
  protected String m_strSkin = null;

  protected MinesweeperApplication mApp;
  private Dialog mDialogMusic;
  private Dialog mDialogSkins;
  /**
   * Row checked in the music dialog. Row 0 is the "no music" entry. The field is static, so every
   * screen shows the same choice.
   */
  protected static int mTrackID = 0;
  /**
   * Parallel to the music dialog's rows: entry i holds the media id for row i, and entry 0 is -1.
   */
  private List<Integer> songs_id;
  protected MinesweeperPreferences m_preferences = null;

  /**
   * Vibration requires both the game's own setting and the system's notification vibrate setting.
   */
  public boolean isVibro() {
    final AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

    return m_preferences.isVibrationEnabled() && audio.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION);
  }

  /**
   * Sound plays only if both the stored preference and the application's own sound flag allow it.
   */
  public boolean isSound() {
    return m_preferences.isSound() && mApp.isSound();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set first because loadSounds, in subclasses, uses mApp through loadSound.
    mApp = (MinesweeperApplication)getApplication();

    // A dialog is rebuilt only if the saved state says it was showing when the screen was torn
    // down, for example on rotation.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey(DIALOG_MUSIC)) {
        // restore it to SHOW
        if (savedInstanceState.getBoolean(DIALOG_MUSIC))
          showMusicDialog();
      }
      if (savedInstanceState.containsKey(DIALOG_SKINS)) {
        // restore it to SHOW
        if (savedInstanceState.getBoolean(DIALOG_SKINS))
          showSkinDialog();
      }
    }

    // load settings values
    m_preferences = new MinesweeperPreferences(this);

    // Hook for subclasses to register their sounds. It runs after mApp and m_preferences are set
    // and before the platform's onCreate.
    loadSounds();

    super.onCreate(savedInstanceState);

    if (MinesweeperApplication.isDebuggable())
      Log.d("aiMinesweeper", "StartActivity: " + getClass().getName());
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    if (hasFocus) {
      // A page view is logged each time the window gains focus, not only once per creation.
      FlurryAgent.onPageView();
    }
  }

  public MinesweeperPreferences getPreferences() {
    return m_preferences;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // A dialog never opened leaves its key absent, so onCreate skips it.
    if (mDialogMusic != null)
      outState.putBoolean(DIALOG_MUSIC, mDialogMusic.isShowing());
    if (mDialogSkins != null)
      outState.putBoolean(DIALOG_SKINS, mDialogSkins.isShowing());

    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Started here and ended in onPause, so each visible period is one session.
    FlurryAgent.onStartSession(this, FLURRY_API_KEY);

    final String skin = SkinManager.getCurrent();
    // m_strSkin starts null, so the first resume always loads: null against any skin, or a null
    // skin itself, passes the test. Later resumes reload only when the current skin is not the one
    // last applied.
    if (m_strSkin != skin || skin == null) {
      loadSkin(skin);
    }
    ResumeMusic();
  }

  /**
   * Records the skin, then replaces the window background with getBackground(); a subclass may
   * return null to clear it. onContentChanged then rebuilds the ad request. Subclasses call this
   * first, then apply their own skinned views.
   */
  protected void loadSkin(String skin) {
    if (MinesweeperApplication.isDebuggable())
      Log.d("aiMinesweeper", "Loading Skin..");

    m_strSkin = skin;
    final View rootView = getWindow().getDecorView();
    rootView.setBackgroundDrawable(getBackground());
    onContentChanged();
  }

  protected void loadSounds() {
    if (MinesweeperApplication.isDebuggable())
      Log.d("aiMinesweeper", "Loading Sounds..");
  }

  /**
   * Returns the key that playSound takes later.
   */
  protected final int loadSound(int resId) {
    return mApp.loadSound(this, resId, 1);
  }

  /**
   * A negative key returns false and plays nothing. A valid key with sound turned off returns true
   * without playing. Otherwise the application's result is returned.
   */
  protected final boolean playSound(int key) {
    boolean toReturn = key >= 0;

    if (toReturn && isSound())
      toReturn = mApp.playSound(key);

    return toReturn;
  }

  @Override
  public void onContentChanged() {
    super.onContentChanged();

    // Only layouts that contain an adview show ads. Test ads are enabled while the application is
    // not in release mode.
    final View adView = findViewById(R.id.adview);
    if (adView != null) {
      final GoogleAdView googleAdView = (GoogleAdView)adView;

      final String app_company = getString(R.string.app_company);
      final String app_name = getString(R.string.app_name);
      final AdSenseSpec adSenseSpec = new AdSenseSpec(CLIENT_ID).setCompanyName(app_company).setAppName(app_name).setKeywords(KEYWORDS).setChannel(CHANNEL_ID)
          .setAdType(AdSenseSpec.AdType.TEXT_IMAGE).setAdTestEnabled(!mApp.isReleaseMode());

      // Start showing ads.
      googleAdView.showAds(adSenseSpec);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returns true for every item, including ones not handled here.
    switch (item.getItemId()) {
      case R.id.menu_music: {
        showMusicDialog();

        break;
      }
      case R.id.menu_skins: {
        showSkinDialog();

        break;
      }
    }

    return true;
  }

  @Override
  protected void onPause() {
    super.onPause();

    PauseMusic();

    FlurryAgent.onEndSession(this);
  }

  private void showMusicDialog() {
    final ContentResolver resolver = getContentResolver();
    // Rebuilt on every open. With three tracks on external storage, count is 4, the names are "no
    // music" plus three titles, and songs_id is [-1, id1, id2, id3].
    songs_id = new ArrayList<Integer>();
    final Cursor cursor = resolver.query(AUDIO, PROJECTION_MUSIC, null, null, null);
    // A null cursor leaves only the "no music" row.
    int count = 1 + (cursor != null ? cursor.getCount() : 0);
    final CharSequence[] songs_name = new CharSequence[count];
    int num = 0;
    songs_name[num++] = getResources().getString(R.string.dlg_no_music);
    songs_id.add(-1);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          songs_name[num++] = cursor.getString(0);
          songs_id.add(cursor.getInt(1));
        } while (cursor.moveToNext());
      }
      cursor.close();
    }
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.dlg_music);
    builder.setSingleChoiceItems(songs_name, mTrackID, AddMusicDialogListener());
    mDialogMusic = builder.create();
    mDialogMusic.show();
  }

  private void showSkinDialog() {
    final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
    dlg.setTitle(R.string.dlg_skin);
    final SkinAdapter adapter = SkinManager.getAdapter(this);
    dlg.setSingleChoiceItems(adapter, adapter.getSelected(), AddSkinDialogListener());
    mDialogSkins = dlg.create();
    mDialogSkins.show();
  }

  /**
   * The row index is passed to SkinManager as the skin to load. The toast then reads the newly
   * selected skin's name back from the adapter.
   */
  private final DialogInterface.OnClickListener AddSkinDialogListener() {
    return new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        SkinManager.LoadSkin(BaseActivity.this, which);
        Toast.makeText(BaseActivity.this, getSkinName(), Toast.LENGTH_SHORT).show();
        dialog.dismiss();
      }
    };
  }

  private final DialogInterface.OnClickListener AddMusicDialogListener() {
    return new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        if (songs_id != null) {
          final int id = songs_id.get(which);
          // Id -1 stops music. Otherwise the id is appended to the external audio URI, e.g. 42
          // gives EXTERNAL_CONTENT_URI + "/42". mTrackID keeps the chosen position, which the
          // dialog checks next time; it is static, so the value is shared by every activity.
          mTrackID = which;
          if (id > -1) {
            final Uri music_uri = Uri.withAppendedPath(AUDIO, Integer.toString(id));
            PlayMusic(music_uri);
          } else {
            StopMusic();
          }
        }
        dialog.dismiss();
      }
    };
  }

  /**
   * Any current track is stopped first; a null URI leaves music stopped.
   */
  protected final void PlayMusic(final Uri _uri) {
    StopMusic();
    if (_uri != null) {
      mApp.loadMusic(_uri).start();
    }
  }

  protected final void ResumeMusic() {
    mApp.resumeMusic();
  }

  protected final void PauseMusic() {
    mApp.pauseMusic();
  }

  protected final void StopMusic() {
    mApp.stopMusic();
  }

  /**
   * Final, so every drawable and color lookup in subclasses follows the current skin.
   */
  protected final Drawable GetDrawable(int idRes) {
    return SkinManager.getDrawable(this, idRes);
  }

  protected final float GetDimension(int idRes) {
    return SkinManager.getDimension(this, idRes);
  }

  protected final int GetColor(int idRes) {
    return SkinManager.getColor(this, idRes);
  }

  protected final int getInt(int idRes) {
    return getResources().getInteger(idRes);
  }

  protected Drawable getBackground() {
    return GetDrawable(R.drawable.background);
  }

  /**
   * Runs the whole onResume path: analytics session start, the skin check and music resume.
   */
  public void updateSkin() {
    onResume();
  }

  /**
   * Fills the skin_selected string with the name of the skin the adapter marks as selected.
   */
  private final String getSkinName() {
    final SkinAdapter adapter = SkinManager.getAdapter(this);
    return getString(R.string.skin_selected, adapter.getSkin(adapter.getSelected()).getName());
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Both volume keys are consumed, returning true, and step the application's own sound level by
    // -1 or +1 instead of the system volume. Other keys go to the platform.
    boolean toReturn = true;

    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_DOWN: {
        mApp.soundSet(-1);

        break;
      }

      case KeyEvent.KEYCODE_VOLUME_UP: {
        mApp.soundSet(1);

        break;
      }

      default: {
        toReturn = super.onKeyDown(keyCode, event);

        break;
      }
    }

    return toReturn;
  }
}
