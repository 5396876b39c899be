package soldario.aiMinesweeper;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base for the game screens: hides the title bar, runs full screen and picks a root background
 * from the current orientation.
 */
public class BaseActivity extends Activity {
  /**
   * Screen orientation: LandScape
   */
  public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
  /**
   * Screen orientation: Portrait
   */
  public static final int SCREEN_ORIENTATION_PORTRAIT = 0;

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // no title bar
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // The title-bar request must come before any setContentView, so subclasses call super.onCreate
    // first and set their layout after it.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /**
   * Getter.
   * 
   * @return screen orientation
   */
  protected final int getScreenOrientation() {
    final Display display = getWindowManager().getDefaultDisplay();
    // A square display (width equal to height) counts as landscape.
    return (display.getWidth() < display.getHeight()) ? SCREEN_ORIENTATION_PORTRAIT : SCREEN_ORIENTATION_LANDSCAPE;
  }

  /**
   * Set background for current layout.
   * 
   * @param id resource id of root view of screen
   */
  protected final void setBackground(final int id) {
    // The id must belong to the current content view, since the found view is used without a null
    // check.
    setBackground(this.findViewById(id));
  }

  /**
   * Set background for current layout.
   * 
   * @param root root view of screen layout
   */
  protected final void setBackground(final View root) {
    // Orientation is read from the display size at call time, so call this again after a rotation
    // to refresh the background.
    switch (getScreenOrientation()) {
      case SCREEN_ORIENTATION_PORTRAIT:
        root.setBackgroundResource(GetPortraitBackground());
        break;

      case SCREEN_ORIENTATION_LANDSCAPE:
        root.setBackgroundResource(GetLandscaleBackground());
        break;
    }
  }

  /**
   * Getter.
   * 
   * @return returns background id for portrait view
   */
  protected int GetPortraitBackground() {
    return R.drawable.background;
  }

  /**
   * Getter.
   * 
   * @return returns background id for Landscale view
   */
  protected int GetLandscaleBackground() {
    return R.drawable.background;
  }
}
