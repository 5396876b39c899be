/*
 * Stores one grid cell's position, hidden and marked state, and content value, and converts that
 * state to and from a bit-packed int for saving.
 */
package soldario.aiMinesweeper;

public class CellPoint
{
	private int X;

	private int Y;

	// bits of the saved cell state
	private static final int MINE_FLAG = 0x1;

	private static final int HIDDEN_FLAG = 0x2;

	private static final int MARK_FLAG = 0x4;

	public static final int EMPTY = 0, MINE = -2;

	private boolean mHidden = true;

	private boolean mMark = false;

	/**
	 * MINE, EMPTY, or a neighbour count of 1 to 8.
	 */
	private int mFlag;

	public int getFlag()
	{
		return mFlag;
	}

	public void setFlag( int mFlag )
	{
		this.mFlag = mFlag;
	}

	public boolean isHidden()
	{
		return mHidden;
	}

	public void setHidden( boolean mHidden )
	{
		this.mHidden = mHidden;
	}

	public boolean isMark()
	{
		return mMark;
	}

	public void setMark( boolean mark )
	{
		this.mMark = mark;
	}

	public CellPoint( int x, int y, int flag )
	{
		X = x;
		Y = y;
		mFlag = flag;
	}

	/**
	 * A non-mine comes back with flag 0, since counts are rebuilt after loading.
	 */
	public CellPoint( int x, int y, int value, boolean restore )
	{
		X = x;
		Y = y;
		if ( ( value & MINE_FLAG ) != 0 )
			mFlag = MINE;

		mHidden = ( value & HIDDEN_FLAG ) != 0;
		mMark = ( value & MARK_FLAG ) != 0;
	}

	public int getX()
	{
		return X;
	}

	public int getY()
	{
		return Y;
	}

	public void Reset()
	{
		mFlag = EMPTY;
		mHidden = true;
		mMark = false;
	}

	/**
	 * A hidden, marked mine packs to 1 | 2 | 4 = 7.
	 */
	public int Save()
	{
		int result = 0;
		if ( mFlag == MINE )
			result |= MINE_FLAG;

		if ( mHidden )
			result |= HIDDEN_FLAG;

		if ( mMark )
			result |= MARK_FLAG;

		return result;
	}
}
