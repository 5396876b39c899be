/*
 * Runs the main menu: five menu buttons share one click handler, which either starts another
 * screen or shows one of two managed dialogs. It also keeps one button visibly selected. After
 * resume and after each key release, the selection moves to whichever view has focus, or to the
 * new-game button when nothing has focus. The last selected view is kept in a field so its
 * highlight can be cleared on the next move.
 */
package soldario.aiMinesweeper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import soldario.aiMinesweeper.activities.AboutActivity;

public class MainMenuActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Диалог на закрытие игры
	 */
	private static final int DIALOG_CLOSE = 0;

	/**
	 * Правила игры
	 */
	private static final int DIALOG_RULES = 1;

	/*
	 * Кнопка выбранная ранее
	 */
	private View mPreviousSelected = null;

	/**
	 * Every lookup is cast to ImageButtonView, so the menu layout must declare each of these five
	 * ids with that class or the cast fails at startup.
	 */
	@SuppressWarnings("javadoc")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu);

		// Устанавливаем обработчик нажатия на кнопку 'Новая игра'.
		ImageButtonView button = (ImageButtonView) findViewById(R.id.game_new);
		button.setOnClickListener(this);

		// Устанавливаем обработчик нажатия на кнопку 'Правила игры'.
		button = (ImageButtonView) findViewById(R.id.game_rules);
		button.setOnClickListener(this);

		// Устанавливаем обработчик нажатия на кнопку 'Результаты'.
		button = (ImageButtonView) findViewById(R.id.game_highscore);
		button.setOnClickListener(this);

		// Устанавливаем обработчик нажатия на кнопку 'Об авторе'.
		button = (ImageButtonView) findViewById(R.id.game_about);
		button.setOnClickListener(this);

		// Устанавливаем обработчик нажатия на кнопку 'Выход'.
		button = (ImageButtonView) findViewById(R.id.game_exit);
		button.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// The highlight is set before the base resume runs; if no view has focus, it falls back to
		// the new-game button.
		setSelectedItem(true);
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The framework calls this once per id and reuses the built dialog on later showDialog
		// calls; unknown ids go to the base implementation.
		Dialog result = null;
		AlertDialog.Builder builder;

		switch (id) {

		case DIALOG_CLOSE:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dlg_close_title);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(R.string.dlg_close_msg);

			builder.setPositiveButton(R.string.dlg_close_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirming finishes this activity; the negative button's listener is
							// empty, so that button only dismisses the dialog.
							finish();
						}
					});

			builder.setNegativeButton(R.string.dlg_close_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			result = builder.create();
			break;

		case DIALOG_RULES:
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dlg_rules_title);
			builder.setIcon(android.R.drawable.ic_dialog_info);

			LayoutInflater factory = LayoutInflater.from(this);
			// The whole rules layout is inflated without a parent, but only its rules_root view is
			// given to the dialog.
			final View textEntryView = factory.inflate(R.layout.rules, null);
			View root = textEntryView.findViewById(R.id.rules_root);
			builder.setView(root);

			builder.setPositiveButton(R.string.dlg_rules_close,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			result = builder.create();
			break;

		default:
			result = super.onCreateDialog(id);
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	// Обработчики нажатий на пункты меню.
	public void onClick(View v) {
		Intent intent;
		// Ids other than the five menu buttons fall through with no action.
		switch (v.getId()) {
		case R.id.game_new:
			intent = new Intent();
			intent.setClass(this, ChooseGameActivity.class);
			startActivity(intent);
			break;
		case R.id.game_rules:
			showDialog(DIALOG_RULES);
			break;
		case R.id.game_highscore:
			intent = new Intent();
			intent.setClass(this, TableScoreActivity.class);
			startActivity(intent);
			break;
		case R.id.game_about:
			intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.game_exit:
			showDialog(DIALOG_CLOSE);
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The base result is returned unchanged; the refresh runs on every key release so the
		// selected look follows focus moved with the keypad.
		boolean res = super.onKeyUp(keyCode, event);
		setSelectedItem(true);
		return res;
	}

	/**
	 * Clears the old highlight, then marks the focused view. The field is updated only when
	 * selected is true, so a false call unmarks the focused view without remembering it. With no
	 * focused view, the new-game button is selected and remembered whatever the argument.
	 */
	private void setSelectedItem(boolean selected) {

		if (mPreviousSelected != null) {
			mPreviousSelected.setSelected(false);
		}

		View wgt = getCurrentFocus();

		if (wgt != null) {
			wgt.setSelected(selected);
			if (selected) {
				mPreviousSelected = wgt;
			}

		} else {
			mPreviousSelected = findViewById(R.id.game_new);
			mPreviousSelected.setSelected(true);
		}
	}
}
