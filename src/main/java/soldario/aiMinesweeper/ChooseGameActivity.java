package soldario.aiMinesweeper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import soldario.aiMinesweeper.activities.GameActivity;

/**
 * Level picker. The preset buttons start GameActivity at once; the custom button opens a dialog
 * whose fields are re-checked on every edit and saved to preferences.
 */
public class ChooseGameActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

  /**
   * Managed dialog id. The activity creates this dialog once and reuses it, so the dialog field
   * views are bound after the first showDialog.
   */
  private static final int CUSTOM_FIELD = 1;
  /**
   * These keys serve both as preference names and as intent extras; GameActivity reads the same
   * "columns", "rows" and "mines" extras.
   */
  private static final String COLUMN_KEY = "columns";
  private static final String MINE_KEY = "mines";
  private static final String ROW_KEY = "rows";

  private View mDialogRootView;
  private EditText txtColumns;
  private EditText txtMines;
  private EditText txtRows;
  /**
   * The button last marked selected; it is cleared before another one is marked.
   */
  private View mPreviousSelected = null;

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.game_selector);

    ImageButtonView button = (ImageButtonView) findViewById(R.id.diff_easy);
    button.setOnClickListener(this);

    button = (ImageButtonView) findViewById(R.id.diff_medium);
    button.setOnClickListener(this);

    button = (ImageButtonView) findViewById(R.id.diff_expert);
    button.setOnClickListener(this);

    button = (ImageButtonView) findViewById(R.id.diff_custom);
    button.setOnClickListener(this);
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume() {
    // select level
    setSelectedItem(true);
    super.onResume();
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onCreateDialog(int)
   */
  @Override
  protected Dialog onCreateDialog(final int id) {
    Dialog result = null;
    switch (id) {
      case CUSTOM_FIELD:
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_custom_title);

        // create dialog
        mDialogRootView = LayoutInflater.from(this).inflate(R.layout.game_custom, null);
        txtColumns = (EditText) mDialogRootView.findViewById(R.id.custom_columns);
        txtRows = (EditText) mDialogRootView.findViewById(R.id.custom_rows);
        txtMines = (EditText) mDialogRootView.findViewById(R.id.custom_mines);

        // set data for default
        SharedPreferences share = getPreferences(MODE_PRIVATE);
        txtColumns.setText(share.getString(COLUMN_KEY, Integer.toString(GameActivity.DEF_COLUMNS_COUNT)));
        txtRows.setText(share.getString(ROW_KEY, Integer.toString(GameActivity.DEF_ROWS_COUNT)));
        txtMines.setText(share.getString(MINE_KEY, Integer.toString(GameActivity.DEF_MINES_COUNT)));

        // add listeners
        txtColumns.addTextChangedListener(this);
        txtRows.addTextChangedListener(this);
        txtMines.addTextChangedListener(this);

        builder.setView(mDialogRootView);
        builder.setPositiveButton(R.string.dlg_custom_ok, AddCustomDialogListener());
        builder.setNegativeButton(R.string.dlg_custom_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialog, final int which) {
            // go in main menu
          }
        });

        result = builder.create();
        break;

      default:
        result = super.onCreateDialog(id);
        break;
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
   */
  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event) {
    boolean result = super.onKeyUp(keyCode, event);
    // Re-marks the focused button after each key release so D-pad navigation shows the current
    // choice.
    setSelectedItem(true);
    return result;
  }

  /*
   * (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android .view.View)
   */
  @Override
  public void onClick(final View v) {
    boolean bStart = true;
    int nColumns = GameActivity.DEF_COLUMNS_COUNT;
    int nRows = GameActivity.DEF_ROWS_COUNT;
    int nMines = GameActivity.DEF_MINES_COUNT;

    // Entries 0 to 3 must be easy, medium, expert and custom, and the first three must equal the
    // names GameActivity.IsCustomGame checks, or wins never reach the score table.
    String[] arrDifficulty = getResources().getStringArray(R.array.difficulty);
    String difficulty = arrDifficulty[0];

    // Any other id falls through with the easy defaults and starts an easy game.
    switch (v.getId()) {
      case R.id.diff_medium:
        nColumns = 16;
        nRows = 16;
        nMines = 40;
        difficulty = arrDifficulty[1];
        break;

      case R.id.diff_expert:
        nColumns = 30;
        nRows = 16;
        nMines = 99;
        difficulty = arrDifficulty[2];
        break;

      case R.id.diff_easy:
        // nothing
        break;

      case R.id.diff_custom:
        setSelectedItem(false);
        showDialog(CUSTOM_FIELD);
        difficulty = arrDifficulty[3];
        // No game starts here; the dialog's OK button starts it.
        bStart = false;
        break;
    }

    if (bStart) {
      Intent intent = new Intent();
      intent.putExtra(COLUMN_KEY, nColumns);
      intent.putExtra(ROW_KEY, nRows);
      intent.putExtra(MINE_KEY, nMines);
      intent.putExtra("difficulty", difficulty);
      intent.setClass(this, GameActivity.class);

      startActivity(intent);
      // Finishing means Back from the game does not return to this picker.
      finish();
    }
  }

  /*
   * (non-Javadoc)
   * @see android.text.TextWatcher#afterTextChanged(android.text.Editable )
   */
  @Override
  public void afterTextChanged(final Editable s) {
    // All three fields are re-checked on any edit because the mine limit depends on rows and
    // columns. An empty rows or columns field counts as 0.
    int nRows = 0;
    int nCols = 0;

    if (null != txtColumns) {
      String text = txtColumns.getText().toString();
      if (text.length() > 0) {
        // Text that is not a decimal int, such as a value above 2147483647, counts as too large.
        try {
          nCols = Integer.parseInt(text);
        } catch (NumberFormatException e) {
          nCols = Integer.MAX_VALUE;
        }
      }

      // Accepted range is 3 to 1000.
      HighlightError(txtColumns, (text.length() == 0) || (nCols <= 2) || (nCols > 1000));
      txtColumns.invalidate();
    }

    if (null != txtRows) {
      String text = txtRows.getText().toString();
      if (text.length() > 0) {
        try {
          nRows = Integer.parseInt(text);
        } catch (NumberFormatException e) {
          nRows = Integer.MAX_VALUE;
        }
      }

      HighlightError(txtRows, (text.length() == 0) || (nRows <= 2) || (nRows > 1000));
      txtRows.invalidate();
    }

    if (null != txtMines) {
      int nMines = 999;

      String text = txtMines.getText().toString();
      if (text.length() > 0) {
        try {
          nMines = Integer.parseInt(text);
        } catch (NumberFormatException e) {
          nMines = Integer.MAX_VALUE;
        }
      }

      // Mines are checked against the rows and columns parsed above, so an empty or invalid size
      // field also marks the mines field.
      boolean minesError = MinesOverwhelm(nRows, nCols, nMines);
      HighlightError(txtMines, (text.length() == 0) || minesError);
      txtMines.invalidate();
    }
  }

  /*
   * (non-Javadoc)
   * @see android.text.TextWatcher#beforeTextChanged(java.lang .CharSequence, int,
   * int, int)
   */
  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    // nothing
  }

  /*
   * (non-Javadoc)
   * @see android.text.TextWatcher#onTextChanged(java.lang. CharSequence, int, int,
   * int)
   */
  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    // nothing
  }

  /**
   * Determine is mines already "overwhelm" minefield?
   * 
   * @param nRows number of rows
   * @param nCols number of columns
   * @param nMines number of mines to overwhelm
   * @return <code>true</code> if the mines can not be placed on such a minefield, <code>false</code> if the
   *         minefield can be built
   */
  private boolean MinesOverwhelm(final int nRows, final int nCols, final int nMines) {
    // Returns false only when both sizes exceed 1 and 0 < mines <= (cols - 1) * (rows - 1).
    // Example: 9x9 allows 1 to 64 mines, 30x16 up to 435.
    final boolean minesError = (nRows > 1) && (nCols > 1);
    return !(minesError & ((nMines <= ((nCols - 1) * (nRows - 1))) && (nMines > 0)));
  }

  /**
   * Add handler for "OK" button
   * 
   * @return listener that saves the custom parameters and starts the game
   */
  private DialogInterface.OnClickListener AddCustomDialogListener() {
    return new DialogInterface.OnClickListener() {

      @Override
      public void onClick(final DialogInterface dialog, final int which) {
        String sCols = txtColumns.getText().toString();
        String sRows = txtRows.getText().toString();
        String sMines = txtMines.getText().toString();
        // With any field empty, the dialog just closes: nothing is saved and no game starts.
        if (!sCols.equalsIgnoreCase("") && !sRows.equalsIgnoreCase("") && !sMines.equalsIgnoreCase("")) {
          // save data for default
          SharedPreferences share = getPreferences(MODE_PRIVATE);
          SharedPreferences.Editor editor = share.edit();

          // Values are stored before they are checked, so rejected values still refill the dialog
          // next time.
          editor.putString(COLUMN_KEY, sCols);
          editor.putString(ROW_KEY, sRows);
          editor.putString(MINE_KEY, sMines);
          editor.commit();

          Integer nCols, nRows, nMines;
          try {
            nCols = Integer.parseInt(sCols);
            nRows = Integer.parseInt(sRows);
            nMines = Integer.parseInt(sMines);
          } catch (NumberFormatException e) {
            // A value beyond int closes the dialog without a game, as other rejected values do.
            return;
          }

          // Only sizes above 2 and the mine limit gate the start; on failure the dialog closes
          // without a game.
          if ((nRows > 2) && (nCols > 2) && !MinesOverwhelm(nRows, nCols, nMines)) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), GameActivity.class.getName());
            intent.putExtra(COLUMN_KEY, nCols);
            intent.putExtra(ROW_KEY, nRows);
            intent.putExtra(MINE_KEY, nMines);
            // Label is rows first, e.g. "16x30 : 99". It is none of the standard names, so the
            // game treats it as custom.
            intent.putExtra("difficulty", sRows + "x" + sCols + " : " + sMines);
            startActivity(intent);
            finish();
          }
        }
      }
    };
  }

  /**
   * Make field control red-colored
   * 
   * @param view control to highlight with error
   * @param error <code>true</code> make border of view red, <code>false</code> set original border
   */
  private void HighlightError(final View view, final boolean error) {
    if (error) {
      // Tints the field's background drawable; clearColorFilter removes the tint again.
      view.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.DARKEN);
    } else {
      view.getBackground().clearColorFilter();
    }
  }

  /**
   * Update PRESSED state and capture focus from selected widget and set it to specified value.
   * 
   * @param value new value for "selected" state
   */
  private void setSelectedItem(final boolean value) {
    // reset selected previous item
    if (mPreviousSelected != null) {
      // The earlier selection is always cleared, even when value is false.
      mPreviousSelected.setSelected(false);
    }

    View view = getCurrentFocus();
    if (view != null) {
      // set pressed for last focused
      view.setSelected(value);
      // With value false the focused view is deselected and not remembered.
      if (value) {
        mPreviousSelected = view;
      }
    } else {
      // set pressed default item
      mPreviousSelected = findViewById(R.id.diff_easy);
      mPreviousSelected.setSelected(true);
    }
  }
}
