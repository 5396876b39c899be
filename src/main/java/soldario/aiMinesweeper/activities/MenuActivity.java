/*
 * Runs the main menu, which swaps between a main panel and a difficulty panel inside one list
 * view. m_bChooseGameShown records which panel is up, is saved across recreation, and decides what
 * loadSkin redraws and what the back key does. Choosing a difficulty clears any saved game and
 * starts GameActivity with column, row, mine and difficulty extras. Custom instead goes through
 * CustomGameActivity for a result, and an OK result's intent is started as it is. New Game offers
 * a continue dialog when a game is saved. Dialogs are built once per id in onCreateDialog and
 * restyled with the current skin in onPrepareDialog.
 */
package soldario.aiMinesweeper.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import soldario.aiMinesweeper.Difficulty;
import soldario.aiMinesweeper.R;
import soldario.aiMinesweeper.SkinManager;

// ////////////////////////////////////////////////////////
// MenuActivity activity

/**
 * Main application window with lists and button on.
 */
public class MenuActivity extends BaseActivity implements android.view.View.OnClickListener {
    /** The Constant Custom Game parameter: row number. */
    public static final String ROW_KEY = "rows";

    /** The Constant Custom Game parameter: columns number. */
    public static final String COLUMN_KEY = "columns";

    /** The Constant Custom Game parameter: mine number. */
    public static final String MINE_KEY = "mines";

    /** The Constant Game complexity parameter. */
    public static final String DIFFICULTY_KEY = "difficulty";

    /** The btn new game. */
    private ImageButton btnNewGame;

    /** The btn settings. */
    private ImageButton btnSettings;

    /** The btn rules. */
    private ImageButton btnRules;

    /** The btn highscores. */
    private ImageButton btnHighscores;

    /** The btn about. */
    private ImageButton btnAbout;

    /** The btn exit. */
    private ImageButton btnExit;

    /** The btn beginner. */
    private ImageButton btnBeginner;

    /** The btn intermediate. */
    private ImageButton btnIntermediate;

    /** The btn expert. */
    private ImageButton btnExpert;

    /** The btn custom. */
    private ImageButton btnCustom;

    /** The m_menu difficulty. */
    private View m_menuDifficulty;

    /** The m_menu main. */
    private View m_menuMain;

    /** The m_list. */
    private View m_list;

    /** The Constant CHOOSE_MENU. */
    private static final String CHOOSE_MENU = "choosemenu";

    /** Was choose game menu shown or was main menu shown. */
    private boolean m_bChooseGameShown = false;

    /** Show preloader on the resume. */
    private boolean m_bShowProgress = false;

