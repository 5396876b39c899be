/*
 * Walks every nested class of R by reflection and, for each int field outside R.styleable, asks
 * the runtime resources for the id of the resource with that name and type in the app's package,
 * asserting the two are equal. Names the resources do not define return 0 and are skipped.
 */
package soldario.aiMinesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-kept R.java and the ids that aapt gave the resources agree. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
  @Test
  public void everyDefinedResourceHasItsIdFromRJava() throws IllegalAccessException {
    final Resources res = RuntimeEnvironment.getApplication().getResources();
    int defined = 0;
    for (Class<?> type : R.class.getClasses()) {
      for (Field field : type.getFields()) {
        // R.styleable holds attribute indices and int[] arrays rather than resource ids, so it is
        // left out, and non-int fields are skipped.
        if (field.getType() != int.class || type == R.styleable.class) {
          continue;
        }
        final int id = res.getIdentifier(field.getName(), type.getSimpleName(), "soldario.aiMinesweeper");
        if (id != 0) {
          assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
          defined++;
        }
      }
    }
    // Requires more than 300 matches, so a wrong package name, which would make every lookup
    // return 0, fails the test.
    assertTrue(defined > 300);
  }
}
