package soldario.aiMinesweeper;

import java.util.Date;

/**
 * Class represents player results
 * 
 */
public final class Player {
    private final String mNickname;
    private final Date mDate;
    private final long mTime;
    private final int mDifficulty;
    /**
     * -1 means no place has been assigned yet; only setPlayerPlace changes it, and every other
     * field is fixed at construction.
     */
    private int mPlace = -1;

    /**
     * Returns player nickname
     * 
     * @return string
     */
    public final String getNickname() {
        return mNickname;
    }

    /**
     * Returns player win time
     * 
     * @return long
     */
    public final long getTime() {
        return mTime;
    }

    /**
     * Returns date of record
     * 
     * @return {@link Date}
     */
    public final Date getDate() {
        return mDate;
    }

    /**
     * Returns difficulty of game
     * 
     * @return int
     */
    public final int getDifficulty() {
        return mDifficulty;
    }

    /**
     * Sets player place
     * 
     * @param place
     *            place in records
     */
    public final void setPlayerPlace(final int place) {
        mPlace = place;
    }

    /**
     * Constructor
     * 
     * @param nickname
     *            player nickname
     * @param difficulty
     *            difficulty level of games
     * @param time
     *            result time
     */
    public Player(final String nickname, final int difficulty, final long time) {
        // The record date is the moment this object is created.
        this(nickname, difficulty, time, new Date());
    }

    /**
     * Constructor
     * 
     * @param nickname
     *            player nickname
     * @param difficulty
     *            difficulty level of games
     * @param time
     *            result time
     * @param date
     *            real date
     */
    public Player(final String nickname, final int difficulty, final long time, final Date date) {
        // The given Date instance is kept as is, and getDate returns that same instance.
        mNickname = nickname;
        mTime = time;
        mDate = date;
        mDifficulty = difficulty;
    }

    /**
     * Returns player place in records
     * 
     * @return int
     */
    public int getPlace() {
        return mPlace;
    }
}
