/*
 * Checks plain logic without screens: Difficulty's name parsing and printing, SortedPlayerList's
 * order and capacity, TimeFormatter's timer text and the version check in MinesweeperPreferences.
 * Each test calls the code directly and asserts on its return values; only the last needs the
 * application, for its preferences.
 */
package soldario.aiMinesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Levels, the score list, the time format and the version check. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
  @Test
  public void levelsParseAndPrintByName() {
    assertEquals(Difficulty.Beginner, Difficulty.Parse("Beginner"));
    assertEquals(Difficulty.Intermediate, Difficulty.Parse("INTERMEDIATE"));
    assertEquals(Difficulty.Expert, Difficulty.Parse("Expert"));
    // INTERMEDIATE in capitals matches but a lower-case first letter does not, and any name that
    // fails to match falls back to Custom.
    assertEquals("first letter is case-sensitive", Difficulty.Custom, Difficulty.Parse("beginner"));
    assertEquals(Difficulty.Custom, Difficulty.Parse("Easy"));
    assertEquals("Intermediate", Difficulty.toString(2));
    assertEquals("Custom", Difficulty.toString(7));
    // Out-of-range values print as a level: 7 as Custom and -3 as Beginner.
    assertEquals("Beginner", new Difficulty(-3).toString());
  }

  @Test
  public void scoreListKeepsTheFastestInOrderUpToItsCapacity() {
    final SortedPlayerList list = new SortedPlayerList(3);
    list.add(new Player("c", 1, 300));
    list.add(new Player("a", 1, 100));
    list.add(new Player("b", 1, 200));
    list.add(new Player("b2", 1, 200));

    assertEquals(3, list.size());
    assertEquals("a", list.get(0).getNickname());
    // With capacity 3, b2 at 200 lands behind b at 200 because equal times keep insertion order,
    // and c at 300 drops out; the full list then accepts only times below its slowest, 200.
    assertEquals("an equal time goes after the older one", "b2", list.get(2).getNickname());
    assertFalse("a full list takes only a strictly faster time", list.canAdd(200));
    assertTrue(list.canAdd(199));
    assertFalse(list.add(new Player("slow", 1, 500)));
    assertEquals(3, list.size());

    final SortedPlayerList unbounded = new SortedPlayerList();
    unbounded.add(new Player("a", 1, 100));
    unbounded.add(new Player("b", 1, 200));
    assertTrue("no capacity, no limit", unbounded.add(new Player("c", 1, 300)));
  }

  @Test
  public void timeShowsSecondsAndHundredthsUnderAMinuteElseMinutesAndSeconds() {
    // Times are in hundredths of a second: 523 is 5.23 s, 7345 is 73.45 s shown as 01:13, and
    // 600000 is 100 minutes, so minutes are not capped at two digits.
    assertEquals("05.23", TimeFormatter.FormatTimer(523));
    assertEquals("00.00", TimeFormatter.FormatTimer(0));
    assertEquals("01:13", TimeFormatter.FormatTimer(7345));
    assertEquals("100:00", TimeFormatter.FormatTimer(600000));
  }

  @Test
  public void firstRunIsReportedOnlyWhenTheStoredVersionDiffers() {
    final MinesweeperPreferences prefs = new MinesweeperPreferences(RuntimeEnvironment.getApplication());
    // isFirstRun(version, update): a clean install with no stored version is not a first run, a
    // different stored version is, and only update=true stores the new one, so 1.1 is reported
    // twice and then no longer.
    assertFalse("clean install", prefs.isFirstRun("1.0", true));
    assertFalse(prefs.isFirstRun("1.0", true));
    assertTrue(prefs.isFirstRun("1.1", false));
    assertTrue("not stored without update", prefs.isFirstRun("1.1", true));
    assertFalse(prefs.isFirstRun("1.1", true));
  }
}
