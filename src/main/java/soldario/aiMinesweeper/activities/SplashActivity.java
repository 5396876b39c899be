/*
 * Shows a logo and, after a two second delay, opens the main menu. If oldVersionInstalled reports
 * true, it shows a dialog instead, whose buttons open the market or the system uninstall prompt,
 * or exit. The delay runs on a Handler created on the main thread. The static mStop flag, cleared
 * in onCreate and set in onDestroy, keeps the delayed task from opening the menu after the splash
 * has been destroyed.
 */
package soldario.aiMinesweeper.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import soldario.aiMinesweeper.R;

import java.io.File;

/**
 * Splash screen activity.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    private static final int DLG_UNINSTALL = 0;
    /**
     * Static, so it outlives an instance; onCreate resets it to false before each new timer so a
     * flag left by an earlier destroyed splash does not block the menu.
     */
    private static boolean mStop = false;
    /**
     * Delay in milliseconds before GameRunnable runs.
     */
    private final int SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        if (oldVersionInstalled()) {
            showDialog(DLG_UNINSTALL);
        } else {
            mStop = false;
            new Handler().postDelayed(new GameRunnable(), SPLASH_TIME);
        }
    }

    /**
     * Check old version of application.
     * 
     * @return true if the webview database exists and is not writable, or the check could not be done
     */
    private boolean oldVersionInstalled() {
        boolean result = true;
        Application app = this.getApplication();
        if (app != null) {
            try {
                File file = app.getDatabasePath("webview.db");
                if (file.exists() && !file.canWrite()) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void loadSkin(String skin) {
        super.loadSkin(skin);
        ImageView imgView = (ImageView) findViewById(R.id.sphLogo);

        imgView.setImageDrawable(GetDrawable(R.drawable.logo));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;

        if (id == DLG_UNINSTALL) {
            // Read once when the dialog is built and captured for the positive button's handler.
            final boolean marketInstalled = mApp.isAndroidMarketInstalled();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.uninstall_message_title);
            builder.setMessage(R.string.uninstall_message_body);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton(R.string.uninstall_button_market, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // With a market app present, the button opens the market query URI from
                    // resources; otherwise a package: URI for this app with ACTION_DELETE brings
                    // up the system uninstall prompt.
                    if (marketInstalled) {
                        Intent install = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_query)));
                        startActivity(install);
                    } else {
                        Uri uninstallUri = Uri.fromParts("package", getPackageName(), null);
                        Intent intent = new Intent(Intent.ACTION_DELETE, uninstallUri);
                        startActivity(intent);
                    }
                }
            });
            builder.setNegativeButton(R.string.uninstall_button_exit, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Ends the whole process at once instead of only finishing this activity.
                    System.exit(0);
                }
            });
            dlg = builder.create();
        } else {
            dlg = super.onCreateDialog(id);
        }

        return dlg;
    }

    @Override
    protected void onDestroy() {
        // Set before the base teardown so a GameRunnable still pending on the handler does not
        // start the menu.
        mStop = true;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the skin background to the window's decor view after a configuration change.
        this.getWindow().getDecorView().setBackgroundDrawable(getBackground());
    }

    /**
     * Splash screen timer.
     */
    private class GameRunnable implements Runnable {
        @Override
        public void run() {
            // The splash finishes whether or not the menu was started.
            if (!mStop) {
                startActivity(new Intent(SplashActivity.this, MenuActivity.class));
            }
            SplashActivity.this.finish();
        }
    }
}
