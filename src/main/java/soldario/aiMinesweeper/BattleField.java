/*
 * Runs a minesweeper game on a grid of CellPoint cells indexed [column][row]. It places mines,
 * opens cells by flood fill, toggles marks, tracks elapsed time, and reports each event to
 * registered Android Handlers as a Message with one of the public codes. Neighbour counts are not
 * built when mines are placed. They are built when the first cell opens, after that cell has been
 * cleared of any mine. OpenField and LoadMap build them as well. mLock blocks all input once a
 * game ends. Saved maps pack each cell into one int at index x * rows + y.
 */
package soldario.aiMinesweeper;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class BattleField
{
	private CellPoint[][] mMap;

	private int mColumns;

	private int mRows;

	private long mTimeOffset = 0;

	private int mCellsOpened;

	private int mMines;

	private int mMinesMarked;

	private Timer mTimer;

	private Calendar mTimesLeft;

	private boolean mLock = false;

	private Random rn = new Random();

	private Point[] m_circleCells;

	private ArrayList<Handler> mGameListeners = new ArrayList<Handler>();

	/**
	 * Period in milliseconds between TIME_CHANGE messages.
	 */
	private final static int TIMER_TICK = 50;


	public static final int TIME_CHANGE = 1;

	public static final int CELL_OPENING = 2;

	public static final int CELL_OPENED = 3;

	public static final int GAME_OVER = 4;

	public static final int MAP_GENERATED = 5;

	public static final int CELL_MARKED = 6;

	private static final long serialVersionUID = 1L;

	/**
	 * Union, in grid coordinates, of cells changed since the last resetInvalidateRect, so a view
	 * can redraw only that area.
	 */
	private Rect mInvalidateRect = new Rect();

	private boolean m_isOver = false;

	public boolean isLock()
	{
		return mLock;
	}

	public void setLock( boolean value )
	{
		mLock = value;
	}

	public int getColumns()
	{
		return mColumns;
	}

	public BattleField()
	{
		if ( m_circleCells == null )
		{
			// offsets of the eight neighbouring cells, walked around the circle
			m_circleCells = new Point[ 8 ];

			// Angles 0, 45, …, 315 degrees; rounding cos and sin gives offsets like (1,0), (1,1),
			// (0,1) and (-1,-1), because ±0.707 rounds to ±1 and values near zero round to 0.
			double step = 2 * Math.PI / 8;
			for ( double angle = 0, i = 0; i < 8; angle += step, i++ )
			{
				int nX = (int) Math.round( Math.cos( angle ) );
				int nY = (int) Math.round( Math.sin( angle ) );

				m_circleCells[ (int) i ] = new Point( nX, nY );
			}
		}
	}

	public int getRows()
	{
		return mRows;
	}

	/**
	 * Returns elapsed time in hundredths of a second, since it divides milliseconds by 10: 2500 ms
	 * gives 250. While stopped it returns the value cached by the last call.
	 */
	public long getTimesLeft()
	{
		// A local copy, as the timer thread reads this while the UI thread may clear it.
		final Calendar timesLeft = mTimesLeft;
		if ( timesLeft != null )
			mTimeOffset = ( System.currentTimeMillis() - timesLeft.getTimeInMillis() ) / 10;

		return mTimeOffset;
	}

	public int getMinesMarked()
	{
		return mMinesMarked;
	}

	public int getMines()
	{
		return mMines;
	}

	protected void finalize()
		throws Throwable
	{
		StopTimer();
		super.finalize();
	}

	public CellPoint getCell( int x, int y )
	{
		return mMap[ x ][ y ];
	}

	/**
	 * Restarts timing from the saved offset. The start instant is moved mTimeOffset * 10 ms into
	 * the past, so an offset of 250 resumes at 2.5 s. Any running Timer is cancelled first so only
	 * one ticks.
	 */
	public void StartTimer()
	{
		if ( mLock == false )
		{
			if ( mTimer != null )
			{
				mTimer.cancel();
				mTimer.purge();
			}

			if ( mTimesLeft == null )
			{
				mTimesLeft = Calendar.getInstance();
				mTimesLeft.setTimeInMillis( System.currentTimeMillis() );
				mTimesLeft.add( Calendar.MILLISECOND, -(int) ( mTimeOffset * 10 ) );
			}

			mTimer = new Timer();
			mTimer.scheduleAtFixedRate( new TimerRunner(), 0, TIMER_TICK );
		}
	}

	/**
	 * Clearing mTimesLeft freezes getTimesLeft at its cached mTimeOffset.
	 */
	public void StopTimer()
	{
		if ( mTimer != null )
		{
			mTimer.cancel();
			mTimer.purge();
			mTimesLeft = null;
			mTimer = null;
		}
	}

	public boolean isOver()
	{
		return m_isOver;
	}

	public void OpenField()
	{
		if ( mLock == false )
		{
			StopTimer();

			mLock = true;
			m_isOver = true;

			// With nothing opened, counts were never built, so they are built here before
			// everything is revealed.
			if ( mCellsOpened == 0 )
				GenerateMapNumbers();

			for ( int x = 0; x < mColumns; x++ )
				for ( int y = 0; y < mRows; y++ )
					mMap[ x ][ y ].setHidden( false );

			onGameOver( false );
		}
	}

	public void OpenCell( int x, int y )
	{
		if ( mLock == false && x >= 0 && y >= 0 && x < mColumns && y < mRows )
		{
			CellPoint cellPoint = getCell( x, y );

			onCellOpening();

			// A hidden cell is flood-opened; an already shown cell is chorded through OpenNumber.
			if ( cellPoint.isHidden() )
				OpenCell( cellPoint, false );
			else
				OpenNumber( cellPoint );

			onLastCellOpened( false );

		}
	}

	/**
	 * Returns true when the input was accepted (unlocked and in bounds), even if the mark count
	 * blocked the change.
	 */
	public boolean MarkCell( int x, int y, boolean longpress )
	{
		boolean success = mLock == false && x >= 0 && y >= 0 && x < mColumns && y < mRows;

		if ( success )
		{
			CellPoint cellPoint = getCell( x, y );
			mInvalidateRect.union( x, y, x + 1, y + 1 );

			if ( cellPoint.isHidden() )
			{
				boolean isMarked = cellPoint.isMark();
				// New marks stop once marks equal mines, but removing a mark is always allowed.
				if ( getMinesLeft() > 0 || isMarked )
				{
					mMinesMarked += isMarked ? -1 : 1;
					cellPoint.setMark( isMarked == false );

					onCellMarked( cellPoint, longpress );
				}
			}
			else
			{
				OpenNumber( cellPoint );

				onLastCellOpened( longpress );
			}
		}

		return success;
	}


	public int getMinesLeft()
	{
		return getMines() - getMinesMarked();
	}

	public void generateNewMap( int width, int height, int m )
	{
		StopTimer();

		mCellsOpened = 0;
		mTimesLeft = null;
		mTimeOffset = 0;
		mMinesMarked = 0;
		mLock = false;
		m_isOver = false;

		mMines = m;
		generateEmptyMap( width, height, m );
		// Rejection sampling: a draw that hits an existing mine is retried, so m must not exceed
		// width * height.
		for ( int i = 0; i < m; i++ )
		{
			int x = (int) ( rn.nextDouble() * mColumns );
			int y = (int) ( rn.nextDouble() * mRows );

			if ( mMap[ x ][ y ].getFlag() == CellPoint.MINE )
			{
				i--;
			}
			else
			{
				mMap[ x ][ y ].setFlag( CellPoint.MINE );
			}
		}

		onTimeChanged();
		onMapGenerated();
	}

	public void setCallback( Handler listener )
	{
		if ( mGameListeners == null )
		{
			mGameListeners = new ArrayList<Handler>();
		}

		if ( mGameListeners.contains( listener ) == false )
		{
			mGameListeners.add( listener );
		}
	}

	public void clearCallbackList()
	{
		if ( mGameListeners != null )
		{
			mGameListeners.clear();
		}
	}

	/**
	 * Keeps only the mine, hidden and mark bits; counts are rebuilt on load. With 9 rows, cell
	 * (2,3) is stored at 2 * 9 + 3 = 21.
	 */
	public int[] SaveMap()
	{
		int size = mColumns * mRows;
		int[] map = new int[ size ];

		for ( int x = 0; x < mColumns; x++ )
		{
			for ( int y = 0; y < mRows; y++ )
			{
				map[ ( x * mRows ) + y ] = mMap[ x ][ y ].Save();
			}
		}

		return map;
	}

	/**
	 * Does not start the timer; mTimeOffset holds the saved time so StartTimer resumes from it.
	 */
	public void LoadMap( int width, int height, int mines, long timesLeft, int minesMarked, int[] map )
	{
		mColumns = width;
		mRows = height;
		mMines = mines;
		mTimesLeft = null;
		mTimeOffset = timesLeft;
		mMinesMarked = minesMarked;
		mCellsOpened = 0;

		mMap = new CellPoint[ mColumns ][ mRows ];
		for ( int x = 0; x < mColumns; x++ )
			for ( int y = 0; y < mRows; y++ )
			{
				CellPoint cell = new CellPoint( x, y, map[ ( x * mRows ) + y ], true );

				mMap[ x ][ y ] = cell;
				if ( cell.isHidden() == false )
					mCellsOpened++;
			}

		// Counts are rebuilt only when a cell is already open; otherwise the first opening builds
		// them.
		if ( mCellsOpened > 0 )
		{
			GenerateMapNumbers();
		}
	}


	/**
	 * Chording: a shown number whose marked neighbours equal its count opens all its unmarked
	 * neighbours. MINE is negative and EMPTY is 0, so only numbers pass.
	 */
	synchronized private void OpenNumber( CellPoint cellPoint )
	{
		int nNumber = cellPoint.getFlag();
		if ( nNumber > 0 )
		{
			int nMarks = 0;

			for ( Point p : m_circleCells )
			{
				int x = cellPoint.getX() + p.x;
				int y = cellPoint.getY() + p.y;
				if ( ContainPoint( x, y ) )
				{
					if ( mMap[ x ][ y ].isMark() )
						nMarks++;
				}
			}

			if ( nNumber == nMarks )
				OpenCell( cellPoint, true );
		}
	}

	/**
	 * Breadth-first flood fill. Every hidden unmarked neighbour is shown, but only EMPTY ones are
	 * queued to spread further. A cell is queued only while hidden and is shown at once, so none
	 * is queued twice. bOpenAnyway lets a numbered start cell open its neighbours.
	 */
	synchronized private void OpenCell( CellPoint cellPoint, boolean bOpenAnyway )
	{
		if ( cellPoint.isMark() == false )
		{
			if ( cellPoint.isHidden() )
				ShowCell( cellPoint );

			LinkedBlockingQueue<CellPoint> queue = new LinkedBlockingQueue<CellPoint>();

			while ( bOpenAnyway || cellPoint.getFlag() == CellPoint.EMPTY )
			{
				for ( Point p : m_circleCells )
				{
					int x = cellPoint.getX() + p.x;
					int y = cellPoint.getY() + p.y;
					if ( ContainPoint( x, y ) )
					{
						CellPoint nearPoint = getCell( x, y );
						if ( nearPoint.isMark() == false )
						{
							if ( nearPoint.isHidden() )
							{
								if ( nearPoint.getFlag() == CellPoint.EMPTY )
								{
									ShowCell( nearPoint );

									queue.offer( nearPoint );
								}
								else
								ShowCell( nearPoint );

							}
						}
					}
				}


				if ( queue.isEmpty() )
					break;
				else
					cellPoint = queue.poll();
			}
		}
	}

	synchronized private void ShowCell( CellPoint cellPoint )
	{
		int x = cellPoint.getX();
		int y = cellPoint.getY();
		mInvalidateRect.union( x, y, x + 1, y + 1 );

		// Must run before the increment, since it acts only while the open count is still zero.
		FirstClickAdjust( cellPoint );

		mCellsOpened++;
		cellPoint.setHidden( false );

		if ( mLock == false && cellPoint.getFlag() == CellPoint.MINE )
		{
			StopTimer();
			mLock = true;
			m_isOver = true;

			onGameOver( false );
		}
		else if ( mLock == false && mColumns * mRows - mCellsOpened == mMines )
		{
			StopTimer();
			mLock = true;
			m_isOver = true;

			onGameOver( true );
		}
	}

	// the first opened cell is never a mine: its mine is moved elsewhere
	private void FirstClickAdjust( CellPoint cellPoint )
	{
		// Relocating the mine before GenerateMapNumbers means the counts never include the mine at
		// its old place.
		if ( mCellsOpened == 0 )
		{
			if ( cellPoint.getFlag() == CellPoint.MINE )
			{
				Random rn = new Random();
				boolean bBombReplaced = false;
				while ( !bBombReplaced )
				{
					int x = (int) ( rn.nextFloat() * mColumns );
					int y = (int) ( rn.nextFloat() * mRows );

					if ( ContainPoint( x, y ) && mMap[ x ][ y ].getFlag() != CellPoint.MINE && ( x != cellPoint.getX() || y != cellPoint.getY() ) )
					{
						mMap[ x ][ y ].setFlag( CellPoint.MINE );
						bBombReplaced = true;
					}
				}

				cellPoint.setFlag( CellPoint.EMPTY );
			}

			GenerateMapNumbers();

			StartTimer();
		}
	}

	/**
	 * Adds one to each non-mine neighbour of every mine, so counts must start at EMPTY (0).
	 */
	private void GenerateMapNumbers()
	{
		for ( int x = 0, counter = 0; x < mColumns; x++ )
		{
			for ( int y = 0; y < mRows; y++ )
			{
				CellPoint currentCell = mMap[ x ][ y ];

				if ( currentCell != null && currentCell.getFlag() == CellPoint.MINE )
				{
					for ( Point p : m_circleCells )
					{
						int nx = x + p.x;
						int ny = y + p.y;
						if ( !ContainPoint( nx, ny ) )
							continue;

						CellPoint cell = getCell( nx, ny );
						int flag = cell.getFlag();
						if ( flag != CellPoint.MINE )
							cell.setFlag( ++flag );
					}

					if ( counter >= mMines )
						return;
				}
			}
		}
	}

	private boolean ContainPoint( int x, int y )
	{
		boolean bResult = false;

		if ( mMap != null )
		{
			if ( x >= 0 && y >= 0 && x < mColumns && y < mRows )
				bResult = true;
			else
				bResult = false;

		}
		return bResult;
	}

	private void generateEmptyMap( int columns, int rows, int mines )
	{
		// A grid of the same size reuses its cells through Reset instead of allocating new ones.
		if ( mColumns == columns && mRows == rows )
		{
			for ( int x = 0; x < mColumns; x++ )
				for ( int y = 0; y < mRows; y++ )
					mMap[ x ][ y ].Reset();

		}
		else
		{
			mColumns = columns;
			mRows = rows;

			mMap = new CellPoint[ mColumns ][ mRows ];
			for ( int x = 0; x < mColumns; x++ )
				for ( int y = 0; y < mRows; y++ )
					mMap[ x ][ y ] = new CellPoint( x, y, CellPoint.EMPTY );
		}
	}

	public Rect getInvalidateRect()
	{
		return mInvalidateRect;
	}

	public void resetInvalidateRect()
	{
		mInvalidateRect.setEmpty();
	}

	public void release()
	{
		StopTimer();

		mGameListeners.clear();
		mGameListeners = null;
		mMap = null;
	}


	private void onGameOver( boolean win )
	{
		for ( Handler handler : mGameListeners )
		{
			// The Message obj carries the win flag as a Boolean.
			Message.obtain( handler, GAME_OVER, win ).sendToTarget();
		}
	}

	private void onLastCellOpened( boolean longpress )
	{
		for ( Handler handler : mGameListeners )
		{
			// arg1 is 1 for a long press, 0 otherwise.
			Message.obtain( handler, CELL_OPENED, longpress ? 1 : 0, 0 ).sendToTarget();
		}
	}

	private void onMapGenerated()
	{
		for ( Handler handler : mGameListeners )
		{
			Message.obtain( handler, MAP_GENERATED ).sendToTarget();
		}
	}

	private void onCellMarked( CellPoint cellPoint, boolean longpress )
	{
		for ( Handler handler : mGameListeners )
		{
			Message.obtain( handler, CELL_MARKED, longpress ? 1 : 0, 0 ).sendToTarget();
		}
	}

	private void onCellOpening()
	{
		for ( Handler handler : mGameListeners )
		{
			Message.obtain( handler, CELL_OPENING ).sendToTarget();
		}
	}

	private void onTimeChanged()
	{
		for ( Handler handler : mGameListeners )
		{
			// Called from the Timer thread as well as the caller's; sendToTarget delivers each
			// message on the Handler's own thread.
			Message.obtain( handler, TIME_CHANGE, (int) getTimesLeft(), 0 ).sendToTarget();
		}
	}

	/**
	 * Runs on the Timer's background thread every TIMER_TICK ms.
	 */
	protected class TimerRunner
		extends TimerTask
	{
		public void run()
		{
			onTimeChanged();
		}
	}
}