    /**
     * Creates the close dialog.
     * @return the dialog
     */
    private Dialog createCloseDialog() {
        // Builds the exit confirmation from the dialog_exit layout; the layout's own Yes and No
        // views handle clicks instead of builder buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_close_title);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        final View closeContainer = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
        builder.setView(closeContainer);

        // The dialog is created before the listeners are attached so the No handler can capture
        // and dismiss it.
        final Dialog closeDialog = builder.create();

        final View btnYes = closeContainer.findViewById(R.id.buttonLeft);
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If System.exit throws, the menu activity is finished instead.
                try {
                    System.exit(0);
                } catch (Exception e) {
                    MenuActivity.this.finish();
                }
            }
        });

        final View btnNo = closeContainer.findViewById(R.id.buttonRight);
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog.dismiss();
            }
        });

        return closeDialog;
    }

    /**
     * Creates the continue game dialog.
     * @return the dialog
     */
    private Dialog createContinueGameDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.continue_game_title);

        final View container = LayoutInflater.from(this).inflate(R.layout.continue_game, null);
        builder.setView(container);

        final Dialog continueDialog = builder.create();

        final View btnYes = container.findViewById(R.id.buttonLeft);
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Yes resumes play with a plain GameActivity intent that carries none of the
                // new-game extras set by startNewGame.
                MenuActivity.this.Run(GameActivity.class);
                continueDialog.dismiss();
            }
        });

        final View btnNo = container.findViewById(R.id.buttonRight);
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No keeps the saved game for now; it is removed only once a difficulty is picked
                // and startNewGame runs.
                showChooseGameMenu();
                continueDialog.dismiss();
            }
        });

        return continueDialog;
    }

    /**
     * Creates the log dialog.
     * @return the dialog
     */
    private Dialog createLogDialog() {
        // Shown from onCreate on first run; it has no title or icon, only the log_changes layout
        // with an OK that dismisses it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View logContainer = LayoutInflater.from(this).inflate(R.layout.log_changes, null);
        builder.setView(logContainer);

        final Dialog logDialog = builder.create();

        final View btnOk = logContainer.findViewById(R.id.ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logDialog.dismiss();
            }
        });

        return logDialog;
    }

    /**
     * Creates the rules dialog.
     * @return the dialog
     */
    private Dialog createRulesDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_rules_title);
        builder.setIcon(android.R.drawable.ic_dialog_info);

        final View rulesContainer = LayoutInflater.from(this).inflate(R.layout.rules, null);
        builder.setView(rulesContainer);

        final Dialog dialog = builder.create();

        final View btnOk = rulesContainer.findViewById(R.id.ok);
        // The OK background is set here at creation, and onPrepareDialog sets the same background
        // again before every showing.
        btnOk.setBackgroundDrawable(GetDrawable(R.drawable.button_ok_selector));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /*
     * (non-Javadoc)
     * @see soldario.aiMinesweeper.activities.BaseActivity#getBackground()
     */
    @Override
    protected Drawable getBackground() {
        return GetDrawable(R.drawable.background_empty);
    }

    /*
     * (non-Javadoc)
     * @see soldario.aiMinesweeper.activities.BaseActivity#loadSkin(java.lang.String)
     */
    @Override
    protected void loadSkin(String filepath) {
        super.loadSkin(filepath);
        // After the base skin load, the panel currently up is rebuilt so its buttons take the new
        // skin's drawables; which panel is visible does not change.
        if (m_bChooseGameShown) {
            showChooseGameMenu();
        } else {
            showMainMenu();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // Only RESULT_OK is handled here, whatever the request code; the returned intent
            // itself is started as the game launch.
            case Activity.RESULT_OK:
                // turn off continue game, if activity ended with result OK
                getPreferences().removeSaveGame();
                // onActivityResult runs just before the next onResume, so this flag stops that
                // resume from reshowing the list that is hidden while the game starts; onResume
                // clears it again.
                m_bShowProgress = true;
                m_list.setVisibility(View.INVISIBLE);
                startActivity(data); // then run the game
                // The main panel is set again so that returning from the game does not land on the
                // difficulty panel.
                showMainMenu();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Start new game.
     * @param nColumns the n columns
     * @param nRows the n rows
     * @param nMines the n mines
     * @param difficulty the difficulty
     */
    void startNewGame(int nColumns, int nRows, int nMines, int difficulty) {
        // Any saved game is discarded before the new game starts, so at this point the main panel
        // would show New Game rather than Continue.
        getPreferences().removeSaveGame();
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra(COLUMN_KEY, nColumns);
        intent.putExtra(ROW_KEY, nRows);
        intent.putExtra(MINE_KEY, nMines);
        intent.putExtra(DIFFICULTY_KEY, difficulty);
        // Hiding the list keeps the menu out of view during the switch; onResume makes it visible
        // again.
        m_list.setVisibility(View.INVISIBLE);
        startActivity(intent);
        // Resetting to the main panel here means the difficulty panel is not shown when the user
        // comes back from the game.
        showMainMenu();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu);

        m_list = findViewById(R.id.menu_list);
        m_menuMain = findViewById(R.id.menu_main);
        m_menuDifficulty = findViewById(R.id.menu_difficulty);

        btnNewGame = (ImageButton)findViewById(R.id.button_newgame);
        btnNewGame.setOnClickListener(this);
        btnSettings = (ImageButton)findViewById(R.id.button_settings);
        btnSettings.setOnClickListener(this);
        btnRules = (ImageButton)findViewById(R.id.button_rules);
        btnRules.setOnClickListener(this);
        btnHighscores = (ImageButton)findViewById(R.id.button_highscores);
        btnHighscores.setOnClickListener(this);
        btnAbout = (ImageButton)findViewById(R.id.button_about);
        btnAbout.setOnClickListener(this);
        btnExit = (ImageButton)findViewById(R.id.button_exit);
        btnExit.setOnClickListener(this);
        btnBeginner = (ImageButton)findViewById(R.id.button_beginner);
        btnBeginner.setOnClickListener(this);
        btnIntermediate = (ImageButton)findViewById(R.id.button_intermediate);
        btnIntermediate.setOnClickListener(this);
        btnExpert = (ImageButton)findViewById(R.id.button_expert);
        btnExpert.setOnClickListener(this);
        btnCustom = (ImageButton)findViewById(R.id.button_custom);
        btnCustom.setOnClickListener(this);

        // check first run and show version changes
        if (getPreferences().isFirstRun(mApp.getVersionName(), true)) {
            // The change log dialog uses a string resource id as its dialog id; the same id is
            // matched in onCreateDialog and onPrepareDialog.
            showDialog(R.string.log_changes);
        }

        if (savedInstanceState != null) {
            // Restores which panel was up; onResume, loadSkin and the back key all read this flag.
            m_bChooseGameShown = savedInstanceState.getBoolean(CHOOSE_MENU, false);
        }
    }

    // /////////////////////////////////////////////////////
    // activity override functions

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The list stays hidden when onActivityResult has just launched a game; on every other
        // resume it is made visible.
        if (!m_bShowProgress && m_list != null) {
            m_list.setVisibility(View.VISIBLE);
        }

        // The skin is reloaded, which redraws the main panel, only while the main panel is up;
        // with the difficulty panel up nothing is redrawn here.
        if (!m_bChooseGameShown) {
            loadSkin(SkinManager.getCurrent());
        }
        m_bShowProgress = false;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Android calls this once per id and reuses the resulting dialog for later showDialog
        // calls; ids without a case go to the base class.
        Dialog result;
        switch (id) {
            case R.string.log_changes:
                result = createLogDialog();
                break;
            case R.id.id_dialog_close:
                result = createCloseDialog();
                break;
            case R.id.id_dialog_rules:
                result = createRulesDialog();
                break;
            case R.id.id_dialog_continue:
                result = createContinueGameDialog();
                break;
            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * @see soldario.aiMinesweeper.activities.BaseActivity#loadSounds()
     */
    @Override
    protected void loadSounds() {
        super.loadSounds();
        // Each sound is loaded only while its static id field in GameActivity is negative, so ids
        // that are already set stay unchanged on later calls.
        if (GameActivity.sndExplode < 0) {
            GameActivity.sndExplode = loadSound(R.raw.explosion);
        }
        if (GameActivity.sndOpen < 0) {
            GameActivity.sndOpen = loadSound(R.raw.click);
        }
        if (GameActivity.sndMark < 0) {
            GameActivity.sndMark = loadSound(R.raw.button);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: from the difficulty panel it returns to the main panel,
        // otherwise it finishes the menu.
        boolean success = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (m_bChooseGameShown) {
                    showMainMenu();
                } else {
                    finish();
                }
                break;
            default:
                success = super.onKeyDown(keyCode, event);
                break;
        }
        return success;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        View btnYes;
        View btnNo;
        switch (id) {
            // Runs before each showing, so the buttons get drawables from whichever skin is
            // current, even if the skin changed after the dialog was built.
            case R.string.log_changes:
                final View btnOk = dialog.findViewById(R.id.ok);
                btnOk.setBackgroundDrawable(GetDrawable(R.drawable.button_ok_selector));
                break;

            case R.id.id_dialog_close:
                btnYes = dialog.findViewById(R.id.buttonLeft);
                btnYes.setBackgroundDrawable(GetDrawable(R.drawable.button_yes_selector));

                btnNo = dialog.findViewById(R.id.buttonRight);
                btnNo.setBackgroundDrawable(GetDrawable(R.drawable.button_no_selector));
                break;

            case R.id.id_dialog_rules:
                final View okButton = dialog.findViewById(R.id.ok);
                okButton.setBackgroundDrawable(GetDrawable(R.drawable.button_ok_selector));
                break;

            case R.id.id_dialog_continue:
                btnYes = dialog.findViewById(R.id.buttonLeft);
                btnYes.setBackgroundDrawable(GetDrawable(R.drawable.button_yes_selector));

                btnNo = dialog.findViewById(R.id.buttonRight);
                btnNo.setBackgroundDrawable(GetDrawable(R.drawable.button_no_selector));
                break;

            default:
                break;
        }

        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so onCreate can restore which panel was up after recreation.
        outState.putBoolean(CHOOSE_MENU, m_bChooseGameShown);
    }

    // ///////////////////////////////////////////////////////
    // implementation: menu

    /**
     * Executes selected item from menu.
     * @param cls the CLS
     */
    private void Run(Class<?> cls) {
        // Starts the given activity with no extras; used for settings, high scores, about and
        // continuing a saved game.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * Shows choose game mode menu and hide the main menu.
     */
    private void showChooseGameMenu() {
        // The flag is set first so that loadSkin and the back key agree with the panel now shown.
        m_bChooseGameShown = true;
        m_menuMain.setVisibility(View.GONE);
        m_menuDifficulty.setVisibility(View.VISIBLE);

        btnBeginner.setBackgroundDrawable(GetDrawable(R.drawable.menu_game_selector));
        btnBeginner.setImageDrawable(GetDrawable(R.drawable.mnu_beginner));

        btnIntermediate.setBackgroundDrawable(GetDrawable(R.drawable.menu_game_selector));
        btnIntermediate.setImageDrawable(GetDrawable(R.drawable.mnu_intermediate));

        btnExpert.setBackgroundDrawable(GetDrawable(R.drawable.menu_game_selector));
        btnExpert.setImageDrawable(GetDrawable(R.drawable.mnu_expert));

        btnCustom.setBackgroundDrawable(GetDrawable(R.drawable.menu_game_selector));
        btnCustom.setImageDrawable(GetDrawable(R.drawable.mnu_custom));

        // The list padding switches to the selector dimensions here, and showMainMenu sets the
        // menu dimensions back.
        View menuList = findViewById(R.id.menu_list);

        menuList.setPadding((int)GetDimension(R.dimen.selector_left), (int)GetDimension(R.dimen.selector_top),
                (int)GetDimension(R.dimen.selector_right), (int)GetDimension(R.dimen.selector_bottom));
    }

    /**
     * Shows main menu and hide other units
     */
    private void showMainMenu() {
        m_bChooseGameShown = false;
        m_menuDifficulty.setVisibility(View.GONE);
        m_menuMain.setVisibility(View.VISIBLE);

        btnNewGame.setBackgroundDrawable(GetDrawable(R.drawable.menu_main_selector));
        // decide whether there is a game to restore
        if (getPreferences().isGameSaved()) {
            btnNewGame.setImageDrawable(GetDrawable(R.drawable.mnu_continue));
        } else {
            btnNewGame.setImageDrawable(GetDrawable(R.drawable.mnu_newgame));
        }

        btnSettings.setBackgroundDrawable(GetDrawable(R.drawable.menu_main_selector));
        btnSettings.setImageDrawable(GetDrawable(R.drawable.mnu_settings));

        btnRules.setBackgroundDrawable(GetDrawable(R.drawable.menu_main_selector));
        btnRules.setImageDrawable(GetDrawable(R.drawable.mnu_rules));

        btnHighscores.setBackgroundDrawable(GetDrawable(R.drawable.menu_main_selector));
        btnHighscores.setImageDrawable(GetDrawable(R.drawable.mnu_highscores));

        btnAbout.setBackgroundDrawable(GetDrawable(R.drawable.menu_main_selector));
        btnAbout.setImageDrawable(GetDrawable(R.drawable.mnu_about));

        btnExit.setBackgroundDrawable(GetDrawable(R.drawable.menu_main_selector));
        btnExit.setImageDrawable(GetDrawable(R.drawable.mnu_exit));

        m_list.setPadding((int)GetDimension(R.dimen.menu_left), (int)GetDimension(R.dimen.menu_top),
                (int)GetDimension(R.dimen.menu_right), (int)GetDimension(R.dimen.menu_bottom));
    }

    // ///////////////////////////////////////////////////////
    // implementation: menu handlers

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_beginner:
                // Beginner size comes from integer resources. Intermediate is 16 by 16 with 40
                // mines, 40 of 256 cells or about 16 percent. Expert is 30 columns by 16 rows with
                // 99 mines, 99 of 480 cells or about 21 percent.
                startNewGame(getInt(R.integer.def_columns_count), getInt(R.integer.def_rows_count),
                        getInt(R.integer.def_mines_count), Difficulty.Beginner);
                break;

            case R.id.button_intermediate:
                startNewGame(16, 16, 40, Difficulty.Intermediate);
                break;

            case R.id.button_expert:
                startNewGame(30, 16, 99, Difficulty.Expert);
                break;

            case R.id.button_custom:
                // Custom asks CustomGameActivity for a result with request code 1;
                // onActivityResult starts the game intent it returns.
                startActivityForResult(new Intent(this, CustomGameActivity.class), 1);
                break;

            case R.id.button_newgame:
                // With a saved game, the continue dialog decides whether to resume; otherwise the
                // difficulty panel opens directly.
                if (getPreferences().isGameSaved()) {
                    showDialog(R.id.id_dialog_continue);
                } else {
                    showChooseGameMenu();
                }
                break;

            case R.id.button_settings:
                Run(SettingsActivity.class);
                break;

            case R.id.button_rules:
                showDialog(R.id.id_dialog_rules);
                break;

            case R.id.button_highscores:
                Run(TableScoreActivity.class);
                break;

            case R.id.button_about:
                Run(AboutActivity.class);
                break;

            case R.id.button_exit:
                showDialog(R.id.id_dialog_close);
                break;

            default:
                break;
        }
    }

}
