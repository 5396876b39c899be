/*
 * Drives GameActivity the way a player does, through the menu, taps, keys, trackball and menu
 * items. It checks the results in the activity's private mBattleField, the view's fields, its text
 * views, the shadowed sound pool and the high scores. Each test starts with no saved game, empty
 * high scores and animation off. Robolectric pauses the main looper, so every input helper idles
 * it to run the work the game posts. Some tests sleep in real time so the game clock has advanced.
 * hidden and countHidden pick and count cells by state, and countHidden is shared with
 * BattleFieldTest.
 */
package soldario.aiMinesweeper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import soldario.aiMinesweeper.activities.GameActivity;
import soldario.aiMinesweeper.activities.GameOverActivity;
import soldario.aiMinesweeper.activities.MenuActivity;
import soldario.aiMinesweeper.views.MinefieldView;

/** Play, cursor, save and continue, give up, game over and the volume keys. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
  private final MinesweeperApplication mApp = (MinesweeperApplication) RuntimeEnvironment.getApplication();
  private final MinesweeperPreferences mPrefs = new MinesweeperPreferences(mApp);
  private MenuActivity mMenu;

  @Before
  public void clean() {
    // With a save present, New game shows a continue dialog (the save test relies on it), so each
    // test starts without one.
    mPrefs.removeSaveGame();
    mApp.getHighScores().clear();
    // The loss test turns animation back on to see the shake.
    mPrefs.setAnimationEnabled(false);
    // Each test's application has its own sound pool, so the shared ids are loaded again.
    GameActivity.sndExplode = GameActivity.sndOpen = GameActivity.sndMark = -1;
  }

  private static void idle() {
    // Runs everything queued on the paused main looper; without it, posted UI updates would not be
    // seen.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Opens the menu, picks a level there and starts the game that the menu asks for. */
  private ActivityController<GameActivity> startFromMenu(int levelButton) {
    // setup takes the menu through create, start and resume.
    mMenu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    mMenu.findViewById(R.id.button_newgame).performClick();
    mMenu.findViewById(levelButton).performClick();
    // The menu only starts an intent; the game is built from that intent here.
    return start(shadowOf(mMenu).getNextStartedActivity());
  }

  private static ActivityController<GameActivity> start(Intent intent) {
    final ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
    idle();
    return game;
  }

  static BattleField field(Activity game) {
    // Reads the private field by its name, so renaming it breaks these tests.
    return ReflectionHelpers.getField(game, "mBattleField");
  }

  private static MinefieldView minefield(Activity game) {
    return (MinefieldView) game.findViewById(R.id.game_minefield);
  }

  private static void touch(View view, float x, float y) {
    final long now = SystemClock.uptimeMillis();
    // A down and an up at one point, 10 ms apart.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    idle();
  }

  /** Taps the centre of a cell on the field. */
  static void tap(Activity game, int x, int y) {
    final MinefieldView view = minefield(game);
    // Cell centre in view pixels less the scroll: with 40-pixel cells and no scroll, column 4 maps
    // to 4 * 40 + 20 = 180.
    touch(view, x * view.mCellWidth + view.mCellWidth / 2 - view.mScrollOffsetX,
        y * view.mCellHeight + view.mCellHeight / 2 - view.mScrollOffsetY);
  }

  private static void press(Activity game, int keyCode) {
    // Calls the activity's key handlers directly rather than dispatching through a window.
    game.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    game.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    idle();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private ShadowSoundPool sounds() {
    // The app's private pool, wrapped by its Robolectric shadow, which records what played.
    return shadowOf((SoundPool) ReflectionHelpers.getField(mApp, "mSoundPool"));
  }

  /** Finds a hidden cell that is (or is not) a mine. */
  static int[] hidden(BattleField field, boolean mine) {
    for (int x = 0; x < field.getColumns(); x++) {
      for (int y = 0; y < field.getRows(); y++) {
        final CellPoint cell = field.getCell(x, y);
        // Marked cells are skipped so the found cell can still be opened or marked; the search
        // goes column by column and returns null when no cell fits.
        if (cell.isHidden() && !cell.isMark() && (cell.getFlag() == CellPoint.MINE) == mine) {
          return new int[] { x, y };
        }
      }
    }
    return null;
  }

  @Test
  public void tapsOpenAndMarkCellsAndRestartDealsANewBoard() throws InterruptedException {
    final GameActivity game = startFromMenu(R.id.button_beginner).get();
    final BattleField field = field(game);
    assertEquals(9, field.getColumns());
    // Beginner: 9 columns, 81 cells, 10 mines.
    assertEquals("10", text(game, R.id.game_mines));
    sounds().clearPlayed();
    final MinefieldView view = minefield(game);
    // Half a cell left of the first column, so the touch misses the board.
    touch(view, -view.mScrollOffsetX - view.mCellWidth / 2, view.mCellHeight / 2 - view.mScrollOffsetY);
    assertEquals("a tap in the margin opens nothing", 81, countHidden(field));

    tap(game, 4, 4);
    assertFalse(field.getCell(4, 4).isHidden());
    assertFalse(field.isOver());
    assertTrue(sounds().wasResourcePlayed(R.raw.click));
    // Real time must pass before the clock text leaves 00.00.
    Thread.sleep(120);
    idle();
    assertFalse("the timer runs", "00.00".equals(text(game, R.id.game_time)));

    // The mark button switches taps from opening to flagging.
    touch(game.findViewById(R.id.game_mark), 1, 1);
    assertEquals(MinefieldView.Marker.Flag, minefield(game).getMark());
    final int[] cell = hidden(field, false);
    tap(game, cell[0], cell[1]);
    assertTrue(field.getCell(cell[0], cell[1]).isMark());
    assertTrue(field.getCell(cell[0], cell[1]).isHidden());
    assertEquals("9", text(game, R.id.game_mines));
    assertTrue(sounds().wasResourcePlayed(R.raw.button));

    // Reset deals a new board, clears the marks and puts the mode back to Bomb.
    touch(game.findViewById(R.id.game_reset), 1, 1);
    assertEquals(81, countHidden(field));
    assertEquals(0, field.getMinesMarked());
    assertEquals("10", text(game, R.id.game_mines));
    assertEquals(MinefieldView.Marker.Bomb, minefield(game).getMark());
  }

  static int countHidden(BattleField field) {
    int hidden = 0;
    for (int x = 0; x < field.getColumns(); x++) {
      for (int y = 0; y < field.getRows(); y++) {
        hidden += field.getCell(x, y).isHidden() ? 1 : 0;
      }
    }
    return hidden;
  }

  @Test
  @Config(shadows = Phone.Vibrating.class)
  public void aLossShowsTheBombsShakesExplodesAndVibrates() {
    // Turned on here so the shake animation can be seen.
    mPrefs.setAnimationEnabled(true);
    final GameActivity game = startFromMenu(R.id.button_beginner).get();
    final BattleField field = field(game);
    // The first open is never a mine, so a mine is looked for only after it.
    tap(game, 0, 0);
    sounds().clearPlayed();

    final int[] mine = hidden(field, true);
    tap(game, mine[0], mine[1]);

    assertTrue(field.isOver());
    assertTrue(minefield(game).mShowBombs);
    assertFalse("shaken", shadowOf(minefield(game)).getAnimations().isEmpty());
    assertTrue(sounds().wasResourcePlayed(R.raw.explosion));
    // The vibrator ran for 300 ms.
    assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    assertNull("no game-over form on a loss", shadowOf(game).getNextStartedActivity());
  }

  @Test
  public void aRecordWinAsksTheNameAddsItAndRestarts() {
    // Preset so the form can be seen to fill the name in.
    mPrefs.setDefaultUserName("ann");
    final GameActivity game = startFromMenu(R.id.button_beginner).get();
    final BattleField field = field(game);
    tap(game, 4, 4);
    for (int[] cell = hidden(field, false); cell != null; cell = hidden(field, false)) {
      // Opened on the field directly; idle then lets the game's win handling run.
      field.OpenCell(cell[0], cell[1]);
    }
    idle();
    assertTrue(field.isOver());

    final Intent request = shadowOf(game).getNextStartedActivity();
    assertEquals(GameOverActivity.class.getName(), request.getComponent().getClassName());
    final GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class, request).setup().get();
    final EditText name = (EditText) over.findViewById(R.id.username_edit);
    assertEquals("ann", name.getText().toString());
    name.setText("");
    // An empty name disables OK.
    assertFalse(over.findViewById(R.id.ok).isEnabled());
    name.setText("bob");
    over.findViewById(R.id.ok).performClick();
    assertEquals(View.VISIBLE, over.findViewById(R.id.message).getVisibility());
    // Result code 1 is what the game takes as a record to add.
    over.findViewById(R.id.buttonLeft).performClick();
    assertEquals(1, shadowOf(over).getResultCode());

    // Feeds the form's result back, as if the form had closed.
    shadowOf(game).receiveResult(request, 1, shadowOf(over).getResultIntent());
    idle();
    final SortedPlayerList beginners = mApp.getHighScores().getPlayers(Difficulty.Beginner);
    assertEquals("bob", beginners.get(0).getNickname());
    // The stored time is the clock at the win.
    assertEquals(field.getTimesLeft(), beginners.get(0).getTime());
    assertEquals("bob", mPrefs.getDefaultUserName(""));
    assertEquals("a new board of the same size", 81, countHidden(field));
    assertEquals("10", text(game, R.id.game_mines));
    assertFalse(game.isFinishing());
  }

  @Test
  public void aWinOnACustomBoardShowsTheMessageAloneAndMenuReturns() {
    // A custom board of 4 x 3 with 1 mine, so 11 safe cells.
    final Intent intent = new Intent(mApp, GameActivity.class).putExtra("columns", 4).putExtra("rows", 3)
        .putExtra("mines", 1).putExtra("difficulty", Difficulty.Custom);
    final GameActivity game = start(intent).get();
    final BattleField field = field(game);
    assertEquals(4, field.getColumns());
    tap(game, 0, 0);
    for (int[] cell = hidden(field, false); cell != null; cell = hidden(field, false)) {
      tap(game, cell[0], cell[1]);
    }

    final Intent request = shadowOf(game).getNextStartedActivity();
    assertTrue(request.getBooleanExtra("custom", false));
    final GameOverActivity over = Robolectric.buildActivity(GameOverActivity.class, request).setup().get();
    assertEquals(View.GONE, over.findViewById(R.id.nickname).getVisibility());
    // The right button closes the game; the empty table shows a custom win is never recorded.
    over.findViewById(R.id.buttonRight).performClick();
    shadowOf(game).receiveResult(request, shadowOf(over).getResultCode(), shadowOf(over).getResultIntent());
    assertTrue(game.isFinishing());
    assertTrue(mApp.getHighScores().getPlayers(Difficulty.Beginner).isEmpty());
  }

  @Test
  public void savedGameContinuesFromTheMenuAndTurningKeepsIt() throws Exception {
    final ActivityController<GameActivity> controller = startFromMenu(R.id.button_intermediate);
    BattleField field = field(controller.get());
    tap(controller.get(), 3, 3);
    // Lets the clock move before the save.
    Thread.sleep(100);
    touch(controller.get().findViewById(R.id.game_mark), 1, 1);
    final int[] cell = hidden(field, false);
    tap(controller.get(), cell[0], cell[1]);

    final int[] map = field.SaveMap();
    // Recreation, as on a turn, must keep the board and the Flag mode.
    controller.recreate();
    idle();
    assertArrayEquals(map, field(controller.get()).SaveMap());
    assertEquals(MinefieldView.Marker.Flag, minefield(controller.get()).getMark());
    field = field(controller.get());

    shadowOf(controller.get()).clickMenuItem(R.id.menu_save);
    assertTrue(controller.get().isFinishing());
    // The save sits at MinefieldView.FILENAME; decrypting it with the high-score key and parsing
    // it proves it is XML encrypted the same way.
    final byte[] file = Files.readAllBytes(new File(MinefieldView.FILENAME).toPath());
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(HighScores.DesEncrypter.decrypt(file)));
    final int[] saved = field.SaveMap();
    final long time = field.getTimesLeft();

    mMenu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    mMenu.findViewById(R.id.button_newgame).performClick();
    final Dialog dialog = ShadowDialog.getLatestDialog();
    // The dialog's left button continues the saved game.
    dialog.findViewById(R.id.buttonLeft).performClick();
    final Intent resume = shadowOf(mMenu).getNextStartedActivity();
    // The continue intent carries no size, so the game reads everything from the save.
    assertFalse("continue carries no size", resume.hasExtra("columns"));

    final ActivityController<GameActivity> again = start(resume);
    final GameActivity continued = again.get();
    final BattleField loaded = field(continued);
    assertArrayEquals(saved, loaded.SaveMap());
    assertEquals(1, loaded.getMinesMarked());
    // Intermediate's 40 mines less the one mark.
    assertEquals("39", text(continued, R.id.game_mines));
    Thread.sleep(30);
    assertTrue("the clock runs on", loaded.getTimesLeft() > time);
    assertEquals(Difficulty.Intermediate, (int) ReflectionHelpers.getField(continued, "mDifficulty"));

    final int[] mine = hidden(loaded, true);
    // After a loss, two recreations and a save and continue must all leave the clock where it
    // stopped.
    loaded.OpenCell(mine[0], mine[1]);
    idle();
    assertTrue(loaded.isOver());
    final long ended = loaded.getTimesLeft();
    again.recreate();
    again.recreate();
    idle();
    Thread.sleep(30);
    assertEquals("an ended game's clock stays stopped after two turns", ended, field(again.get()).getTimesLeft());
    shadowOf(again.get()).clickMenuItem(R.id.menu_save);
    final BattleField reloaded = field(start(new Intent(mApp, GameActivity.class)).get());
    Thread.sleep(30);
    assertEquals("and after Save and Continue", ended, reloaded.getTimesLeft());
  }

  @Test
  public void givingUpRevealsTheFieldAsALossAndEndsTheSave() {
    final GameActivity game = startFromMenu(R.id.button_beginner).get();
    // Saved first so giving up can be seen to remove the save.
    minefield(game).saveGame(Difficulty.Beginner);
    sounds().clearPlayed();

    shadowOf(game).clickMenuItem(R.id.menu_give_up);
    idle();

    assertEquals(0, countHidden(field(game)));
    assertTrue(field(game).isOver());
    assertTrue(sounds().wasResourcePlayed(R.raw.explosion));
    assertFalse(mPrefs.isGameSaved());
  }

  @Test
  @Config(qualifiers = "trackball")
  public void withATrackballTheDpadMovesACursorThatOpensAndMarks() {
    final GameActivity game = startFromMenu(R.id.button_beginner).get();
    final BattleField field = field(game);
    // Right twice and down once move the cursor to (2,1); centre opens that cell.
    press(game, KeyEvent.KEYCODE_DPAD_RIGHT);
    press(game, KeyEvent.KEYCODE_DPAD_RIGHT);
    press(game, KeyEvent.KEYCODE_DPAD_DOWN);
    press(game, KeyEvent.KEYCODE_DPAD_CENTER);
    assertFalse(field.getCell(2, 1).isHidden());
    assertEquals("centre does not switch the mode", MinefieldView.Marker.Bomb, minefield(game).getMark());

    touch(game.findViewById(R.id.game_mark), 1, 1);
    mPrefs.setSensitivity(2f);
    // The target (4,5) is (2,1) plus 2 times the move (1,2).
    game.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1f, 2f, 0));
    final int[] target = { 4, 5 };
    final boolean wasHidden = field.getCell(target[0], target[1]).isHidden();
    press(game, KeyEvent.KEYCODE_DPAD_CENTER);
    // In Flag mode centre marks the cell, and only a hidden cell takes a mark.
    assertEquals(wasHidden, field.getCell(target[0], target[1]).isMark());
  }

  static Bitmap picture(View view) {
    final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void withoutACursorTheDpadScrollsAndItsCentreSwitchesTheMode() {
    final ActivityController<GameActivity> controller = startFromMenu(R.id.button_expert);
    final GameActivity game = controller.get();
    final MinefieldView view = minefield(game);
    final int before = view.mScrollOffsetX;

    press(game, KeyEvent.KEYCODE_DPAD_RIGHT);
    // Without a cursor, the right key scrolls half a cell.
    assertEquals(before + view.mCellWidth / 2, view.mScrollOffsetX);
    final Bitmap scrolled = picture(view);
    final int x = view.getWidth() - 16;
    final int y = view.getHeight() / 2;
    // A pixel near the right edge differs from one a cell to its left, so the arrow is drawn.
    assertNotEquals("the right arrow covers the closed cells", scrolled.getPixel(x - view.mCellWidth, y), scrolled.getPixel(x, y));
    controller.pause().resume();
    assertTrue("the arrows show again after a resume", scrolled.sameAs(picture(view)));
    press(game, KeyEvent.KEYCODE_DPAD_CENTER);
    assertEquals(MinefieldView.Marker.Flag, view.getMark());
    // All 480 Expert cells stay hidden: centre only switched the mode.
    assertTrue(countHidden(field(game)) == 480);
  }

  @Test
  public void volumeKeysStepTheGameSoundDownToSilence() {
    final GameActivity game = startFromMenu(R.id.button_beginner).get();
    // Ten steps take the level from 10 to 0, so a tap plays nothing.
    for (int i = 0; i < 10; i++) {
      press(game, KeyEvent.KEYCODE_VOLUME_DOWN);
    }
    sounds().clearPlayed();
    tap(game, 4, 4);
    assertFalse(sounds().wasResourcePlayed(R.raw.click));

    // One step up gives level 1, and sound plays again.
    press(game, KeyEvent.KEYCODE_VOLUME_UP);
    final int[] cell = hidden(field(game), false);
    tap(game, cell[0], cell[1]);
    assertTrue(sounds().wasResourcePlayed(R.raw.click));
    for (int i = 0; i < 10; i++) {
      press(game, KeyEvent.KEYCODE_VOLUME_UP);
    }
  }
}
