/*
 * Wraps the app's default SharedPreferences to read and write setting flags, sensitivity, cell
 * size, user name, skin, a persistent user id and the last seen version. It also checks for or
 * deletes the saved-game file named by MinefieldView.FILENAME. Six preference keys come from
 * string resources in the constructor, while four others are literal fields. Each setter commits
 * its change synchronously, so a getter called afterwards on the same preferences sees the new
 * value.
 */
package soldario.aiMinesweeper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import soldario.aiMinesweeper.views.MinefieldView;

import java.io.File;
import java.util.UUID;

/**
 * Provides PCL for activity data and settings
 * 
 */
public final class MinesweeperPreferences {
    public static final String FLURRY_AGENT_API_KEY = "YOUR_FLURRY_API_KEY";

    private final SharedPreferences m_preferences;
    private final String USER_ID = "userid";
    private final String USER_NAME = "username";
    private final String SKIN = "skin";
    private final String ANIMATION_ENABLED = "animation";
    private final String SOUND_ENABLED;
    private final String SENSITIVITY;
    private final String CELL_SIZE;
    private final String CURSOR_ENABLED;
    private final String VIBRATION_ENABLED;
    private final String LONGPRESS_ENABLED;

    /**
     * The resource-backed keys are final fields, so they must be read here from the Context's
     * resources before any accessor can use them.
     */
    public MinesweeperPreferences(final Context context) {

        m_preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final Resources res = context.getResources();
        CURSOR_ENABLED = res.getString(R.string.pref_enable_trackball);
        SENSITIVITY = res.getString(R.string.pref_sensitivity);
        VIBRATION_ENABLED = res.getString(R.string.pref_enable_vibro);
        LONGPRESS_ENABLED = res.getString(R.string.pref_long_press);
        SOUND_ENABLED = res.getString(R.string.pref_enable_sound);
        CELL_SIZE = res.getString(R.string.pref_cell_size);
    }

    /**
     * Boolean flags that were never stored default to true, so cursor, vibration, long press,
     * animation and sound all start enabled.
     */
    public boolean isCursorEnabled() {
        return m_preferences.getBoolean(CURSOR_ENABLED, true);
    }

    public void setCursorEnabled(final boolean state) {
        m_preferences.edit().putBoolean(CURSOR_ENABLED, state).commit();
    }

    public boolean isVibrationEnabled() {
        return m_preferences.getBoolean(VIBRATION_ENABLED, true);
    }

    public void setVibrationEnabled(final boolean state) {
        m_preferences.edit().putBoolean(VIBRATION_ENABLED, state).commit();
    }

    public boolean isLongPressEnabled() {
        return m_preferences.getBoolean(LONGPRESS_ENABLED, true);
    }

    public void setLongPressEnabled(final boolean state) {
        m_preferences.edit().putBoolean(LONGPRESS_ENABLED, state).commit();
    }

    /**
     * Defaults to 1f when no sensitivity has been stored.
     */
    public float getSensitivity() {
        return m_preferences.getFloat(SENSITIVITY, 1f);
    }

    public void setSensitivity(final float sense) {
        m_preferences.edit().putFloat(SENSITIVITY, sense).commit();
    }

    /**
     * Returns true only when a version was stored before and differs from the given one, ignoring
     * case. For example, stored "1.0" with version "1.1" gives true, while a fresh install with no
     * stored key gives false. The comparison runs before the optional write; if the write came
     * first, the result would always be false. When updateOnDiff is set, the version is written
     * even when it matches.
     */
    public boolean isFirstRun(final String version, final boolean updateOnDiff) {
        final String key = "CURRENT_VERSION";
        final boolean isVersionDiff = m_preferences.contains(key) && !version.equalsIgnoreCase(m_preferences.getString(key, ""));
        if (updateOnDiff) {
            m_preferences.edit().putString(key, version).commit();
        }
        return isVersionDiff;
    }

    public boolean isAnimationEnabled() {
        return m_preferences.getBoolean(ANIMATION_ENABLED, true);
    }

    public void setAnimationEnabled(boolean checked) {
        m_preferences.edit().putBoolean(ANIMATION_ENABLED, checked).commit();
    }

    public boolean isSound() {
        return m_preferences.getBoolean(SOUND_ENABLED, true);
    }

    public void setSoundEnabled(boolean checked) {
        m_preferences.edit().putBoolean(SOUND_ENABLED, checked).commit();
    }

    public void setCellSize(final int size) {
        m_preferences.edit().putInt(CELL_SIZE, size).commit();
    }

    /**
     * Returns 0 until setCellSize has stored a value.
     */
    public int getCellSize() {
        return m_preferences.getInt(CELL_SIZE, 0);
    }

    /**
     * A saved game counts as present when the file exists, whatever it contains.
     */
    public boolean isGameSaved() {
        final File save = new File(MinefieldView.FILENAME);
        return save.exists();
    }

    public void removeSaveGame() {
        final File f = new File(MinefieldView.FILENAME);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Generates a random UUID on the first call and commits it, so every later call returns the
     * same id.
     */
    public String getUserId() {
        if (!m_preferences.contains(USER_ID)) {
            final String uniqueID = UUID.randomUUID().toString();
            m_preferences.edit().putString(USER_ID, uniqueID).commit();
        }

        return m_preferences.getString(USER_ID, "");
    }

    /**
     * Returns defValue until a name has been stored; getCurrentSkin falls back the same way.
     */
    public String getDefaultUserName(final String defValue) {
        return m_preferences.getString(USER_NAME, defValue);
    }

    public void setDefaultUserName(final String newName) {
        m_preferences.edit().putString(USER_NAME, newName).commit();
    }

    public String getCurrentSkin(final String defValue) {
        return m_preferences.getString(SKIN, defValue);
    }

    public void setCurrentSkin(final String newSkin) {
        m_preferences.edit().putString(SKIN, newSkin).commit();
    }
}
