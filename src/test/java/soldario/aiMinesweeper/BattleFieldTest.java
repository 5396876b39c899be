/*
 * Checks BattleField's rules on small boards drawn as strings: the first open never hits a mine,
 * empty areas open as a whole, numbers chord, marks are capped, giving up reveals all, and a saved
 * map loads back. load turns the drawing into the int map LoadMap takes. The field is released
 * after each test. opened() counts open cells with GameTest.countHidden.
 */
package soldario.aiMinesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board rules that play rests on. */
@RunWith(RobolectricTestRunner.class)
public class BattleFieldTest {
  private final BattleField mField = new BattleField();

  /** Loads a board drawn row by row, '*' a mine, every cell hidden. */
  static BattleField load(BattleField field, String... rows) {
    // The column count comes from the first row, so every row must have that length or charAt
    // throws.
    final int columns = rows[0].length();
    final int[] map = new int[columns * rows.length];
    int mines = 0;
    for (int x = 0; x < columns; x++) {
      for (int y = 0; y < rows.length; y++) {
        final boolean mine = rows[y].charAt(x) == '*';
        // The map is column-major, index x * rows + y: a hidden mine gets 3 and a hidden safe cell
        // 2, as the save test's messages show. In a 3-row board, cell (2,0) lands at index 6.
        map[x * rows.length + y] = (mine ? 1 : 0) | 2;
        mines += mine ? 1 : 0;
      }
    }
    // The fourth argument is the clock read back by getTimesLeft, as the save test shows with 250.
    field.LoadMap(columns, rows.length, mines, 0, 0, map);
    return field;
  }

  private int opened() {
    return mField.getColumns() * mField.getRows() - GameTest.countHidden(mField);
  }

  @After
  public void release() {
    mField.release();
  }

  @Test
  public void firstOpenedCellIsNeverAMine() {
    // The only mine sits on the cell opened first.
    load(mField, "*..", "...", "...");
    mField.OpenCell(0, 0);

    assertFalse(mField.getCell(0, 0).isHidden());
    assertTrue(mField.getCell(0, 0).getFlag() >= CellPoint.EMPTY);
    int mines = 0;
    for (int x = 0; x < 3; x++) {
      for (int y = 0; y < 3; y++) {
        mines += mField.getCell(x, y).getFlag() == CellPoint.MINE ? 1 : 0;
      }
    }
    // Still one mine on the board, so it moved away from (0,0).
    assertEquals("the mine moved, none lost", 1, mines);
  }

  @Test
  public void emptyAreaOpensAsAWholeUpToItsNumbers() {
    // A wall of mines in column 2: opening (0,1) floods columns 0 and 1, 6 cells; (1,0) touches 2
    // mines and (1,1) touches 3.
    load(mField, "..*..", "..*..", "..*..");
    mField.OpenCell(0, 1);

    assertEquals("columns 0 and 1 open", 6, opened());
    assertEquals(2, mField.getCell(1, 0).getFlag());
    assertEquals(3, mField.getCell(1, 1).getFlag());
    assertTrue(mField.getCell(3, 1).isHidden());
    assertFalse(mField.isOver());
  }

  @Test
  public void numberWithEnoughMarksOpensItsNeighboursAndTheLastCellWins() {
    // Twelve cells and one mine: (1,1) touches the mine, so it opens alone; once (0,0) is marked,
    // opening (1,1) again opens its neighbours and the flood reaches all 11 safe cells.
    load(mField, "*...", "....", "....");
    mField.OpenCell(1, 1);
    assertEquals(1, opened());
    mField.MarkCell(0, 0, false);

    mField.OpenCell(1, 1);

    assertTrue(mField.getCell(0, 0).isHidden());
    assertEquals(11, opened());
    assertTrue("all safe cells open: won", mField.isOver());
    assertTrue(mField.isLock());
  }

  @Test
  public void chordOnAWrongMarkOpensTheMineAndLoses() {
    load(mField, "*...", "....", "....");
    mField.OpenCell(1, 1);
    // A wrong mark: (1,0) is safe, so a chord on (1,1) opens the real mine at (0,0).
    mField.MarkCell(1, 0, false);

    mField.MarkCell(1, 1, false);

    assertTrue(mField.isOver());
    assertFalse(mField.getCell(0, 0).isHidden());
    assertFalse("a lost board takes no more moves", mField.MarkCell(3, 2, false));
  }

  @Test
  public void marksStopAtTheMineCountAndUnmarkingAlwaysWorks() {
    // One mine on a 3x2 board, so the second mark is refused and 1 - 1 = 0 mines are left.
    load(mField, "*..", "...");
    assertTrue(mField.MarkCell(1, 1, false));
    mField.MarkCell(2, 1, false);

    assertEquals(1, mField.getMinesMarked());
    assertFalse(mField.getCell(2, 1).isMark());
    assertEquals(0, mField.getMinesLeft());

    mField.MarkCell(1, 1, false);
    assertEquals(0, mField.getMinesMarked());
    assertFalse(mField.getCell(1, 1).isMark());
    // Columns run 0 to 2, so column 3 is outside.
    assertFalse("outside the board", mField.MarkCell(3, 0, false));
  }

  @Test
  public void openFieldRevealsEverythingAsALoss() {
    load(mField, "*..", "...");
    mField.OpenField();

    assertEquals(6, opened());
    assertTrue(mField.isOver());
    // (1,1) touches the mine at (0,0).
    assertEquals(1, mField.getCell(1, 1).getFlag());
  }

  @Test
  public void savedMapLoadsBackWithMarksAndNumbers() {
    load(mField, "..*..", "..*..", "..*..");
    mField.OpenCell(0, 0);
    mField.MarkCell(2, 0, false);
    final int[] map = mField.SaveMap();

    // Column 2 starts at index 6; the opened number (1,0) is stored as 0 and recomputed on load,
    // as the copy's (1,1) showing 3 proves.
    assertEquals("hidden marked mine", 7, map[2 * 3]);
    assertEquals("hidden mine", 3, map[2 * 3 + 1]);
    assertEquals("opened number", 0, map[3]);
    assertEquals("hidden safe cell", 2, map[4 * 3]);

    final BattleField copy = new BattleField();
    copy.LoadMap(5, 3, 3, 250, 1, map);
    assertEquals(250, copy.getTimesLeft());
    // Three mines less the one mark.
    assertEquals(2, copy.getMinesLeft());
    assertTrue(copy.getCell(2, 0).isMark());
    assertEquals(3, copy.getCell(1, 1).getFlag());
    assertFalse(copy.getCell(1, 1).isHidden());
    assertTrue(copy.getCell(3, 0).isHidden());
    copy.release();
  }
}
