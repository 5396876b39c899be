package soldario.aiMinesweeper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Game screen: hosts the minefield, timer, mines counter, reset and mark buttons, and updates them
 * from BattleField events.
 */
public class GameActivity extends BaseActivity implements BattleField.OnGameListener, View.OnTouchListener {

  // game dialog
  private static final int DIALOG_WIN = 0;
  private static final int DIALOG_NICKNAME = 2;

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
  private Minefield mMinefield;
  private String mDifficulty = "Easy";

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
    mMinefield = (Minefield) findViewById(R.id.game_minefield);

    // A fresh start takes size and label from the intent; a restore takes everything from the
    // saved bundle.
    if (savedInstanceState == null) {
      // initialize game parameters
      mMinefield.mColCells = getIntent().getIntExtra("columns", DEF_COLUMNS_COUNT);
      mMinefield.mRowCells = getIntent().getIntExtra("rows", DEF_ROWS_COUNT);
      mMinefield.mMineCount = getIntent().getIntExtra("mines", DEF_MINES_COUNT);
      mMinefield.getBattleField().setOnGameStateChanged(this);
      // The label later decides whether a win may enter the score table.
      mDifficulty = getIntent().getStringExtra(DIFFICULTY);
      // generate new minefield
      mMinefield.GenerateMap();
      setGameParams(0, mMinefield.mMineCount, Minefield.Marker.Bomb);

    } else {
      // The saved flag is true for the Bomb mark; the button is restored to the same state.
      Minefield.Marker flag = (savedInstanceState.getBoolean(PRESS_FLAG_KEY)) ? Minefield.Marker.Bomb : Minefield.Marker.Flag;
      mDifficulty = savedInstanceState.getString(DIFFICULTY);
      mMinefield.onLoadInstanceState(savedInstanceState);
      // The listener is registered again on restore so events keep reaching this activity.
      mMinefield.getBattleField().setOnGameStateChanged(this);

      // The timer display resumes from the game time kept by BattleField.
      int time = mMinefield.getBattleField().getTimesLeft();
      setGameParams(time, mMinefield.mMineCount, flag);
    }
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
    outState.putBoolean(PRESS_FLAG_KEY, mMinefield.getMark() == Minefield.Marker.Bomb);
    outState.putString(DIFFICULTY, mDifficulty);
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
        // The D-pad center press shows the pressed image (onKeyDown); the release flips the mark.
        Minefield.Marker flag = mMinefield.getMark();
        if (flag == Minefield.Marker.Flag) {
          flag = Minefield.Marker.Bomb;
        } else if (flag == Minefield.Marker.Bomb) {
          flag = Minefield.Marker.Flag;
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
    // move cursor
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

  /*
   * (non-Javadoc)
   * @see soldario.aiMinesweeper.BattleField.OnGameListener#onCellMarked(soldario.aiMinesweeper.CellPoint)
   */
  public void onCellMarked(final CellPoint cell) {
    final BattleField field = mMinefield.getBattleField();
    // Shows mines not yet marked, e.g. 10 mines with 3 marked shows 7.
    int nMinesLeft = field.getMines() - field.getMinesMarked();
    mTextMines.setText(Integer.toString(nMinesLeft));
  }

  /*
   * (non-Javadoc)
   * @see soldario.aiMinesweeper.BattleField.OnGameListener#onCellOpened(soldario.aiMinesweeper.CellPoint)
   */
  public void onCellOpened(final CellPoint cell) {
  }

  /*
   * (non-Javadoc)
   * @see soldario.aiMinesweeper.BattleField.OnGameListener#onGameOver(boolean)
   */
  public void onGameOver(final boolean win) {
    // show dialog
    mMinefield.mShowBombs = true;
    mMinefield.invalidate();
    if (win) {
      showDialog(DIALOG_WIN);
    }
  }

  /*
   * (non-Javadoc)
   * @see soldario.aiMinesweeper.BattleField.OnGameListener#onMapGenerated()
   */
  public void onMapGenerated() {
    mMinefield.mShowBombs = false;
    mMinefield.invalidate();

    // A new map resets the display to 00:00, the full mine count and the Bomb mark.
    setGameParams(0, mMinefield.mMineCount, Minefield.Marker.Bomb);
  }

  /*
   * (non-Javadoc)
   * @see soldario.aiMinesweeper.BattleField.OnGameListener#onTimeChanged(int)
   */
  public void onTimeChanged(final int time) {
    mTextTimer.setText(FormatTimer(time));
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onCreateDialog(int)
   */
  @Override
  protected Dialog onCreateDialog(final int id) {
    Dialog result = null;
    switch (id) {
      // Managed dialog: it is built on the first win only and reused after that, so the time and
      // the button set chosen here stay fixed for later wins in this activity.
      case DIALOG_WIN:
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.dlg_gameover_win_title);
        builder.setMessage(R.string.dlg_gameover_win_msg);

        int bestTime = mMinefield.getBattleField().getTimesLeft();
        builder.setMessage(R.string.dlg_gameover_win_msg);
        // Custom games and times that do not qualify get restart and menu buttons; qualifying
        // times ask for a nickname first.
        if (IsCustomGame() || !TableScoreActivity.CheckBestTime(this, bestTime, mDifficulty)) {
          AddResetButton(builder, R.string.dlg_gameover_nickname_restart);
          AddFinishButton(builder, R.string.dlg_gameover_nickname_menu);
        } else {
          builder.setPositiveButton(R.string.dlg_gameover_win_ok, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int whichButton) {
              showDialog(DIALOG_NICKNAME);
            }
          });
        }

        result = builder.create();
        break;

      case DIALOG_NICKNAME:
        final AlertDialog.Builder nameBuilder = new AlertDialog.Builder(this);
        nameBuilder.setTitle(R.string.dlg_gameover_nickname_title);
        final View textEntryView = LayoutInflater.from(this).inflate(R.layout.name_entry, null);
        nameBuilder.setView(textEntryView);

        final TextView textName = (TextView) textEntryView.findViewById(R.id.username_edit);
        // All three buttons save the score first, with the time read at click. After that, restart
        // resets the board, menu finishes and the neutral button opens the score table.
        nameBuilder.setPositiveButton(R.string.dlg_gameover_nickname_restart, new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int which) {
            String nickname = textName.getText().toString();
            int time = mMinefield.getBattleField().getTimesLeft();

            InsertNickname(new Player(nickname, mDifficulty, time));
            mMinefield.Reset();
          }
        });
        nameBuilder.setNegativeButton(R.string.dlg_gameover_nickname_menu, new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int which) {
            String nickname = textName.getText().toString();
            int time = mMinefield.getBattleField().getTimesLeft();

            InsertNickname(new Player(nickname, mDifficulty, time));
            finish();
          }
        });
        nameBuilder.setNeutralButton(R.string.dlg_gameover_nickname_hall, new DialogInterface.OnClickListener() {
          public void onClick(final DialogInterface dialog, final int which) {
            String nickname = textName.getText().toString();
            int time = mMinefield.getBattleField().getTimesLeft();

            InsertNickname(new Player(nickname, mDifficulty, time));
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), TableScoreActivity.class.getName());
            startActivity(intent);
            finish();
          }
        });

        result = nameBuilder.create();
        break;

      default:
        result = super.onCreateDialog(id);
        break;
    }

    return result;
  }

  /**
   * Update mark state
   * 
   * @param flag new flag state to set
   * @param bPressed once press or manual reapply
   */
  private void ToggleMark(final Minefield.Marker flag, final boolean bPressed) {
    // With bPressed true only the button image changes; with false the minefield mark is set too.
    // Other markers are ignored.
    if (flag == Minefield.Marker.Bomb) {
      if (bPressed) {
        mButtonMark.setBackgroundResource(R.drawable.switch_bomb_pressed);
      } else {
        mButtonMark.setBackgroundResource(R.drawable.switch_bomb);
        mMinefield.setMark(Minefield.Marker.Bomb);
      }
    } else if (flag == Minefield.Marker.Flag) {
      if (bPressed) {
        mButtonMark.setBackgroundResource(R.drawable.switch_flag_pressed);
      } else {
        mButtonMark.setBackgroundResource(R.drawable.switch_flag);
        mMinefield.setMark(Minefield.Marker.Flag);
      }
    }
  }

  /**
   * Convert timer from seconds to string in "MM:SS" format
   * 
   * @param time time is seconds to format
   * @return formatted string
   */
  public static String FormatTimer(final int time) {
    return FormatTimer(time, false, true);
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
      result = String.format("%02d:%02d", new Object[] { minutes, seconds });
      if (bPrefix) {
        result += " m";
      }
    }
    return result;
  }

  /**
   * Setter (just dirty)
   * 
   * @param time time count in seconds
   * @param mines mines count
   * @param flag mark
   */
  private void setGameParams(final int time, final int mines, final Minefield.Marker flag) {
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
   * Insert new nickname to "hall of fame"
   * 
   * @param player player data to insert
   */
  protected void InsertNickname(final Player player) {
    // The list is expected in ascending time order. A new entry goes after every time equal to or
    // below it, so on a tie the older entry stays ahead. Example: times 30, 45, 60 and a new 45
    // insert at index 2.
    ArrayList<Player> players = TableScoreActivity.getWinnersCollection(this);

    // find proper position to insert player
    Integer nCurrent = 0;
    for (Player operator : players) {
      if (operator.getTime() > player.getTime()) {
        break;
      }
      nCurrent++;
    }

    // insert item and ensure collection size is not greater then 10 elements
    players.add(nCurrent, player);
    // Keeps the ten best; a new entry that lands at index 10 is dropped at once.
    while (players.size() > 10) {
      players.remove(10);
    }

    // save players to table.xml
    try {
      XmlSerializer s = Xml.newSerializer();
      String strNamespace = "";
      // The whole file is rewritten on each insert, since FileWriter without append truncates it.
      String strFilename = "/data/data/soldario.aiMinesweeper/table.xml";
      String strTable = "table";
      String strPlayer = "player";

      File file = new File(strFilename);
      if (!file.exists()) {
        file.createNewFile();
      }
      s.setOutput(new FileWriter(file));

      s.startDocument(null, null);
      // startTag returns the serializer for chaining, so all writes go to the same output.
      final XmlSerializer tableTag = s.startTag(strNamespace, strTable);
      for (Player operator : players) {
        final XmlSerializer playerTag = tableTag.startTag(strNamespace, strPlayer);
        playerTag.attribute(strNamespace, "name", operator.getNickname());
        playerTag.attribute(strNamespace, "time", Integer.toString(operator.getTime()));
        playerTag.attribute(strNamespace, "diff", operator.getDifficulty());
        // The date is stored as milliseconds since the epoch.
        playerTag.attribute(strNamespace, "date", Long.toString(operator.getDate().getTime()));
        tableTag.endTag(strNamespace, strPlayer);
      }
      s.endTag(strNamespace, strTable);
      s.endDocument();
      s.flush();

    } catch (final Exception e) {
      e.printStackTrace();
    }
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
          v.setBackgroundResource(R.drawable.button_restart_pressed);
        } else if (action == MotionEvent.ACTION_UP) {
          // onRelease
          v.setBackgroundResource(R.drawable.button_restart);
          // Reset minefield
          mMinefield.Reset();
          // update all fields
          setGameParams(0, mMinefield.mMineCount, Minefield.Marker.Bomb);
          mMinefield.invalidate();
        }
        break;
      case R.id.game_mark:
        if (action == MotionEvent.ACTION_DOWN) {
          ToggleMark(mMinefield.getMark(), true);

        } else if (action == MotionEvent.ACTION_UP) {
          // The release flips the mark; anything other than Bomb becomes Bomb.
          Minefield.Marker mark = mMinefield.getMark();
          if (mark == Minefield.Marker.Bomb) {
            mark = Minefield.Marker.Flag;
          } else {
            mark = Minefield.Marker.Bomb;
          }
          ToggleMark(mark, false);
        }
        break;
    }
    // Returning true consumes every touch, so these buttons never get their own click handling.
    return true;
  }

  /**
   * Add "restart" button to dialog builder
   * 
   * @param builder builder to append button
   */
  protected void AddResetButton(final AlertDialog.Builder builder, final int btnNameId) {
    builder.setPositiveButton(btnNameId, new DialogInterface.OnClickListener() {
      public void onClick(final DialogInterface dialog, final int whichButton) {
        mMinefield.Reset();
      }
    });

  }

  /**
   * Add finish activity button
   * 
   * @param builder appended dialog builder
   */
  protected void AddFinishButton(final AlertDialog.Builder builder, final int btnNameId) {
    builder.setNegativeButton(btnNameId, new DialogInterface.OnClickListener() {
      public void onClick(final DialogInterface dialog, final int whichButton) {
        finish();
      }
    });

  }

  /**
   * Is custom difficulty?
   * 
   * @return <code>true</code> custom level, <code>false</code> standard great game
   */
  protected Boolean IsCustomGame() {
    // An exact, case-sensitive match on three names; any other label, including the custom
    // dialog's, counts as custom.
    Boolean isCustom = true;
    if (mDifficulty.equals("Beginner") || mDifficulty.equals("Intermediate") || mDifficulty.equals("Expert")) {
      isCustom = false;
    }
    return isCustom;
  }
}
