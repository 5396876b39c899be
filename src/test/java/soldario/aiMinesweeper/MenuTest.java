/*
 * Drives the splash screen, the main menu, the level panel and the custom-board form with
 * Robolectric, and checks which screen each click or key starts, which dialogs show and which
 * extras the game intent carries. Each test builds a fresh activity with
 * buildActivity(...).setup() and reads the intents it started from its shadow, in the order they
 * were started. The preferences and the save file on disk are the state the tests share: noSave
 * removes the saved game before every test, and a test that needs a save creates
 * MinefieldView.FILENAME itself.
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
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import soldario.aiMinesweeper.activities.AboutActivity;
import soldario.aiMinesweeper.activities.CustomGameActivity;
import soldario.aiMinesweeper.activities.GameActivity;
import soldario.aiMinesweeper.activities.MenuActivity;
import soldario.aiMinesweeper.activities.SettingsActivity;
import soldario.aiMinesweeper.activities.SplashActivity;
import soldario.aiMinesweeper.activities.TableScoreActivity;
import soldario.aiMinesweeper.views.MinefieldView;

/** Splash, main menu, level menu and the custom form. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
  /**
   * The application under test; its package manager and strings are used by the market and
   * uninstall checks.
   */
  private final MinesweeperApplication mApp = (MinesweeperApplication) RuntimeEnvironment.getApplication();
  /**
   * Preferences over the same application, so a value written here, such as the stored version or
   * the saved-game flag, is what the activities read.
   */
  private final MinesweeperPreferences mPrefs = new MinesweeperPreferences(mApp);

  /**
   * Runs before each test, so the menu starts with nothing to continue unless a test creates the
   * save file itself.
   */
  @Before
  public void noSave() {
    mPrefs.removeSaveGame();
  }

  /**
   * Creates, starts and resumes a new MenuActivity on each call, which lets the change-log test
   * open the menu twice.
   */
  private static MenuActivity menu() {
    return Robolectric.buildActivity(MenuActivity.class).setup().get();
  }

  /**
   * Pops the next intent the activity started and returns its target class name; each call
   * consumes one intent, so successive calls read the screens in the order they were opened, and a
   * call with nothing started throws NullPointerException.
   */
  private static String started(Activity activity) {
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }

  /**
   * The splash must wait about two seconds: after 1.9 s of main-looper time it has started
   * nothing, and after 0.2 s more (2.1 s in all) it has started the menu and is finishing.
   */
  @Test
  public void splashShowsTheLogoThenOpensTheMenuAfterTwoSeconds() {
    final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertNotNull(((ImageView) splash.findViewById(R.id.sphLogo)).getDrawable());
    // Advances the paused main looper's clock, running only the posted tasks due within 1900 ms.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
    assertNull(shadowOf(splash).getNextStartedActivity());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertEquals(MenuActivity.class.getName(), started(splash));
    assertTrue(splash.isFinishing());
  }

  /**
   * Dialog 0 of the splash is the uninstall dialog; its positive button starts ACTION_DELETE while
   * no market package is installed, and a view of R.string.market_query once it is.
   */
  @Test
  public void uninstallDialogOpensTheMarketOrElseTheUninstallScreen() {
    final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    splash.showDialog(0);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the work the click posted before the started intent is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Intent.ACTION_DELETE, shadowOf(splash).getNextStartedActivity().getAction());

    // Registering the market package with the shadow package manager changes the branch; a second
    // splash is built after it so the new dialog runs with the package present.
    final PackageInfo market = new PackageInfo();
    market.packageName = "com.android.vending";
    shadowOf(mApp.getPackageManager()).installPackage(market);
    final SplashActivity withMarket = Robolectric.buildActivity(SplashActivity.class).setup().get();
    withMarket.showDialog(0);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(mApp.getString(R.string.market_query), shadowOf(withMarket).getNextStartedActivity().getDataString());
  }

  /**
   * Each button starts one screen, and started() consumes the intents one by one so they are
   * checked in click order. The rules dialog closes on its ok button, and the exit dialog's right
   * button dismisses it without finishing the menu.
   */
  @Test
  public void mainMenuOpensItsScreensAndDialogs() {
    final MenuActivity menu = menu();
    assertNull("same version: no change log", ShadowDialog.getLatestDialog());
    menu.findViewById(R.id.button_settings).performClick();
    assertEquals(SettingsActivity.class.getName(), started(menu));
    menu.findViewById(R.id.button_highscores).performClick();
    assertEquals(TableScoreActivity.class.getName(), started(menu));
    menu.findViewById(R.id.button_about).performClick();
    assertEquals(AboutActivity.class.getName(), started(menu));

    menu.findViewById(R.id.button_rules).performClick();
    final Dialog rules = ShadowDialog.getLatestDialog();
    assertTrue(rules.isShowing());
    rules.findViewById(R.id.ok).performClick();
    assertFalse(rules.isShowing());

    menu.findViewById(R.id.button_exit).performClick();
    final Dialog exit = ShadowDialog.getLatestDialog();
    exit.findViewById(R.id.buttonRight).performClick();
    assertFalse(exit.isShowing());
    assertFalse(menu.isFinishing());
  }

  /**
   * Storing an older version (0.9) makes the next menu see a version change and show the change
   * log; that menu stores the current version, so a second menu shows no dialog.
   */
  @Test
  public void changeLogShowsOnceAfterAVersionChange() {
    mPrefs.isFirstRun("0.9", true);
    menu();
    final Dialog log = ShadowDialog.getLatestDialog();
    assertTrue(log.isShowing());
    log.findViewById(R.id.ok).performClick();
    assertFalse(log.isShowing());

    // Forgets the first dialog, so getLatestDialog can only return one the second menu creates.
    ShadowDialog.reset();
    menu();
    assertNull(ShadowDialog.getLatestDialog());
  }

  /**
   * New game swaps the main panel for the difficulty panel inside the same activity; the first
   * Back swaps them back, and only a second Back finishes the menu.
   */
  @Test
  public void newGameOpensTheLevelsAndBackLeavesThemThenTheMenu() {
    final MenuActivity menu = menu();
    menu.findViewById(R.id.button_newgame).performClick();
    assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_difficulty).getVisibility());
    assertEquals(View.GONE, menu.findViewById(R.id.menu_main).getVisibility());

    // onKeyDown is called directly with a key-down event for Back, as key dispatch would call it.
    menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_main).getVisibility());
    assertFalse(menu.isFinishing());
    menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(menu.isFinishing());
  }

  /**
   * With a save file present, New game asks whether to continue; its right button shows the levels
   * and starts no activity.
   */
  @Test
  public void continueDialogsNoOpensTheLevels() throws IOException {
    // An empty file at MinefieldView.FILENAME is enough for the menu to treat a game as saved.
    new File(MinefieldView.FILENAME).createNewFile();
    final MenuActivity menu = menu();
    menu.findViewById(R.id.button_newgame).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.buttonRight).performClick();
    assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_difficulty).getVisibility());
    assertNull(shadowOf(menu).getNextStartedActivity());
  }

  /**
   * Each level button starts GameActivity with the board as int extras: Beginner 9 columns, 9 rows
   * and 10 mines, Expert 30 columns, 16 rows and 99 mines. The save file is created after the menu
   * is built, and starting a level must leave no saved game behind.
   */
  @Test
  public void levelsStartTheirBoardsAndNewGameRemovesTheSave() throws IOException {
    final MenuActivity menu = menu();
    new File(MinefieldView.FILENAME).createNewFile();
    menu.findViewById(R.id.button_beginner).performClick();
    Intent game = shadowOf(menu).getNextStartedActivity();
    assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
    assertEquals(9, game.getIntExtra("columns", 0));
    assertEquals(9, game.getIntExtra("rows", 0));
    assertEquals(10, game.getIntExtra("mines", 0));
    assertEquals(Difficulty.Beginner, game.getIntExtra("difficulty", 0));
    assertFalse(mPrefs.isGameSaved());

    menu.findViewById(R.id.button_expert).performClick();
    game = shadowOf(menu).getNextStartedActivity();
    assertEquals(30, game.getIntExtra("columns", 0));
    assertEquals(16, game.getIntExtra("rows", 0));
    assertEquals(99, game.getIntExtra("mines", 0));
    assertEquals(Difficulty.Expert, game.getIntExtra("difficulty", 0));
  }

  /**
   * Custom starts CustomGameActivity for a result; the form is built from that same request
   * intent, its OK result carries difficulty 4 and is handed back with receiveResult, and the menu
   * then starts the game with the entered 12 columns.
   */
  @Test
  public void customFormReturnsItsBoardAndTheMenuStartsIt() {
    final MenuActivity menu = menu();
    menu.findViewById(R.id.button_custom).performClick();
    final Intent request = shadowOf(menu).getNextStartedActivity();
    assertEquals(CustomGameActivity.class.getName(), request.getComponent().getClassName());

    final CustomGameActivity form = Robolectric.buildActivity(CustomGameActivity.class, request).setup().get();
    // The form's defaults are 9 columns and 10 mines.
    assertEquals("9", ((EditText) form.findViewById(R.id.custom_columns)).getText().toString());
    assertEquals("10", ((EditText) form.findViewById(R.id.custom_mines)).getText().toString());
    ((EditText) form.findViewById(R.id.custom_columns)).setText("12");
    form.findViewById(R.id.buttonLeft).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    final Intent board = shadowOf(form).getResultIntent();
    assertEquals(4, board.getIntExtra("difficulty", 0));

    // Delivers the form's result intent to the menu as the answer to the original request, which
    // runs its result handling.
    shadowOf(menu).receiveResult(request, Activity.RESULT_OK, board);
    final Intent game = shadowOf(menu).getNextStartedActivity();
    assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
    assertEquals(12, game.getIntExtra("columns", 0));

    // A new form opened without an intent shows 12 columns, so the last accepted entries are kept;
    // its right button cancels and finishes.
    final CustomGameActivity again = Robolectric.buildActivity(CustomGameActivity.class).setup().get();
    assertEquals("last entries", "12", ((EditText) again.findViewById(R.id.custom_columns)).getText().toString());
    again.findViewById(R.id.buttonRight).performClick();
    assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    assertTrue(again.isFinishing());
  }

  /**
   * Every text change re-validates both fields: an out-of-range field is marked selected and OK is
   * disabled. Mines must be at least 1 and at most (columns-1)*(rows-1), so the 9x9 default allows
   * 64 and rejects 65; columns must lie from 3 to 1000.
   */
  @Test
  public void customFormChecksTheBoundsAndTheMinesLimitOnEveryEdit() {
    final CustomGameActivity form = Robolectric.buildActivity(CustomGameActivity.class).setup().get();
    final EditText columns = (EditText) form.findViewById(R.id.custom_columns);
    final EditText mines = (EditText) form.findViewById(R.id.custom_mines);
    final View ok = form.findViewById(R.id.buttonLeft);
    assertTrue(ok.isEnabled());

    mines.setText("64");
    assertTrue("(9-1)*(9-1) mines fit", ok.isEnabled());
    mines.setText("65");
    assertTrue(mines.isSelected());
    assertFalse(ok.isEnabled());
    // Zero mines is rejected as well as too many.
    mines.setText("0");
    assertFalse(ok.isEnabled());
    // 5 mines fit every column count tried below, so the OK state there follows the columns
    // bounds, except that an empty columns field also marks the mines field.
    mines.setText("5");

    columns.setText("2");
    assertTrue(columns.isSelected());
    assertFalse(ok.isEnabled());
    columns.setText("1000");
    assertTrue(ok.isEnabled());
    columns.setText("1001");
    assertFalse(ok.isEnabled());
    // An empty columns field is an invalid size, and editing columns re-runs the mines check
    // against it, so mines is marked too.
    columns.setText("");
    assertTrue("mines re-checked against the empty size", mines.isSelected());
    // A valid 3 clears both marks, since (3-1)*(9-1) = 16 still holds the 5 mines, and OK is
    // enabled again.
    columns.setText("3");
    assertFalse(columns.isSelected());
    assertTrue(ok.isEnabled());
  }
}
