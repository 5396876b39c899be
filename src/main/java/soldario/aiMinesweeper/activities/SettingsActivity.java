/*
 * Shows a settings screen whose check boxes and two seek bars write straight into the preferences
 * object each time the user changes them. onCreate binds the views, attaches the listeners and
 * hides the controls that the device's touch or navigation hardware cannot use. onResume then
 * loads the stored values into the controls. The initializing flag is raised around both steps so
 * the check box listeners do not write values back while the controls are being set up. loadSkin
 * restyles the title, the items and the seek bars from the current skin's resources.
 */
package soldario.aiMinesweeper.activities;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import soldario.aiMinesweeper.MinesweeperPreferences;
import soldario.aiMinesweeper.R;
import soldario.aiMinesweeper.views.CheckboxTwoLineView;
import soldario.aiMinesweeper.views.SeekBarView;

/**
 * Application settings.
 */
public class SettingsActivity extends BaseActivity implements SeekBarView.OnSeekBarViewChangeListener,
        View.OnClickListener {
    /**
     * Shows sensitivity with one decimal place in the default locale; a value of 2 appears as 2.0
     * where the locale uses a decimal point.
     */
    private final static String c_valueFormat = "%.1f";
    private CheckboxTwoLineView chkTrackball;
    private CheckboxTwoLineView chkVibro;
    private CheckboxTwoLineView chkAnimation;
    private CheckboxTwoLineView chkLongpress;
    private CheckboxTwoLineView chkSound;
    private SeekBarView sbSensivity;
    private TextView txtSensivity;
    private TextView txtValue;
    /**
     * Labels for the cell size bar; the bar's position is used directly as an index into this
     * array.
     */
    private String[] arrCellSizes;
    private SeekBarView sbCellSize;
    private TextView txtCellSize;
    private TextView txtCellValue;
    private View splitterSensivity;
    /**
     * True while onCreate or onResume is setting up controls; the check box listeners ignore any
     * change made then.
     */
    private boolean initializing = false;
    private ViewGroup gSettings;
    private ImageView imgTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Raised for the whole setup, so a check change fired while the layout and listeners are
        // attached never reaches the preferences.
        initializing = true;

        setContentView(R.layout.settings);

        final Configuration conf = getResources().getConfiguration();

        arrCellSizes = getResources().getStringArray(R.array.cell_sizes);

        imgTitle = (ImageView) findViewById(R.id.settings_title);

        chkTrackball = (CheckboxTwoLineView) findViewById(R.id.chkTrackball);
        // Each check box listener writes its own setting immediately, except while initializing is
        // true.
        chkTrackball.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!initializing) {
                    getPreferences().setCursorEnabled(isChecked);
                }
            }
        });

        chkVibro = (CheckboxTwoLineView) findViewById(R.id.chkVibro);
        chkVibro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!initializing) {
                    getPreferences().setVibrationEnabled(isChecked);
                }
            }
        });

        chkAnimation = (CheckboxTwoLineView) findViewById(R.id.chkAnimation);
        chkAnimation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!initializing) {
                    getPreferences().setAnimationEnabled(isChecked);
                }
            }
        });

        chkLongpress = (CheckboxTwoLineView) findViewById(R.id.chkLongpress);
        chkLongpress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!initializing) {
                    getPreferences().setLongPressEnabled(isChecked);
                }
            }
        });

        chkSound = (CheckboxTwoLineView) findViewById(R.id.chkSound);
        chkSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!initializing) {
                    getPreferences().setSoundEnabled(isChecked);
                }
            }
        });

        sbSensivity = (SeekBarView) findViewById(R.id.seekSensivity);
        sbSensivity.setOnSeekBarChangeListener(this);

        sbCellSize = (SeekBarView) findViewById(R.id.seekCellSize);
        sbCellSize.setOnSeekBarChangeListener(this);
        // A step of 1 and a maximum of length - 1 keep the bar's positions equal to the valid
        // indexes of arrCellSizes; with three labels the bar takes 0, 1 or 2.
        sbCellSize.setIncrementValue(1f);
        sbCellSize.setMaximumValue(arrCellSizes.length - 1);

        gSettings = (ViewGroup) findViewById(R.id.settings_list);
        splitterSensivity = findViewById(R.id.spliterSensivity);
        txtSensivity = (TextView) findViewById(R.id.txtSensivity);
        txtValue = (TextView) findViewById(R.id.value);
        findViewById(R.id.spliterCellSize);
        txtCellSize = (TextView) findViewById(R.id.txtCellSize);
        txtCellValue = (TextView) findViewById(R.id.valueCellSize);

        // Without a touch screen the long press option is hidden, and GONE also frees its space in
        // the layout.
        if (conf.touchscreen == Configuration.TOUCHSCREEN_NOTOUCH) {
            chkLongpress.setVisibility(View.GONE);
        }

        // The masked test passes only when every bit of NAVIGATION_TRACKBALL is set in
        // conf.navigation; otherwise the trackball option and the whole sensitivity row (label,
        // value, bar and splitter) are hidden.
        if ((conf.navigation & Configuration.NAVIGATION_TRACKBALL) != Configuration.NAVIGATION_TRACKBALL) {
            chkTrackball.setVisibility(View.GONE);
            txtValue.setVisibility(View.GONE);
            txtSensivity.setVisibility(View.GONE);
            sbSensivity.setVisibility(View.GONE);
            splitterSensivity.setVisibility(View.GONE);
        }

        findViewById(R.id.save).setOnClickListener(this);

        // From here on the check box listeners write to the preferences; onResume raises the flag
        // again while it loads stored values.
        initializing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setChecked fires the check box listeners; with the flag raised they do not write the
        // values just read back to the preferences.
        initializing = true;
        MinesweeperPreferences pref = getPreferences();
        chkTrackball.setChecked(pref.isCursorEnabled());
        chkVibro.setChecked(pref.isVibrationEnabled());
        chkLongpress.setChecked(pref.isLongPressEnabled());
        chkAnimation.setChecked(pref.isAnimationEnabled());
        chkSound.setChecked(pref.isSound());

        sbSensivity.setProgress(getPreferences().getSensitivity());
        txtValue.setText(String.format(c_valueFormat, pref.getSensitivity()));

        // The stored cell size must lie in 0..arrCellSizes.length - 1 because it indexes the label
        // array directly; a larger value would throw ArrayIndexOutOfBoundsException.
        sbCellSize.setProgress(getPreferences().getCellSize());
        txtCellValue.setText(arrCellSizes[getPreferences().getCellSize()]);

        initializing = false;
    }

    @Override
    protected void loadSkin(String skin) {
        super.loadSkin(skin);

        imgTitle.setImageDrawable(GetDrawable(R.drawable.settings_title));

        // Each check box row is restyled through loadItemSkin, which skips any row that is still
        // null.
        loadItemSkin(chkTrackball);
        loadItemSkin(chkVibro);
        loadItemSkin(chkLongpress);
        loadItemSkin(chkSound);
        loadItemSkin(chkAnimation);

        // Each seek bar block runs only once its field is set; both bars get the same background,
        // progress and thumb selectors, and their labels get the settings text color.
        if (sbSensivity != null) {
            sbSensivity.setBackgroundDrawable(GetDrawable(R.drawable.seekbar_selector));
            sbSensivity.setProgressDrawable(GetDrawable(R.drawable.seekbar_progress_selector));
            sbSensivity.setThumb(GetDrawable(R.drawable.seekbar_thumb_selector));

            txtValue.setTextColor(GetColor(R.drawable.settings_text_color));
            txtSensivity.setTextColor(GetColor(R.drawable.settings_text_color));
        }

        if (sbCellSize != null) {
            sbCellSize.setBackgroundDrawable(GetDrawable(R.drawable.seekbar_selector));
            sbCellSize.setProgressDrawable(GetDrawable(R.drawable.seekbar_progress_selector));
            sbCellSize.setThumb(GetDrawable(R.drawable.seekbar_thumb_selector));

            txtCellValue.setTextColor(GetColor(R.drawable.settings_text_color));
            txtCellSize.setTextColor(GetColor(R.drawable.settings_text_color));
        }

        gSettings.setPadding((int) GetDimension(R.dimen.settings_item_margin_left), 0,
                (int) GetDimension(R.dimen.settings_title_margin_right), 0);

        findViewById(R.id.save).setBackgroundDrawable(GetDrawable(R.drawable.button_ok_selector));
    }

    /**
     * Restyles one two-line check box: the splitter margins, the title and description colors, the
     * check mark selector and the left padding all come from the current skin.
     */
    private void loadItemSkin(CheckboxTwoLineView checkBoxLayout) {
        if (checkBoxLayout != null) {
            // The splitter's layout params are changed and then set back on the view so the new
            // top and bottom margins take effect.
            final RelativeLayout.LayoutParams params = checkBoxLayout.getSplitterLayoutParams();
            params.setMargins(0, (int) GetDimension(R.dimen.settings_item_margin_top), 0,
                    (int) GetDimension(R.dimen.settings_item_margin_bottom));
            checkBoxLayout.setSplitterLayoutParams(params);

            checkBoxLayout.setTextColor(
                    this.GetColor(R.drawable.settings_text_color),
                    this.GetColor(R.drawable.settings_text_description_color));
            checkBoxLayout.setButtonDrawable(GetDrawable(R.drawable.check_selector));

            checkBoxLayout.setPadding((int) GetDimension(R.dimen.checkbox_padding_left), 0, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Save only closes the screen, since every control has already written its value
                // to the preferences as it changed.
                finish();
                break;
        }
    }

    @Override
    public void onProgressChanged(final SeekBarView seekbar, float progress) {
        // Both seek bars share this listener and are told apart by view id.
        switch (seekbar.getId()) {
            case R.id.seekSensivity:
                // The seek bar listener is attached before txtValue is bound in onCreate, so the
                // null check skips any change reported before then.
                if (txtValue != null) {
                    txtValue.setText(String.format(c_valueFormat, progress));
                    getPreferences().setSensitivity(sbSensivity.getProgress());
                }
                break;
            case R.id.seekCellSize:
                // Progress is a float, so the bound check keeps the cast index inside the array:
                // with three labels, 2.0 shows arrCellSizes[2] while 3.0 is skipped. txtCellValue
                // may likewise still be null when setMaximumValue runs in onCreate.
                if (txtCellValue != null && arrCellSizes.length > progress) {
                    txtCellValue.setText(arrCellSizes[(int) progress]);
                    getPreferences().setCellSize((int) sbCellSize.getProgress());
                }
                break;
        }
    }

    /**
     * Plain background drawable for this screen.
     */
    @Override
    protected Drawable getBackground() {
        return this.GetDrawable(R.drawable.background_empty);
    }
}
