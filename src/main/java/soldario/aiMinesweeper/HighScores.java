package soldario.aiMinesweeper;

import android.util.Log;
import android.util.Xml;

import soldario.aiMinesweeper.activities.TableScoreActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * The best times of the standard levels (Beginner, Intermediate, Expert), stored as an XML document
 * encrypted with DesEncrypter, the same way a saved game is stored.
 */
public class HighScores {
  public static final String FILENAME = "highscores.dat";
  public static final String NAMESPACE = "";
  public static final String NAME_TABLE = "table";
  public static final String NAME_PLAYER = "player";

  private final File mFile;
  private final SortedPlayerList[] mPlayers = new SortedPlayerList[Difficulty.Expert + 1];

  /**
   * Reads the table from the file; a missing or unreadable file gives an empty table.
   */
  public HighScores(File file) {
    mFile = file;
    reset();
    load();
  }

  /**
   * @return the records of a standard level, fastest first, with their places set; an empty list
   *         for any other level
   */
  public SortedPlayerList getPlayers(int level) {
    if (!isStandard(level)) {
      return new SortedPlayerList(TableScoreActivity.mCount);
    }
    int place = 1;
    for (Player player : mPlayers[level]) {
      player.setPlayerPlace(place++);
    }
    return mPlayers[level];
  }

  /**
   * @return true when the time makes the table of a standard level
   */
  public boolean canAdd(int level, long time) {
    return isStandard(level) && mPlayers[level].canAdd(time);
  }

  /**
   * Adds a record to its level's table and stores the table.
   */
  public boolean add(Player player) {
    final boolean added = canAdd(player.getDifficulty(), player.getTime()) && mPlayers[player.getDifficulty()].add(player);
    if (added) {
      save();
    }
    return added;
  }

  /**
   * Empties the table and removes its file.
   */
  public void clear() {
    reset();
    mFile.delete();
  }

  private void reset() {
    for (int level = Difficulty.Beginner; level <= Difficulty.Expert; level++) {
      mPlayers[level] = new SortedPlayerList(TableScoreActivity.mCount);
    }
  }

  private static boolean isStandard(int level) {
    return level >= Difficulty.Beginner && level <= Difficulty.Expert;
  }

  private void load() {
    if (!mFile.exists()) {
      return;
    }
    try {
      final byte[] encrypted = new byte[(int) mFile.length()];
      final FileInputStream in = new FileInputStream(mFile);
      try {
        in.read(encrypted);
      } finally {
        in.close();
      }
      final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
      parser.setInput(new ByteArrayInputStream(DesEncrypter.decrypt(encrypted)), "UTF-8");
      for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
        if (eventType == XmlPullParser.START_TAG && NAME_PLAYER.equals(parser.getName())) {
          final int level = Integer.parseInt(parser.getAttributeValue(NAMESPACE, "level"));
          if (isStandard(level)) {
            mPlayers[level].add(new Player(parser.getAttributeValue(NAMESPACE, "name"), level,
                Long.parseLong(parser.getAttributeValue(NAMESPACE, "time")),
                new Date(Long.parseLong(parser.getAttributeValue(NAMESPACE, "date")))));
          }
        }
      }
    } catch (IOException | XmlPullParserException | NumberFormatException e) {
      Log.e("aiMinesweeper", "Fail to load highscores: " + e.getMessage());
      reset();
    }
  }

  private void save() {
    try {
      final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      final XmlSerializer serializer = Xml.newSerializer();
      serializer.setOutput(outputStream, "UTF-8");
      serializer.startDocument("UTF-8", null);
      serializer.startTag(NAMESPACE, NAME_TABLE);
      for (int level = Difficulty.Beginner; level <= Difficulty.Expert; level++) {
        for (Player player : mPlayers[level]) {
          serializer.startTag(NAMESPACE, NAME_PLAYER);
          serializer.attribute(NAMESPACE, "name", player.getNickname());
          serializer.attribute(NAMESPACE, "level", String.valueOf(level));
          serializer.attribute(NAMESPACE, "time", String.valueOf(player.getTime()));
          serializer.attribute(NAMESPACE, "date", String.valueOf(player.getDate().getTime()));
          serializer.endTag(NAMESPACE, NAME_PLAYER);
        }
      }
      serializer.endTag(NAMESPACE, NAME_TABLE);
      serializer.endDocument();
      serializer.flush();

      final FileOutputStream out = new FileOutputStream(mFile);
      try {
        out.write(DesEncrypter.encrypt(outputStream.toByteArray()));
      } finally {
        out.close();
      }
    } catch (IOException e) {
      Log.e("aiMinesweeper", "Fail to save highscores: " + e.getMessage());
    }
  }

  /**
   * DES encryption of the stored files. A failure, such as data that was not encrypted with this
   * key, is reported as an IOException.
   */
  public static class DesEncrypter {
    private static final byte[] KEY = "aiMinesw".getBytes();

    public static byte[] encrypt(byte[] data) throws IOException {
      return run(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] decrypt(byte[] data) throws IOException {
      return run(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] run(int mode, byte[] data) throws IOException {
      try {
        final Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY)));
        return cipher.doFinal(data);
      } catch (GeneralSecurityException e) {
        throw new IOException(e);
      }
    }
  }
}
