package soldario.aiMinesweeper.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import soldario.aiMinesweeper.BattleField;
import soldario.aiMinesweeper.Difficulty;
import soldario.aiMinesweeper.Player;
import soldario.aiMinesweeper.R;
import soldario.aiMinesweeper.TimeFormatter;
import soldario.aiMinesweeper.views.MinefieldView;

/**
 * Game screen: hosts the minefield, timer, mines counter, reset and mark buttons, and updates them
 * from BattleField events.
 */
public class GameActivity extends BaseActivity implements View.OnTouchListener {

  /** Sound ids, -1 until MenuActivity.loadSounds loads them. */
  public static int sndExplode = -1;
  public static int sndOpen = -1;
  public static int sndMark = -1;

  private static final int REQUEST_GAME_OVER = 1;
  private static final int VIBRATE_TIME = 300;

  // Members
  private static final String PRESS_FLAG_KEY = "pressFlag";
  private static final String DIFFICULTY = "difficulty";

  /**
   * Defaults match the easy preset: 9x9 with 10 mines.
   */
  public static final int DEF_COLUMNS_COUNT = 9;
  public static final int DEF_ROWS_COUNT = 9;
  public static final int DEF_MINES_COUNT = 10;

  private TextView mTextTimer;
  private TextView mTextMines;
  private ImageButton mButtonReset;
  private ImageButton mButtonMark;
  private MinefieldView mMinefield;
  private final BattleField mBattleField = new BattleField();
  private int mDifficulty = Difficulty.Beginner;

