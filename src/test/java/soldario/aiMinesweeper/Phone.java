package soldario.aiMinesweeper;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Where Robolectric's stand-in differs from a phone in a way the program relies on. */
public class Phone {
  /**
   * A phone creates a managed dialog before it prepares it; Robolectric's showDialog prepares it
   * first. This runs the framework's own showDialog (robolectric.properties names it).
   */
  @Implements(Activity.class)
  public static class Dialogs extends ShadowActivity {
    @Implementation
    protected boolean showDialog(int id, Bundle args) {
      return reflector(ActivityDirect.class, realActivity).showDialog(id, args);
    }
  }

  @ForType(Activity.class)
  interface ActivityDirect {
    @Direct
    boolean showDialog(int id, Bundle args);
  }

  /** A phone whose notification vibrate setting is on. */
  @Implements(AudioManager.class)
  public static class Vibrating extends ShadowAudioManager {
    @Implementation
    protected boolean shouldVibrate(int vibrateType) {
      return true;
    }
  }
}
