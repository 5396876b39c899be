/*
 * Opens each secondary screen the way a user reaches it, from the splash through the menu, then
 * checks what it shows and what it writes back. menu() runs the splash until it starts the menu,
 * open() clicks a button and builds the screen from the exact intent that was started, choose()
 * fires an options-menu item, and rows() waits for the high-score rows that a worker posts.
 * cleanState resets the application state the tests share: the in-memory high scores, the saved
 * game and two static fields of SkinManager. Some tests start a local HighScoreServer, a media
 * provider or native graphics to reach the network, music and skin code.
 */
package soldario.aiMinesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import server.HighScoreServer;
import soldario.aiMinesweeper.activities.AboutActivity;
import soldario.aiMinesweeper.activities.CustomGameActivity;
import soldario.aiMinesweeper.activities.GameActivity;
import soldario.aiMinesweeper.activities.MenuActivity;
import soldario.aiMinesweeper.activities.SettingsActivity;
import soldario.aiMinesweeper.activities.SplashActivity;
import soldario.aiMinesweeper.activities.TableScoreActivity;

/** High scores, settings, about, the options menu, ads and analytics, reached as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  /**
   * The application shared by all screens; its high-score list and its mMusic player are read
   * directly by the tests.
   */
  private final MinesweeperApplication mApp = (MinesweeperApplication) RuntimeEnvironment.getApplication();

  @Before
  public void cleanState() {
    mApp.getHighScores().clear();
    new MinesweeperPreferences(mApp).removeSaveGame();
    // SkinManager keeps its adapter and package in static fields; they are set back to null so a
    // test does not see a skin list left by an earlier one.
    ReflectionHelpers.setStaticField(SkinManager.class, "mAdapter", null);
    ReflectionHelpers.setStaticField(SkinManager.class, "m_strPackage", null);
  }

  /** The menu as the splash opens it. */
  private ActivityController<MenuActivity> menu() {
    // Launched with the MAIN/LAUNCHER intent as the home screen does; three seconds of looper time
    // cover the splash delay, and the menu is then built from the intent the splash actually sent.
    final Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    return Robolectric.buildActivity(MenuActivity.class, started(splash, MenuActivity.class)).setup();
  }

  /**
   * Consumes the next started intent, fails unless it targets the given screen, and returns it so
   * the screen can be built with its extras.
   */
  private static Intent started(Activity from, Class<?> screen) {
    final Intent next = shadowOf(from).getNextStartedActivity();
    assertEquals(screen.getName(), next.getComponent().getClassName());
    return next;
  }

  /**
   * Clicks a button and builds, starts and resumes the screen it opened; the returned controller
   * lets a test pause or resume it later.
   */
  private static <T extends Activity> ActivityController<T> open(Activity from, int button, Class<T> screen) {
    from.findViewById(button).performClick();
    return Robolectric.buildActivity(screen, started(from, screen)).setup();
  }

  /** Chooses an item of the screen's own options menu. */
  private static void choose(Activity screen, int item) {
    // Running the screen's own onCreateOptionsMenu into a RoboMenu proves the item is offered
    // there, since clickMenuItem alone would dispatch any id.
    final RoboMenu menu = new RoboMenu(screen);
    screen.onCreateOptionsMenu(menu);
    assertNotNull(menu.findItem(item));
    shadowOf(screen).clickMenuItem(item);
  }

  private static Intent viewed(Activity from) {
    final Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    return intent;
  }

  private static void touch(View view, float x) {
    // A down then an up event at x with y = 1 make a tap at one horizontal point: a seek bar moves
    // its thumb to x and a checkbox toggles.
    for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
      // Event times use the uptime clock, and each event is recycled after dispatch as
      // MotionEvent.obtain requires.
      final MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 1, 0);
      view.dispatchTouchEvent(event);
      event.recycle();
    }
  }

  /** Waits for the rows that the table's worker posts, then for any extra ones. */
  private static ViewGroup rows(Activity table, int expected) throws InterruptedException {
    // The rows are filled from another thread, so this alternates real sleeps with runs of the
    // main looper, at most 100 rounds of 20 ms (about 2 s), until the expected count is reached.
    final ViewGroup list = (ViewGroup) table.findViewById(R.id.table_list);
    for (int i = 0; i < 100 && list.getChildCount() < expected; i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
    }
    // One more pause and idle picks up rows posted after the count was reached, so a list that
    // grows past the expected size fails the check below.
    Thread.sleep(100);
    ShadowLooper.idleMainLooper();
    assertEquals(expected, list.getChildCount());
    return list;
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /**
   * Scores show grouped Beginner, Intermediate, Expert, each fastest first with its own place
   * count: ann at 1500 (15.00) before bob at 3000 (30.00), dan's 6000 as 01:00 and cat's 9000 as
   * 01:30. Confirming Clear empties the table at once and removes the scores file.
   */
  @Test
  public void highScoresListFastestFirstPerLevelAndClearEmptiesTableAndFile() throws Exception {
    final HighScores scores = mApp.getHighScores();
    scores.add(new Player("cat", Difficulty.Expert, 9000));
    scores.add(new Player("bob", Difficulty.Beginner, 3000));
    // Only ann gets a fixed date, so only its row's date text, 02 Jan 20, is checked.
    final Calendar day = Calendar.getInstance();
    day.set(2020, Calendar.JANUARY, 2);
    scores.add(new Player("ann", Difficulty.Beginner, 1500, day.getTime()));
    scores.add(new Player("dan", Difficulty.Intermediate, 6000));

    final ActivityController<TableScoreActivity> screen = open(menu().get(), R.id.button_highscores, TableScoreActivity.class);
    final Activity table = screen.get();
    final ViewGroup list = rows(table, 4);
    final String[][] expected = { { "1.", "ann", "Beginner", "15.00" }, { "2.", "bob", "Beginner", "30.00" },
        { "1.", "dan", "Intermediate", "01:00" }, { "1.", "cat", "Expert", "01:30" } };
    for (int i = 0; i < expected.length; i++) {
      final View row = list.getChildAt(i);
      assertEquals(expected[i][0], text(row, R.id.row_place));
      assertEquals(expected[i][1], text(row, R.id.row_nickname));
      assertEquals(expected[i][2], text(row, R.id.row_difficulty));
      assertEquals(expected[i][3], text(row, R.id.row_time));
    }
    assertEquals("02 Jan 20", text(list.getChildAt(0), R.id.row_date));

    table.findViewById(R.id.buttonLeft).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(0, list.getChildCount());
    // After a pause and resume the table must still have no rows, the file must be gone, and a
    // HighScores read from that path must hold no Beginner scores.
    screen.pause().resume();
    rows(table, 0);
    assertFalse(new File(MinesweeperApplication.dataDir, HighScores.FILENAME).exists());
    assertTrue(new HighScores(new File(MinesweeperApplication.dataDir, HighScores.FILENAME)).getPlayers(Difficulty.Beginner).isEmpty());

    table.findViewById(R.id.buttonRight).performClick();
    assertTrue(table.isFinishing());
  }

  /**
   * menu_highscores opens highscore_url followed by the user's id; menu_publish shows the progress
   * bar while it posts the scores, answered here by a local HighScoreServer on port 8765, then
   * hides the bar and shows the success toast.
   */
  @Test
  public void highScoresMenuOpensTheOnlineTableAndPublishesWithProgressAndToast() throws Exception {
    mApp.getHighScores().add(new Player("ann", Difficulty.Beginner, 1234));
    final Activity table = open(menu().get(), R.id.button_highscores, TableScoreActivity.class).get();
    rows(table, 1);

    choose(table, R.id.menu_highscores);
    assertEquals(Uri.parse(mApp.getString(R.string.highscore_url) + new MinesweeperPreferences(mApp).getUserId()), viewed(table).getData());

    final HighScoreServer server = new HighScoreServer(8765);
    server.start();
    try {
      final View progress = table.findViewById(R.id.progressbar);
      choose(table, R.id.menu_publish);
      assertEquals(View.VISIBLE, progress.getVisibility());
      // Polls at most 200 times 25 ms (about 5 s) while the worker runs, idling the main looper so
      // its completion can hide the bar.
      for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE; i++) {
        Thread.sleep(25);
        ShadowLooper.idleMainLooper();
      }
      assertEquals(View.GONE, progress.getVisibility());
      assertEquals(mApp.getString(R.string.http_post_success), ShadowToast.getTextOfLatestToast());
      // The table still lists its one score after publishing.
      rows(table, 1);
    } finally {
      // Stopping in finally frees the port even when an assertion fails.
      server.stop();
    }
  }

  /**
   * Each checkbox and seek bar writes its preference as soon as it is touched, before Save. The
   * default configuration has no trackball, so the five trackball views are gone and the
   * long-press box shows.
   */
  @Test
  public void settingsAreSavedAtOnceAndSaveCloses() {
    final MinesweeperPreferences prefs = new MinesweeperPreferences(mApp);
    // Sound starts off so the test can see the box show the stored value and then flip it on.
    prefs.setSoundEnabled(false);
    final Activity settings = open(menu().get(), R.id.button_settings, SettingsActivity.class).get();

    for (int id : new int[] { R.id.chkTrackball, R.id.seekSensivity, R.id.value, R.id.txtSensivity, R.id.spliterSensivity }) {
      assertEquals("no trackball", View.GONE, settings.findViewById(id).getVisibility());
    }
    assertEquals(View.VISIBLE, settings.findViewById(R.id.chkLongpress).getVisibility());

    touch(settings.findViewById(R.id.chkVibro), 1);
    assertFalse(prefs.isVibrationEnabled());
    assertTrue(prefs.isAnimationEnabled());
    touch(settings.findViewById(R.id.chkAnimation), 1);
    assertFalse(prefs.isAnimationEnabled());
    assertTrue(prefs.isLongPressEnabled());
    touch(settings.findViewById(R.id.chkLongpress), 1);
    assertFalse(prefs.isLongPressEnabled());
    touch(settings.findViewById(R.id.chkSound), 1);
    assertTrue("shown as stored, then toggled", prefs.isSound());
    assertTrue(prefs.isCursorEnabled());

    // The seek bar's position is the stored cell-size index and the label shows that entry of
    // cell_sizes, so the right end gives index 2 and the middle index 1.
    final String[] sizes = settings.getResources().getStringArray(R.array.cell_sizes);
    final View cellSize = settings.findViewById(R.id.seekCellSize);
    final TextView label = (TextView) settings.findViewById(R.id.valueCellSize);
    assertEquals(sizes[0], label.getText().toString());
    // width - 1 keeps the touch inside the view, on its right end.
    touch(cellSize, cellSize.getWidth() - 1);
    assertEquals(sizes[2], label.getText().toString());
    assertEquals(2, prefs.getCellSize());
    touch(cellSize, cellSize.getWidth() / 2f);
    assertEquals(sizes[1], label.getText().toString());
    assertEquals(1, prefs.getCellSize());

    settings.findViewById(R.id.save).performClick();
    assertTrue(settings.isFinishing());
  }

  /**
   * With the notouch and trackball qualifiers the screen shows the trackball views and hides long
   * press. The middle of the sensitivity bar reads 2.5 within 0.11, the right end exactly 5, shown
   * with one decimal in the value label.
   */
  @Test
  @Config(qualifiers = "notouch-trackball")
  public void trackballRowsShowAndSaveWithATrackballAndLongPressHidesWithoutTouch() {
    final MinesweeperPreferences prefs = new MinesweeperPreferences(mApp);
    final Activity settings = open(menu().get(), R.id.button_settings, SettingsActivity.class).get();
    for (int id : new int[] { R.id.chkTrackball, R.id.seekSensivity, R.id.value, R.id.txtSensivity, R.id.spliterSensivity }) {
      assertEquals(View.VISIBLE, settings.findViewById(id).getVisibility());
    }
    assertEquals(View.GONE, settings.findViewById(R.id.chkLongpress).getVisibility());

    touch(settings.findViewById(R.id.chkTrackball), 1);
    assertFalse(prefs.isCursorEnabled());

    final View sensitivity = settings.findViewById(R.id.seekSensivity);
    touch(sensitivity, sensitivity.getWidth() / 2f);
    assertEquals(2.5f, prefs.getSensitivity(), 0.11f);
    touch(sensitivity, sensitivity.getWidth() - 1);
    assertEquals("the right end reaches the maximum", 5f, prefs.getSensitivity(), 0.01f);
    assertEquals(String.format("%.1f", 5f), ((TextView) settings.findViewById(R.id.value)).getText().toString());
  }

  /**
   * The version label shows 1.0, buttonLeft opens dlg_about_url in a viewer and buttonRight
   * finishes the screen.
   */
  @Test
  public void aboutShowsTheVersionOpensTheSiteAndCloses() {
    final Activity about = open(menu().get(), R.id.button_about, AboutActivity.class).get();
    ShadowLooper.idleMainLooper();
    assertEquals("1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());

    about.findViewById(R.id.buttonLeft).performClick();
    assertEquals(Uri.parse(about.getString(R.string.dlg_about_url)), viewed(about).getData());
    about.findViewById(R.id.buttonRight).performClick();
    assertTrue(about.isFinishing());
  }

  /** MediaStore's songs: one title with its id. */
  public static class Songs extends ContentProvider {
    /**
     * Answers only the external audio URI with one row, title Song and id 42; any other URI gets
     * an empty cursor with the same two columns, and writes change nothing.
     */
    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      final MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media._ID });
      if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
        cursor.addRow(new Object[] { "Song", 42 });
      }
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  /**
   * Registers Songs as the MediaStore authority and gives the player 60 s of media at the song's
   * URI, the external audio URI plus 42, so the music dialog lists No music and Song and choosing
   * Song plays it looped. The player pauses and resumes with the menu, and choosing No music stops
   * it and sets the application's mMusic to null.
   */
  @Test
  public void musicPlaysTheChosenSongLoopedFollowsTheScreenAndStopsOnNoMusic() {
    Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
    // The shadow player fails to prepare a data source that has no media info, so this entry must
    // exist before the song is chosen.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "42")),
        new ShadowMediaPlayer.MediaInfo(60000, 0));
    final ActivityController<MenuActivity> controller = menu();
    final Activity menu = controller.get();

    choose(menu, R.id.menu_music);
    final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    final CharSequence[] items = shadowOf(dialog).getItems();
    assertEquals(2, items.length);
    assertEquals(menu.getString(R.string.dlg_no_music), items[0].toString());
    assertEquals("Song", items[1].toString());
    shadowOf(dialog).clickOnItem(1);
    final MediaPlayer music = ReflectionHelpers.getField(mApp, "mMusic");
    assertTrue(music.isPlaying());
    assertTrue(music.isLooping());

    controller.pause();
    assertFalse(music.isPlaying());
    controller.resume();
    assertTrue(music.isPlaying());

    choose(menu, R.id.menu_music);
    final AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
    // Item 1 checked: the dialog opens on the song that is playing.
    assertEquals("the playing song is checked", 1, again.getListView().getCheckedItemPosition());
    shadowOf(again).clickOnItem(0);
    assertFalse(music.isPlaying());
    assertNull(ReflectionHelpers.getField(mApp, "mMusic"));
  }

  /**
   * Opens the skins dialog from the screen's options menu and returns it.
   */
  private static AlertDialog skins(Activity screen) {
    choose(screen, R.id.menu_skins);
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** How far a text's colour stands from the background at its row's corner, in luminance. */
  private static float contrast(Bitmap window, View row, int id) {
    final int[] corner = new int[2];
    row.getLocationInWindow(corner);
    final int background = window.getPixel(corner[0] + 2, corner[1] + 2);
    return Math.abs(Color.luminance(((TextView) row.findViewById(id)).getCurrentTextColor()) - Color.luminance(background));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void skinsListDefaultThenSuggestedAndChoosingOpensVendorOrMarketOrAppliesDefault() {
    final Activity menu = menu().get();
    AlertDialog dialog = skins(menu);
    // Runs the posted work so the list's rows exist before they are read.
    ShadowLooper.idleMainLooper();
    final ListView list = dialog.getListView();
    final Bitmap window = GameTest.picture(dialog.getWindow().getDecorView());
    final String[] names = { menu.getString(R.string.skin_name), "Night", "Classic" };
    assertEquals(names.length, list.getAdapter().getCount());
    for (int i = 0; i < names.length; i++) {
      final View row = list.getChildAt(i);
      assertEquals(names[i], text(row, R.id.title));
      assertTrue(names[i] + " is readable", contrast(window, row, R.id.title) > 0.5f);
      assertEquals(i > 0, row.findViewById(R.id.skin_source).getVisibility() == View.VISIBLE);
      assertTrue("its source is readable", contrast(window, row, R.id.skin_source) > 0.5f);
    }

    shadowOf(dialog).clickOnItem(1);
    assertEquals(Uri.parse(menu.getString(R.string.company_url)), viewed(menu).getData());

    final PackageInfo market = new PackageInfo();
    market.packageName = "com.android.vending";
    shadowOf(mApp.getPackageManager()).installPackage(market);
    shadowOf(skins(menu)).clickOnItem(2);
    assertEquals(Uri.parse("market://search?q=pname:soldario.aiMinesweeper.skin.classic"), viewed(menu).getData());

    shadowOf(skins(menu)).clickOnItem(0);
    assertNull(shadowOf(menu).getNextStartedActivity());
    assertEquals(menu.getString(R.string.skin_selected, menu.getString(R.string.skin_name)), ShadowToast.getTextOfLatestToast());
    assertEquals("", new MinesweeperPreferences(mApp).getCurrentSkin(null));
  }

  /**
   * Sets the screen up and expects one more open analytics session, then pauses it and expects the
   * count back where it started; returns the paused controller.
   */
  private static <T extends Activity> ActivityController<T> visit(ActivityController<T> screen) {
    final int open = FlurryAgent.getOpenSessions();
    screen.setup();
    assertEquals(screen.get().getClass().getSimpleName(), open + 1, FlurryAgent.getOpenSessions());
    screen.pause();
    assertEquals(screen.get().getClass().getSimpleName(), open, FlurryAgent.getOpenSessions());
    return screen;
  }

  /**
   * Walks the splash, the menu, its three screens, the custom form and a beginner game, checking
   * that each opens and closes one session, and that the menu's adview text contains the app name.
   * New game is clicked first, as a user would, before Custom and Beginner.
   */
  @Test
  public void menuShowsAnAdAndEveryScreenOpensAndClosesAnAnalyticsSession() {
    final SplashActivity splash = visit(Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN))).get();
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    final MenuActivity menu = visit(Robolectric.buildActivity(MenuActivity.class, started(splash, MenuActivity.class))).get();
    assertTrue(((TextView) menu.findViewById(R.id.adview)).getText().toString().contains(menu.getString(R.string.app_name)));

    final int[] buttons = { R.id.button_settings, R.id.button_highscores, R.id.button_about };
    final Class<?>[] screens = { SettingsActivity.class, TableScoreActivity.class, AboutActivity.class };
    for (int i = 0; i < buttons.length; i++) {
      menu.findViewById(buttons[i]).performClick();
      visit(Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started(menu, screens[i])));
    }
    menu.findViewById(R.id.button_newgame).performClick();
    menu.findViewById(R.id.button_custom).performClick();
    visit(Robolectric.buildActivity(CustomGameActivity.class, started(menu, CustomGameActivity.class)));
    menu.findViewById(R.id.button_beginner).performClick();
    visit(Robolectric.buildActivity(GameActivity.class, started(menu, GameActivity.class))).stop().destroy();
  }
}
