/*
 * Launches the splash activity from a launcher intent under Robolectric and lets its main looper
 * run for three seconds so it can start its next activity. Robolectric records that intent instead
 * of launching it, so the test builds the target activity from it by hand. It then prints the
 * class name of the screen reached and every visible button in its view tree. Last, it renders the
 * decor view with GameTest.picture and writes the result as a PNG under target/.
 */
package soldario.aiMinesweeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import soldario.aiMinesweeper.activities.SplashActivity;

/**
 * Starts the program as the phone's launcher would (mvn -Pstart test): launches the splash, waits
 * it out, prints the screen reached with its buttons and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  @Test
  public void start() throws Exception {
    final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    // Three seconds of simulated time let the splash's delayed main-looper posts run. If nothing
    // was started in that window, getNextStartedActivity returns null and the next statement
    // fails.
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    final Intent next = shadowOf(splash).getNextStartedActivity();
    // The class is found by name through reflection, and asSubclass throws ClassCastException if
    // the intent names something that is not an Activity.
    final Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
        .setup().get();
    // Runs the tasks that the new screen posted during setup, so the tree printed and drawn below
    // is settled.
    ShadowLooper.idleMainLooper();

    System.out.println("Screen: " + screen.getClass().getSimpleName());
    final View root = screen.getWindow().getDecorView();
    printButtons(screen, root);

    final Bitmap bitmap = GameTest.picture(root);
    final File picture = new File("target/" + screen.getClass().getSimpleName() + ".png");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Picture: " + picture.getAbsolutePath());
  }

  /**
   * Walks the tree depth-first. A view that is not VISIBLE is skipped along with all of its
   * children.
   */
  private static void printButtons(Activity screen, View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // ImageButton extends ImageView, not Button, so it needs its own check. It has no text, so
    // only its id's entry name is printed.
    if (view instanceof ImageButton || view instanceof Button) {
      final String label = view instanceof Button ? " \"" + ((Button) view).getText() + "\"" : "";
      System.out.println("  button " + screen.getResources().getResourceEntryName(view.getId()) + label);
    }
    if (view instanceof ViewGroup) {
      final ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        printButtons(screen, group.getChildAt(i));
      }
    }
  }
}
