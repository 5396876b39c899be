/*
 * Shows the stored high scores as a list of inflated rows and lets the user clear them, upload
 * them or open a high score web page. The rows are built off the UI thread: fillList starts a
 * worker that reads the scores and posts each player to a Handler, which inflates and adds the
 * row, while mWinnersCount counts the posted rows. loadSkin starts a second thread that waits for
 * that worker to end and then posts one recolor message per row. The application object runs the
 * upload and reports back through the hideProgressBar handler, which refills the list and hides
 * the progress indicator.
 */
package soldario.aiMinesweeper.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import soldario.aiMinesweeper.Difficulty;
import soldario.aiMinesweeper.HighScores;
import soldario.aiMinesweeper.Player;
import soldario.aiMinesweeper.R;
import soldario.aiMinesweeper.SkinManager;
import soldario.aiMinesweeper.SortedPlayerList;
import soldario.aiMinesweeper.TimeFormatter;

/**
 * Display highscores activity.
 */
public class TableScoreActivity extends BaseActivity implements View.OnClickListener {
    public static final int mCount = 10;

    /**
     * Worker started by fillList; the color thread in loadSkin waits on it, so fillList must have
     * run before loadSkin.
     */
    Thread fillListThread;

    private LinearLayout mList;
    private View mProgressBar;
    /**
     * Number of rows posted by the latest fill; the fill worker writes it, and the color thread
     * reads it after that worker has ended.
     */
    private int mWinnersCount;