  /**
   * Receives the battle field's events on the main thread.
   */
  private final Handler mGameHandler = new Handler() {
    @Override
    public void handleMessage(final Message msg) {
      switch (msg.what) {
        case BattleField.TIME_CHANGE:
          onTimeChanged(msg.arg1);
          break;
        case BattleField.CELL_OPENING:
          playSound(sndOpen);
          break;
        case BattleField.CELL_MARKED:
          playSound(sndMark);
          onCellMarked();
          break;
        case BattleField.MAP_GENERATED:
          onMapGenerated();
          break;
        case BattleField.GAME_OVER:
          onGameOver((Boolean) msg.obj);
          break;
      }
    }
  };

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.game);

    // Get text boxes and buttons
    mTextTimer = (TextView) findViewById(R.id.game_time);
    mTextMines = (TextView) findViewById(R.id.game_mines);

    mButtonReset = (ImageButton) findViewById(R.id.game_reset);
    mButtonReset.setOnTouchListener(this);
    mButtonMark = (ImageButton) findViewById(R.id.game_mark);
    mButtonMark.setOnTouchListener(this);
    mMinefield = (MinefieldView) findViewById(R.id.game_minefield);
    mMinefield.setBattleField(mBattleField);
    mBattleField.setCallback(mGameHandler);

    // A fresh start takes size and level from the intent, or continues the saved game when the
    // intent has no size; a restore takes everything from the saved bundle.
    if (savedInstanceState == null) {
      if (getIntent().hasExtra(MenuActivity.COLUMN_KEY)) {
        // initialize game parameters
        final int columns = getIntent().getIntExtra(MenuActivity.COLUMN_KEY, DEF_COLUMNS_COUNT);
        final int rows = getIntent().getIntExtra(MenuActivity.ROW_KEY, DEF_ROWS_COUNT);
        final int mines = getIntent().getIntExtra(MenuActivity.MINE_KEY, DEF_MINES_COUNT);
        // The level later decides whether a win may enter the score table.
        mDifficulty = getIntent().getIntExtra(MenuActivity.DIFFICULTY_KEY, Difficulty.Custom);
        // generate new minefield
        mMinefield.generateNewMap(columns, rows, mines);
      } else {
        mDifficulty = mMinefield.loadGame();
      }
      setGameParams((int) mBattleField.getTimesLeft(), mBattleField.getMinesLeft(), MinefieldView.Marker.Bomb);

    } else {
      // The saved flag is true for the Bomb mark; the button is restored to the same state.
      MinefieldView.Marker flag = (savedInstanceState.getBoolean(PRESS_FLAG_KEY)) ? MinefieldView.Marker.Bomb : MinefieldView.Marker.Flag;
      mDifficulty = savedInstanceState.getInt(DIFFICULTY);
      mMinefield.onLoadInstanceState(savedInstanceState);

      // The timer display resumes from the game time kept by BattleField.
      setGameParams((int) mBattleField.getTimesLeft(), mBattleField.getMinesLeft(), flag);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Settings may have changed while this screen was away.
    mMinefield.setLongPressEnabled(getPreferences().isLongPressEnabled());
    mMinefield.setCursorEnabled(getPreferences().isCursorEnabled());
  }

  @Override
  protected void loadSkin(final String skin) {
    super.loadSkin(skin);

    mButtonReset.setBackgroundDrawable(GetDrawable(R.drawable.button_restart));
    ToggleMark(mMinefield.getMark(), false);
    mMinefield.resetSkin();
  }

  @Override
  protected void onDestroy() {
    mBattleField.release();
    super.onDestroy();
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
   */
  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    mMinefield.onSaveInstanceState(outState);

    // Only Bomb versus not-Bomb is stored; every other mark restores as Flag.
    outState.putBoolean(PRESS_FLAG_KEY, mMinefield.getMark() == MinefieldView.Marker.Bomb);
    outState.putInt(DIFFICULTY, mDifficulty);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    final boolean result = super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.game, menu);
    return result;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_give_up:
        // Reveals the field; the battle field reports it as a lost game.
        mBattleField.OpenField();
        return true;
      case R.id.menu_save:
        mMinefield.saveGame(mDifficulty);
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
   */
  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event) {
    // switch mark on center key release
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_CENTER:
        if (mMinefield.isCursorEnabled()) {
          break;
        }
        // The D-pad center press shows the pressed image (onKeyDown); the release flips the mark.
        MinefieldView.Marker flag = mMinefield.getMark();
        if (flag == MinefieldView.Marker.Flag) {
          flag = MinefieldView.Marker.Bomb;
        } else if (flag == MinefieldView.Marker.Bomb) {
          flag = MinefieldView.Marker.Flag;
        }
        ToggleMark(flag, false);
        break;
    }
    return super.onKeyUp(keyCode, event);
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
   */
  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // With the cursor, the D-pad moves it a cell and its centre acts on the cell under it.
    if (mMinefield.isCursorEnabled()) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
          mMinefield.moveCursor(0, -1);
          return true;
        case KeyEvent.KEYCODE_DPAD_DOWN:
          mMinefield.moveCursor(0, 1);
          return true;
        case KeyEvent.KEYCODE_DPAD_LEFT:
          mMinefield.moveCursor(-1, 0);
          return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          mMinefield.moveCursor(1, 0);
          return true;
        case KeyEvent.KEYCODE_DPAD_CENTER:
          if (mMinefield.getMark() == MinefieldView.Marker.Flag) {
            mMinefield.cursorAction();
          } else {
            mMinefield.cursorAlternativeAction();
          }
          return true;
      }
    }

    // move field
    final int cellWidth = mMinefield.mCellWidth >> 1;
    final int cellHeight = mMinefield.mCellHeight >> 1;

    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP:
        mMinefield.Scroll(0, -cellHeight);
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        mMinefield.Scroll(0, cellHeight);
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        mMinefield.Scroll(-cellWidth, 0);
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        mMinefield.Scroll(cellWidth, 0);
        break;
      case KeyEvent.KEYCODE_DPAD_CENTER:
        ToggleMark(mMinefield.getMark(), true);
        break;
    }
    // Keys are always passed on to super, never consumed here.
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onTrackballEvent(final MotionEvent event) {
    if (mMinefield.isCursorEnabled()) {
      // Trackball motion moves the cursor, scaled by the sensitivity setting.
      final float sensitivity = getPreferences().getSensitivity();
      mMinefield.moveCursor(Math.round(event.getX() * sensitivity), Math.round(event.getY() * sensitivity));
      return true;
    }
    return super.onTrackballEvent(event);
  }

  public void onCellMarked() {
    // Shows mines not yet marked, e.g. 10 mines with 3 marked shows 7.
    mTextMines.setText(Integer.toString(mBattleField.getMinesLeft()));
  }

  public void onGameOver(final boolean win) {
    // show all bombs and wrong flags
    mMinefield.mShowBombs = true;
    mMinefield.invalidate();
    // A game that has ended is no longer offered by Continue.
    getPreferences().removeSaveGame();
    if (win) {
      // The nickname form is shown only when the time makes the table of a standard level.
      final boolean record = !IsCustomGame() && mApp.getHighScores().canAdd(mDifficulty, mBattleField.getTimesLeft());
      final Intent intent = new Intent(this, GameOverActivity.class);
      intent.putExtra("custom", !record);
      startActivityForResult(intent, REQUEST_GAME_OVER);
    } else {
      playSound(sndExplode);
      if (isVibro()) {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_TIME);
      }
    }
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    if (requestCode == REQUEST_GAME_OVER) {
      if (data != null && data.hasExtra("name")) {
        InsertNickname(new Player(data.getStringExtra("name"), mDifficulty, mBattleField.getTimesLeft()));
      }
      // Restart (1) deals a new board of the same size, Menu (2) returns to the menu.
      // The new map's MAP_GENERATED message resets the header.
      if (resultCode == 1) {
        mMinefield.Reset();
      } else if (resultCode == 2) {
        finish();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void onMapGenerated() {
    mMinefield.mShowBombs = false;
    mMinefield.invalidate();

    // A new map resets the display to 00.00, the full mine count and the Bomb mark.
    setGameParams(0, mBattleField.getMines(), MinefieldView.Marker.Bomb);
  }

  public void onTimeChanged(final int time) {
    mTextTimer.setText(FormatTimer(time));
  }

  /**
   * Update mark state
   * 
   * @param flag new flag state to set
   * @param bPressed once press or manual reapply
   */
  private void ToggleMark(final MinefieldView.Marker flag, final boolean bPressed) {
    // With bPressed true only the button image changes; with false the minefield mark is set too.
    // Other markers are ignored.
    if (flag == MinefieldView.Marker.Bomb) {
      if (bPressed) {
        mButtonMark.setBackgroundDrawable(GetDrawable(R.drawable.switch_bomb_pressed));
      } else {
        mButtonMark.setBackgroundDrawable(GetDrawable(R.drawable.switch_bomb));
        mMinefield.setMark(MinefieldView.Marker.Bomb);
      }
    } else if (flag == MinefieldView.Marker.Flag) {
      if (bPressed) {
        mButtonMark.setBackgroundDrawable(GetDrawable(R.drawable.switch_flag_pressed));
      } else {
        mButtonMark.setBackgroundDrawable(GetDrawable(R.drawable.switch_flag));
        mMinefield.setMark(MinefieldView.Marker.Flag);
      }
    }
  }

  /**
   * Convert timer from hundredths of a second to string
   * 
   * @param time time in hundredths of a second
   * @return formatted string
   */
  public static String FormatTimer(final int time) {
    return TimeFormatter.FormatTimer(time);
  }

  /**
   * Format timer
   * 
   * @param time time in seconds
   * @param bPrefix use prepost
   * @param bFulltime use full time (with minutes)
   * @return formatted string
   */
  public static String FormatTimer(final int time, final boolean bPrefix, final boolean bFulltime) {
    // Example: 125 gives 2 minutes 5 seconds, shown as "02:05" ("02:05 m" with the prefix). Under
    // a minute with bFulltime false, 45 gives "45" or "45 sec".
    final int minutes = time / 60;
    final int seconds = time - (minutes * 60);

    String result;
    if ((minutes <= 0) && !bFulltime) {
      // less then minute
      result = Integer.toString(seconds);
      if (bPrefix) {
        result += " sec";
      }
    } else {
      // The padding only sets a minimum width, so 100 minutes or more prints three minute digits.
      result = String.format("%02d:%02d", minutes, seconds);
      if (bPrefix) {
        result += " m";
      }
    }
    return result;
  }

  /**
   * Setter (just dirty)
   * 
   * @param time time in hundredths of a second
   * @param mines mines count
   * @param flag mark
   */
  private void setGameParams(final int time, final int mines, final MinefieldView.Marker flag) {
    // The null checks allow this call before the views are bound.
    if (mTextTimer != null) {
      mTextTimer.setText(FormatTimer(time));
    }

    if (mTextMines != null) {
      mTextMines.setText(Integer.toString(mines));
    }

    if (mButtonMark != null) {
      ToggleMark(flag, false);
    }
  }

  /**
   * Insert new nickname to "hall of fame" and remember it as the default name
   * 
   * @param player player data to insert
   */
  protected void InsertNickname(final Player player) {
    mApp.getHighScores().add(player);
    getPreferences().setDefaultUserName(player.getNickname());
  }

  /*
   * (non-Javadoc)
   * @see android.view.View.OnTouchListener#onTouch(android .view.View,
   * android.view.MotionEvent)
   */
  public boolean onTouch(final View v, final MotionEvent event) {
    final int action = event.getAction();

    switch (v.getId()) {
      case R.id.game_reset:
        // Down shows the pressed image; up resets the board, the counters and the mark.
        if (action == MotionEvent.ACTION_DOWN) {
          // onPress
          v.setBackgroundDrawable(GetDrawable(R.drawable.button_restart_pressed));
        } else if (action == MotionEvent.ACTION_UP) {
          // onRelease
          v.setBackgroundDrawable(GetDrawable(R.drawable.button_restart));
          // Reset minefield
          mMinefield.Reset();
          // update all fields
          setGameParams(0, mBattleField.getMines(), MinefieldView.Marker.Bomb);
          mMinefield.invalidate();
        }
        break;
      case R.id.game_mark:
        if (action == MotionEvent.ACTION_DOWN) {
          ToggleMark(mMinefield.getMark(), true);

        } else if (action == MotionEvent.ACTION_UP) {
          // The release flips the mark; anything other than Bomb becomes Bomb.
          MinefieldView.Marker mark = mMinefield.getMark();
          if (mark == MinefieldView.Marker.Bomb) {
            mark = MinefieldView.Marker.Flag;
          } else {
            mark = MinefieldView.Marker.Bomb;
          }
          ToggleMark(mark, false);
        }
        break;
    }
    // Returning true consumes every touch, so these buttons never get their own click handling.
    return true;
  }

  /**
   * Is custom difficulty?
   * 
   * @return <code>true</code> custom level, <code>false</code> standard great game
   */
  protected boolean IsCustomGame() {
    // Only the three standard levels have a score table.
    boolean isCustom = true;
    if (mDifficulty == Difficulty.Beginner || mDifficulty == Difficulty.Intermediate || mDifficulty == Difficulty.Expert) {
      isCustom = false;
    }
    return isCustom;
  }
}
