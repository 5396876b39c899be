/*
 * Shows the end-of-game dialog in one of two modes: a name entry panel with OK and Cancel, or a
 * message with restart and menu buttons. The mode comes from the boolean "custom" extra of the
 * launching intent, or from saved state after recreation. It is kept in mCustom so that it
 * survives recreation. Clicking OK or Cancel switches to message mode in place. Restart and menu
 * finish with result codes 1 and 2 and return the activity's own launching intent, to which OK has
 * added the typed name.
 */
package soldario.aiMinesweeper.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import soldario.aiMinesweeper.R;

/**
 * User game over dialog activity.
 */
public class GameOverActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private TextView mMessage;
    private ViewGroup mNicknameGroup;
    /**
     * True while the message and buttons panel is shown, false while the name entry panel is
     * shown; saved under KEY_CUSTOM.
     */
    private boolean mCustom = false;
    private TextView mTextName;
    private ViewGroup mButtonsGroup;
    private View mOk;
    private View mCancel;
    private View mRestart;
    private View mMenu;
    private TextView mNameTitle;
    private static final String KEY_CUSTOM = "custom";

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_game_over);

        // initialize controls
        mOk = findViewById(R.id.ok);
        mOk.setOnClickListener(this);

        mCancel = findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);

        mMenu = findViewById(R.id.buttonRight);
        mMenu.setOnClickListener(this);

        mRestart = findViewById(R.id.buttonLeft);
        mRestart.setOnClickListener(this);

        mNicknameGroup = (ViewGroup)findViewById(R.id.nickname);
        mButtonsGroup = (ViewGroup)findViewById(R.id.buttons);

        mTextName = (TextView)findViewById(R.id.username_edit);
        mTextName.addTextChangedListener(this);
        // The text listener is attached first, so filling in the stored default name already runs
        // afterTextChanged and sets the OK state.
        mTextName.setText(getPreferences().getDefaultUserName(""));

        mNameTitle = (TextView)findViewById(R.id.username_view);
        mMessage = (TextView)findViewById(R.id.message);

        // Saved state takes priority over the intent extra because OK or Cancel may have switched
        // to the message panel after launch.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CUSTOM)) {
            mCustom = savedInstanceState.getBoolean(KEY_CUSTOM);
        } else {
            Bundle extras = this.getIntent().getExtras();
            mCustom = extras != null && extras.getBoolean(KEY_CUSTOM, false);
        }

        // if high score isn't broken, show only information
        if (mCustom) {
            // In message mode only the name panel is hidden; in entry mode the message and
            // restart/menu buttons are hidden instead.
            mNicknameGroup.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.GONE);
            mButtonsGroup.setVisibility(View.GONE);
        }

        // correct the state of button
        mOk.setEnabled(mTextName.getText().length() > 0);
    }

    @Override
    protected void loadSkin(String filepath) {
        super.loadSkin(filepath);

        // Every styled view gets its drawable or text colour again on each skin load, so a skin
        // change restyles the whole dialog.
        mTextName.setBackgroundDrawable(GetDrawable(R.drawable.text_input_selector));

        mMessage.setTextColor(GetColor(R.drawable.game_over_text));
        mNameTitle.setTextColor(GetColor(R.drawable.game_over_text));

        mOk.setBackgroundDrawable(GetDrawable(R.drawable.button_ok_selector));

        mCancel.setBackgroundDrawable(GetDrawable(R.drawable.button_cancel_selector));

        mMenu.setBackgroundDrawable(GetDrawable(R.drawable.button_menu_selector));
        mRestart.setBackgroundDrawable(GetDrawable(R.drawable.button_restart_game_selector));
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View view) {
        final int id = view.getId();
        Intent data = getIntent();
        // The name is written into the launching intent itself, so after OK it stays there and a
        // later restart or menu click returns it, even though the name panel is hidden by then.
        // Cancel skips this, so Cancel followed by restart returns no name unless the launching
        // intent already carried one.
        if (mNicknameGroup.getVisibility() == View.VISIBLE && id != R.id.cancel) {
            data.putExtra("name", mTextName.getText().toString());
        }
        switch (id) {
            case R.id.ok:
            case R.id.cancel:
                // OK and Cancel do not finish the activity; they swap to the message panel and set
                // mCustom so that a recreation keeps that panel.
                mNicknameGroup.setVisibility(View.GONE);
                mButtonsGroup.setVisibility(View.VISIBLE);
                mMessage.setVisibility(View.VISIBLE);
                mCustom = true;
                return;

            case R.id.buttonLeft:
                setResult(1, data);
                break;

            case R.id.buttonRight:
                setResult(2, data);
                break;

            // Any other view finishes the activity without calling setResult.
            default:
                break;
        }

        finish();
    }

    @Override
    protected Drawable getBackground() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    public void afterTextChanged(Editable s) {
        // Keeps OK disabled while the name is empty, for example after the user deletes the last
        // character.
        mOk.setEnabled(mTextName.getText().length() > 0);
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, where it takes priority over the intent extra.
        outState.putBoolean(KEY_CUSTOM, mCustom);
    }
}