    /**
     * Registered with the application as the upload callback. When what is 0, obj carries the
     * toast text; any other what is used as a string resource id. Both cases then rebuild the list
     * from the current scores and hide the progress bar.
     */
    private final Handler hideProgressBar = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(TableScoreActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TableScoreActivity.this, msg.what, Toast.LENGTH_SHORT).show();
            }
            fillList();
            mProgressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tablescore);

        mApp.setUploadHighscoreCallback(hideProgressBar);

        mList = (LinearLayout) findViewById(R.id.table_list);
        mList.setVerticalFadingEdgeEnabled(false);
        mList.setHorizontalFadingEdgeEnabled(false);
        mProgressBar = findViewById(R.id.progressbar);
        // An upload started earlier may still be running when this screen opens, so the indicator
        // is shown for it too.
        if (mApp.isHighscoreUploading()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        fillList();
        findViewById(R.id.buttonRight).setOnClickListener(this);
        findViewById(R.id.buttonLeft).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean bSuccess = super.onCreateOptionsMenu(menu);
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.highscore, menu);
        return bSuccess;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;

        switch (item.getItemId()) {
            case R.id.menu_publish:
                // getActiveNetworkInfo returns null when no network is active, so both null and
                // not-connected lead to the unavailable toast.
                final NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    Toast.makeText(this, R.string.http_post_network_is_not_available, Toast.LENGTH_SHORT).show();
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The progress bar stays visible until the upload result arrives through
                    // hideProgressBar.
                    mApp.uploadHighscore();
                }
                break;
            case R.id.menu_highscores:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The user id is appended directly to the base URL from resources.
                intent.setData(Uri.parse(getString(R.string.highscore_url) + m_preferences.getUserId()));
                startActivity(intent);
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    @Override
    protected void loadSkin(String skin) {
        super.loadSkin(skin);

        findViewById(R.id.buttonRight).setBackgroundDrawable(GetDrawable(R.drawable.button_ok_selector));
        findViewById(R.id.buttonLeft).setBackgroundDrawable(GetDrawable(R.drawable.button_clear_selector));

        // The margins are set on the list's parent, and its layout params are changed in place.
        View parent = (View) mList.getParent();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
        params.setMargins((int) GetDimension(R.dimen.highscore_left),
                (int) GetDimension(R.dimen.highscore_top),
                (int) GetDimension(R.dimen.highscore_right),
                (int) GetDimension(R.dimen.highscore_bottom));

        // Recolors the row at index arg1 by reapplying its padding, background and text colors.
        final Handler setColorHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                View container = mList.getChildAt(msg.arg1);
                setPlayerColors(container);
            }
        };

        // Both handlers post to the same looper. All add-row messages are sent before
        // fillListThread ends, so the recolor messages for rows 0..count-1 queue behind them and
        // getChildAt finds each row.
        Thread setColorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // wait until the list has been filled
                while (fillListThread.isAlive()) {
                }

                // Read only after the worker has ended, so it holds the final number of posted
                // rows.
                int count = mWinnersCount;

                for (int i = 0; i < count; i++) {
                    Message msg = new Message();
                    msg.arg1 = i;
                    setColorHandler.sendMessage(msg);
                }
            }
        });
        setColorThread.start();

        ImageView imgScore = (ImageView) findViewById(R.id.imgHighscores);
        imgScore.setImageDrawable(SkinManager.getDrawable(this, R.drawable.highscores));
    }

    /**
     * Fill list with best users.
     */
    private void fillList() {
        // Created on the thread that calls fillList, so rows are inflated and added on that
        // thread's looper and not in the worker.
        final Handler addview = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mList.addView(getView((Player) msg.obj), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        };

        // Old rows are removed before the worker starts, so new rows are never appended after
        // stale ones.
        mList.removeAllViews();

        fillListThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HighScores scores = mApp.getHighScores();

                if (scores != null) {
                    // Reset only when scores exist; each posted player adds one to the count.
                    mWinnersCount = 0;

                    // Keys are read in the order Beginner, Intermediate, Expert, so rows appear
                    // grouped by key in that order.
                    for (Integer key : new Integer[] { Difficulty.Beginner, Difficulty.Intermediate, Difficulty.Expert }) {
                        SortedPlayerList players = scores.getPlayers(key);

                        for (Player player : players) {
                            Message msg = new Message();
                            msg.obj = player;
                            addview.sendMessage(msg);
                            mWinnersCount++;
                        }
                    }
                }
            }
        });
        fillListThread.start();
    }

    @Override
    protected Drawable getBackground() {
        return SkinManager.getDrawable(TableScoreActivity.this, R.drawable.background_empty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonLeft:
                // The button's view id doubles as the dialog id that onCreateDialog matches.
                showDialog(v.getId());
                break;
            case R.id.buttonRight:
                finish();
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;

        switch (id) {
            case R.id.buttonLeft:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dlg_clear_title);
                builder.setMessage(R.string.dlg_clear_body);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // Clearing the stored scores, resetting the count and removing the rows
                        // keep the data, the counter and the list in agreement without a refill.
                        HighScores scores = mApp.getHighScores();

                        scores.clear();
                        mWinnersCount = 0;
                        if (mList != null) {
                            mList.removeAllViews();
                            mList.invalidate();
                        }
                    }
                });
                // A null listener makes No just dismiss the dialog.
                builder.setNegativeButton(android.R.string.no, null);
                result = builder.create();
                break;

            default:
                result = super.onCreateDialog(id);
                break;
        }

        return result;
    }

    /**
     * Inflates one row without a parent and fills in the nickname, date, difficulty, time and
     * place, applying the skin's text sizes and colors.
     */
    public View getView(Player player) {
        View container = LayoutInflater.from(this).inflate(R.layout.tablerow, null);

        TextView txtName = (TextView) container.findViewById(R.id.row_nickname);
        txtName.setText(player.getNickname());
        txtName.setTextSize(this.GetDimension(R.dimen.highscore_first_line_size));
        txtName.setTextColor(SkinManager.getColor(this, R.drawable.table_row_name_color));

        TextView date = (TextView) container.findViewById(R.id.row_date);
        // All three fields come from the same argument: a two-digit day, the abbreviated month
        // name in the default locale and a two-digit year.
        date.setText(String.format("%1$td %1$tb %1$ty", player.getDate()));
        date.setTextSize(this.GetDimension(R.dimen.highscore_second_line_size));
        date.setTextColor(SkinManager.getColor(this, R.drawable.table_row_secondline_color));

        TextView difficulty = (TextView) container.findViewById(R.id.row_difficulty);
        difficulty.setText(Difficulty.toString(player.getDifficulty()));
        difficulty.setTextSize(this.GetDimension(R.dimen.highscore_second_line_size));
        difficulty.setTextColor(SkinManager.getColor(this, R.drawable.table_row_secondline_color));

        TextView time = (TextView) container.findViewById(R.id.row_time);
        time.setText(TimeFormatter.FormatTimer(player.getTime()));
        time.setTextSize(this.GetDimension(R.dimen.highscore_second_line_size));
        time.setTextColor(SkinManager.getColor(this, R.drawable.table_row_secondline_color));

        TextView txtPlace = (TextView) container.findViewById(R.id.row_place);
        int place = player.getPlace();
        // A negative place hides the place view entirely; zero or more is formatted with
        // player_place_format.
        if (place >= 0) {
            txtPlace.setText(getString(R.string.player_place_format, player.getPlace()));
            txtPlace.setTextSize(this.GetDimension(R.dimen.highscore_place_size));
            txtPlace.setTextColor(SkinManager.getColor(this, R.drawable.table_row_name_color));
        } else {
            txtPlace.setVisibility(View.GONE);
        }

        return container;
    }

    /**
     * Reapplies padding, the item background and text colors to a row that already exists;
     * loadSkin uses it through its handler to restyle rows after a skin load.
     */
    private void setPlayerColors(View container) {
        int padding = (int) GetDimension(R.dimen.highscore_padding);
        container.setPadding(padding, 0, padding, 0);
        container.setBackgroundDrawable(GetDrawable(R.drawable.highscore_item_selector));
        TextView txtName = (TextView) container.findViewById(R.id.row_nickname);
        txtName.setTextColor(SkinManager.getColor(this, R.drawable.table_row_name_color));

        TextView date = (TextView) container.findViewById(R.id.row_date);
        date.setTextColor(SkinManager.getColor(this, R.drawable.table_row_secondline_color));

        TextView difficulty = (TextView) container.findViewById(R.id.row_difficulty);
        difficulty.setTextColor(SkinManager.getColor(this, R.drawable.table_row_secondline_color));

        TextView time = (TextView) container.findViewById(R.id.row_time);
        time.setTextColor(SkinManager.getColor(this, R.drawable.table_row_secondline_color));

        TextView place = (TextView) container.findViewById(R.id.row_place);
        place.setTextColor(SkinManager.getColor(this, R.drawable.table_row_name_color));
    }
}
