/*
 * Shows a form for a custom board's columns, rows and mine count. Every edit revalidates all three
 * fields, flags the bad ones and enables OK only when all pass. The last entered values are kept
 * in this activity's private preferences and loaded again on each skin load. OK returns an Intent
 * with the board size, the mine count and the Custom difficulty. Any other button closes the
 * screen with no result.
 */
package soldario.aiMinesweeper.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import soldario.aiMinesweeper.Difficulty;
import soldario.aiMinesweeper.MinesweeperApplication;
import soldario.aiMinesweeper.R;
import soldario.aiMinesweeper.SkinManager;

/**
 * Registered as the TextWatcher for all three fields, so any edit reruns the full validation.
 */
public class CustomGameActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
  private EditText txtColumns;
  private EditText txtRows;
  private EditText txtMines;

  private View btnOk;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // setting content view
    setContentView(R.layout.game_custom);

    this.txtColumns = (EditText)findViewById(R.id.custom_columns);
    this.txtRows = (EditText)findViewById(R.id.custom_rows);
    this.txtMines = (EditText)findViewById(R.id.custom_mines);
    this.txtColumns.addTextChangedListener(this);
    this.txtRows.addTextChangedListener(this);
    this.txtMines.addTextChangedListener(this);

    this.btnOk = findViewById(R.id.buttonLeft);
    this.btnOk.setOnClickListener(this);
    findViewById(R.id.buttonRight).setOnClickListener(this);
  }

  @Override
  protected void loadSkin(String skin) {
    super.loadSkin(skin);

    // Activity.getPreferences(int) returns this activity's private SharedPreferences, not the base
    // class's MinesweeperPreferences. Values are stored as strings, with integer resources as
    // defaults. Each setText fires afterTextChanged, which uses btnOk; onCreate sets btnOk before
    // onResume reaches here.
    final SharedPreferences share = getPreferences(0);
    final Resources res = getResources();
    this.txtColumns.setText(share.getString("columns", Integer.toString(res.getInteger(R.integer.def_columns_count))));
    this.txtColumns.setBackgroundDrawable(GetDrawable(R.drawable.text_input_selector));
    this.txtRows.setText(share.getString("rows", Integer.toString(res.getInteger(R.integer.def_rows_count))));
    this.txtRows.setBackgroundDrawable(GetDrawable(R.drawable.text_input_selector));
    this.txtMines.setText(share.getString("mines", Integer.toString(res.getInteger(R.integer.def_mines_count))));
    this.txtMines.setBackgroundDrawable(GetDrawable(R.drawable.text_input_selector));

    final TextView txtColumnsTitle = (TextView)findViewById(R.id.custom_columns_title);
    final TextView txtRowsTitle = (TextView)findViewById(R.id.custom_rows_title);
    final TextView txtMinesTitle = (TextView)findViewById(R.id.custom_mines_title);

    txtColumnsTitle.setTextColor(SkinManager.getColor(this, R.drawable.custom_game_text_color));
    txtColumnsTitle.setTextSize(GetDimension(R.dimen.custom_game_text));
    txtRowsTitle.setTextColor(SkinManager.getColor(this, R.drawable.custom_game_text_color));
    txtRowsTitle.setTextSize(GetDimension(R.dimen.custom_game_text));
    txtMinesTitle.setTextColor(SkinManager.getColor(this, R.drawable.custom_game_text_color));
    txtMinesTitle.setTextSize(GetDimension(R.dimen.custom_game_text));

    this.btnOk.setBackgroundDrawable(GetDrawable(R.drawable.button_ok_selector));
    findViewById(R.id.buttonRight).setBackgroundDrawable(GetDrawable(R.drawable.button_cancel_selector));
  }

  /**
   * Null means loadSkin clears the window background for this screen.
   */
  @Override
  protected Drawable getBackground() {
    return null;
  }

  /**
   * Ignores which field changed and checks all three. A field passes when it is non-empty and
   * parses as an int. Columns and rows must also be above their MIN constant and at most their
   * MAX. Mines must pass MinesOverwhelm against the parsed rows and columns.
   */
  public void afterTextChanged(Editable s) {
    int nRows = 0;
    int nCols = 0;
    // The 999 default is never accepted on its own: an empty mine field is flagged by the length
    // check.
    int nMines = 999;
    boolean bError = false;
    boolean bMinesError = false;
    boolean bValid = true;

    String strValue = null;
    if (this.txtColumns != null) {
      strValue = this.txtColumns.getText().toString();
      // Preset to error so that only a passing parse and range check clears it.
      bError = true;
      try {
        if (strValue.length() > 0) {
          nCols = Integer.parseInt(strValue);
        }

        if ((strValue.length() > 0) && (nCols > MinesweeperApplication.COLUMNS_MIN) && (nCols <= MinesweeperApplication.COLUMNS_MAX)) {
          bError = false;
        } else {
          bError = true;
        }
      } catch (NumberFormatException nfe) {
        bError = true;
      }

      HighlightError(this.txtColumns, bError);

      if (bError) {
        bValid = false;
      }

      this.txtColumns.invalidate();
    }
    if (this.txtRows != null) {
      strValue = this.txtRows.getText().toString();
      bError = true;
      try {
        if (strValue.length() > 0) {
          nRows = Integer.parseInt(strValue);
        }

        if ((strValue.length() > 0) && (nRows > MinesweeperApplication.ROWS_MIN) && (nRows <= MinesweeperApplication.ROWS_MAX)) {
          bError = false;
        } else {
          bError = true;
        }
      } catch (NumberFormatException nfe) {
        bError = true;
      }

      HighlightError(this.txtRows, bError);

      if (bError) {
        bValid = false;
      }

      this.txtRows.invalidate();
    }
    if (this.txtMines != null) {
      strValue = this.txtMines.getText().toString();
      bError = true;
      try {
        if (strValue.length() > 0) {
          nMines = Integer.parseInt(strValue);
        }

        // Uses nRows and nCols even when they failed their own checks. If either is empty it stays
        // 0, so the mine field is flagged too.
        bMinesError = MinesOverwhelm(nRows, nCols, nMines);
        if ((strValue.length() > 0) && !bMinesError) {
          bError = false;
        } else {
          bError = true;
        }
      } catch (NumberFormatException nfe) {
        bError = true;
      }

      HighlightError(this.txtMines, bError);

      if (bError) {
        bValid = false;
      }

      this.txtMines.invalidate();
    }

    // OK is enabled only when no field set bValid to false.
    this.btnOk.setEnabled(bValid);
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  /**
   * Returns false only when rows > 1, cols > 1 and 0 < mines <= (cols-1)*(rows-1). For a 9x9 board
   * the limit is 8*8 = 64, so 64 mines pass and 65 are rejected.
   */
  private boolean MinesOverwhelm(int nRows, int nCols, int nMines) {
    return !(((nRows > 1) && (nCols > 1)) & ((nMines <= ((nCols - 1) * (nRows - 1))) && (nMines > 0)));
  }

  /**
   * Errors are shown only through the view's selected state, with no message text.
   */
  private void HighlightError(View view, boolean state) {
    view.setSelected(state);
  }

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.buttonLeft: {
        int nCols = 0;
        int nRows = 0;
        int nMines = 0;
        final String sCols = this.txtColumns.getText().toString();
        final String sRows = this.txtRows.getText().toString();
        final String sMines = this.txtMines.getText().toString();
        // The values are saved before the range checks, so a rejected entry is still stored and
        // shown again next time.
        if ((sCols.length() > 0) && (sRows.length() > 0) && (sMines.length() > 0)) {
          final SharedPreferences share = getPreferences(0);
          final SharedPreferences.Editor editor = share.edit();
          editor.putString("columns", sCols);
          editor.putString("rows", sRows);
          editor.putString("mines", sMines);
          editor.commit();
          nCols = Integer.parseInt(sCols);
          nRows = Integer.parseInt(sRows);
          nMines = Integer.parseInt(sMines);
          // Checks the lower bounds for rows and columns and the mine limit again. If the check
          // fails, nothing happens and the screen stays open.
          if ((nRows > MinesweeperApplication.ROWS_MIN) && (nCols > MinesweeperApplication.COLUMNS_MIN) && !MinesOverwhelm(nRows, nCols, nMines)) {
            final Intent data = new Intent();
            data.putExtra(MenuActivity.COLUMN_KEY, nCols);
            data.putExtra(MenuActivity.ROW_KEY, nRows);
            data.putExtra(MenuActivity.MINE_KEY, nMines);
            data.setClassName(getPackageName(), GameActivity.class.getName());
            // A custom board always carries the Custom difficulty and names GameActivity as the
            // target class.
            data.putExtra(MenuActivity.DIFFICULTY_KEY, Difficulty.Custom);
            setResult(RESULT_OK, data);
            finish();
          }
        }

        break;
      }

      // Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED and no
      // data.
      default: {
        finish();

        break;
      }
    }
  }
}
