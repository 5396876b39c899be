/*
 * Shows the about screen, with the app version, a logo, an OK button that closes the screen and a
 * second button that opens a web page. BaseActivity calls loadSkin from onResume. loadSkin fills
 * in the version text at once. It leaves the skinned button backgrounds, text colors and logo to a
 * Handler. A short-lived thread posts one message to that Handler, so these views are restyled in
 * a later pass of the main message loop rather than inside loadSkin.
 */
package soldario.aiMinesweeper.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import soldario.aiMinesweeper.R;
import soldario.aiMinesweeper.SkinManager;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
  View btnOk;
  View btnWWW;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);

    this.btnOk = findViewById(R.id.buttonRight);
    this.btnWWW = findViewById(R.id.buttonLeft);
    this.btnOk.setOnClickListener(this);
    this.btnWWW.setOnClickListener(this);
  }

  @Override
  protected Drawable getBackground() {
    // Overrides the base class's full background with the empty variant for this screen only.
    return GetDrawable(R.drawable.background_empty);
  }

  @Override
  protected void loadSkin(String skin) {
    super.loadSkin(skin);

    final TextView txtAbout = (TextView)findViewById(R.id.txtHead);
    final TextView txtVersionName = (TextView)findViewById(R.id.txtVersionName);
    final TextView txtVersion = (TextView)findViewById(R.id.txtVersion);
    // The version text is set directly because it does not depend on the skin; only its color
    // waits for the Handler below.
    txtVersion.setText(mApp.getVersionName());

    final TextView txtFooter = (TextView)findViewById(R.id.txtFoot);
    final ImageView imgView = (ImageView)findViewById(R.id.about_image_view);
    final AboutActivity activity = this;
    // Created inside loadSkin, which runs on the main thread, so the Handler is bound to the main
    // looper and handleMessage may touch views. Each skin load creates a new Handler and posts a
    // new message.
    final Handler update = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        btnOk.setBackgroundDrawable(GetDrawable(R.drawable.button_ok_selector));
        btnWWW.setBackgroundDrawable(GetDrawable(R.drawable.button_www_selector));

        txtAbout.setTextColor(SkinManager.getColor(activity, R.drawable.about_text_color));
        txtVersionName.setTextColor(SkinManager.getColor(activity, R.drawable.about_text_color));
        txtVersion.setTextColor(SkinManager.getColor(activity, R.drawable.about_text_color));
        txtFooter.setTextColor(SkinManager.getColor(activity, R.drawable.about_text_color));
        imgView.setImageDrawable(GetDrawable(R.drawable.logo_about));

        // Asks the whole window to measure and draw again, so the replaced backgrounds and image
        // are laid out with their own sizes.
        getWindow().getDecorView().requestLayout();
      }
    };

    // The thread only sends the message. All view work still happens in handleMessage on the main
    // thread.
    new Thread(new Runnable() {
      public void run() {
        update.sendMessage(new Message());
      }
    }).start();
  }

  public void onClick(View v) {
    switch (v.getId()) {
      // buttonLeft is the view held in btnWWW. It fires an implicit VIEW intent for the URL string
      // resource, so the system picks the app that opens it.
      case R.id.buttonLeft: {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getResources().getString(R.string.dlg_about_url)));
        startActivity(intent);
        break;
      }
      // buttonRight is btnOk. It closes the screen without setting a result.
      case R.id.buttonRight: {
        finish();
        break;
      }
    }
  }
}
