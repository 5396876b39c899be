/*
 * Robolectric tests of persistence. A MinefieldView saves a BattleField with its difficulty and
 * loads it back, and a missing or unreadable save yields Custom. HighScores writes its file
 * encrypted, ranks players by time and deletes the file on clear. MinesweeperApplication uploads
 * the scores to a local HighScoreServer and reports the result to a Handler. Before each test,
 * removeFiles deletes both files, so one test's save cannot affect another.
 */
package soldario.aiMinesweeper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.HighScoreServer;
import soldario.aiMinesweeper.views.MinefieldView;

/** The saved game, the high-score file and its upload. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
  /**
   * Later cast to MinesweeperApplication, so the test application must be that class.
   */
  private final Application mContext = RuntimeEnvironment.getApplication();

  @Before
  public void removeFiles() {
    // File.delete just returns false when the file is absent, so this is harmless on a first run.
    new File(MinefieldView.FILENAME).delete();
    new File(MinesweeperApplication.dataDir, HighScores.FILENAME).delete();
  }

  private MinefieldView view(BattleField field) {
    final MinefieldView view = new MinefieldView(mContext);
    view.setBattleField(field);
    return view;
  }

  @Test
  public void savedGameLoadsBackWithItsLevelMarksAndTime() {
    final BattleField field = BattleFieldTest.load(new BattleField(), "..*..", "..*..", "..*..");
    field.OpenCell(0, 0);
    field.MarkCell(2, 1, false);
    // Stopping the timer keeps the time left from changing between the save and the comparison
    // below.
    field.StopTimer();
    final MinefieldView saved = view(field);
    saved.saveGame(Difficulty.Intermediate);
    assertTrue(new MinesweeperPreferences(mContext).isGameSaved());

    final BattleField loaded = new BattleField();
    // Loading into a fresh field shows the board, the one mark and the time all come from the
    // file, not from shared state.
    assertEquals(Difficulty.Intermediate, view(loaded).loadGame());
    assertArrayEquals(field.SaveMap(), loaded.SaveMap());
    assertEquals(1, loaded.getMinesMarked());
    // A tolerance of 10 allows for a small drift in the stored time.
    assertEquals(field.getTimesLeft(), loaded.getTimesLeft(), 10);
    loaded.release();
    field.release();
  }

  @Test
  public void missingOrCorruptSaveGivesTheCustomLevelAndNoBoard() throws IOException {
    final BattleField field = new BattleField();
    // removeFiles has just deleted the save, so this covers the missing-file case.
    assertEquals(Difficulty.Custom, view(field).loadGame());

    // These plain bytes cannot be decrypted. As the decrypt test below shows, that raises
    // IOException, yet loadGame still returns Custom and leaves the field with 0 columns.
    try (FileOutputStream out = new FileOutputStream(MinefieldView.FILENAME)) {
      out.write("not encrypted at all".getBytes());
    }
    assertEquals(Difficulty.Custom, view(field).loadGame());
    assertEquals(0, field.getColumns());
  }

  @Test
  public void highScoresAreStoredEncryptedAndClearedForGood() throws IOException {
    final File file = new File(MinesweeperApplication.dataDir, HighScores.FILENAME);
    final HighScores scores = new HighScores(file);
    // slow has 9000 and date 1000, fast has 4000 and date 2000. fast must come first with place 1,
    // so a lower time ranks higher, and slow keeps its date 1000.
    assertTrue(scores.add(new Player("slow", Difficulty.Expert, 9000, new Date(1000))));
    assertTrue(scores.add(new Player("fast", Difficulty.Expert, 4000, new Date(2000))));
    assertFalse("custom boards have no table", scores.add(new Player("c", Difficulty.Custom, 10)));

    // ISO-8859-1 maps every byte to one char, so a plain "fast" in the file could not be hidden by
    // a decoding error.
    final byte[] stored = java.nio.file.Files.readAllBytes(file.toPath());
    assertFalse(new String(stored, "ISO-8859-1").contains("fast"));
    assertTrue(new String(HighScores.DesEncrypter.decrypt(stored), "UTF-8").contains("fast"));

    // A second HighScores instance reads from the file, which proves the scores were stored and
    // not just kept in memory.
    final SortedPlayerList expert = new HighScores(file).getPlayers(Difficulty.Expert);
    assertEquals(2, expert.size());
    assertEquals("fast", expert.get(0).getNickname());
    assertEquals(1, expert.get(0).getPlace());
    assertEquals(2, expert.get(1).getPlace());
    assertEquals(1000, expert.get(1).getDate().getTime());

    scores.clear();
    assertFalse(file.exists());
    assertTrue(new HighScores(file).getPlayers(Difficulty.Expert).isEmpty());
  }

  @Test
  public void decryptingForeignDataFailsAsAnIOException() {
    try {
      HighScores.DesEncrypter.decrypt(new byte[] { 1, 2, 3 });
      fail();
    } catch (IOException expected) {
      // the save loader catches this
    }
  }

  private final List<Message> mAnswers = new ArrayList<Message>();

  /**
   * The handler copies each message with Message.obtain, because the looper recycles the original
   * once handleMessage returns. The loop polls at most 100 times 50 ms, about five seconds, and
   * idles the main looper each time so posted answers are delivered. If none arrives in that time,
   * remove(0) throws IndexOutOfBoundsException.
   */
  private Message upload(MinesweeperApplication app) throws InterruptedException {
    app.setUploadHighscoreCallback(new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        mAnswers.add(Message.obtain(msg));
      }
    });
    app.uploadHighscore();
    for (int i = 0; i < 100 && mAnswers.isEmpty(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertFalse(app.isHighscoreUploading());
    return mAnswers.remove(0);
  }

  @Test
  public void uploadReachesTheServerAndReportsSuccessOrTheError() throws Exception {
    final MinesweeperApplication app = (MinesweeperApplication) mContext;
    // Clearing first leaves ann as the only record, so the listing below starts with her line.
    app.getHighScores().clear();
    app.getHighScores().add(new Player("ann", Difficulty.Beginner, 1234));

    // Nothing listens on port 8765 yet, so the upload fails and reports what 0.
    assertEquals("no server yet", 0, upload(app).what);

    // The port must match the host of highscore_url. The listing below is read from that URL plus
    // the user id, and the server answers with the records it keeps for that id, so the Beginner
    // record comes back as level 1. The finally block stops the server so the port is free again.
    final HighScoreServer server = new HighScoreServer(8765);
    server.start();
    try {
      assertEquals(R.string.http_post_success, upload(app).what);
      final String id = new MinesweeperPreferences(app).getUserId();
      final String listed = new String(new java.net.URL(app.getString(R.string.highscore_url) + id).openStream().readAllBytes(), "UTF-8");
      assertTrue(listed, listed.startsWith("ann level 1 time 1234"));
    } finally {
      server.stop();
    }
  }
}
