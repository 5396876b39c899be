/*
 * Shows a minesweeper grid as a scrollable Android view, turns touches and trackball moves into
 * open and mark calls on a BattleField, and saves and restores the game. setBattleField registers
 * gameStateHandler as the field's callback, and the field's messages make the view invalidate only
 * the changed cells, scaled to pixels and shifted by the scroll offset. Touches pass through the
 * GestureDetector to onSingleTapUp, onLongPress and onScroll, which add the scroll offset to
 * screen coordinates and divide by the cell size to get cell indices. setBattleField must run
 * before the view is sized, because onSizeChanged reads the field without a null check. Game state
 * goes either into a Bundle or into an encrypted XML file, and both use the same key strings.
 */
package soldario.aiMinesweeper.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import soldario.aiMinesweeper.BattleField;
import soldario.aiMinesweeper.CellPoint;
import soldario.aiMinesweeper.Difficulty;
import soldario.aiMinesweeper.HighScores;
import soldario.aiMinesweeper.MinesweeperApplication;
import soldario.aiMinesweeper.MinesweeperPreferences;
import soldario.aiMinesweeper.R;
import soldario.aiMinesweeper.SkinManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class MinefieldView extends View implements GestureDetector.OnGestureListener, ViewTreeObserver.OnPreDrawListener {

	private static final int MAX_BITMAP = 1500;

	/**
	 * Read once when the class loads; it gates the debug log calls in the gesture callbacks and in
	 * saveGame.
	 */
	private static final boolean DEBUGGABLE = MinesweeperApplication.isDebuggable();
	
	/**
	 * These keys name both the Bundle entries and the XML attributes, so renaming one stops older
	 * save files and saved states from loading.
	 */
	public static final String COLS_KEY = "cols";
	public static final String ROWS_KEY = "rows";
	public static final String MINES_KEY = "mines";
	public static final String IS_TIMER_KEY = "isTimer";
	public static final String TIME_LEFT = "timeLeft";
	public static final String MINES_MARKED_KEY = "minesMarked";
	public static final String MAP_KEY = "map";
	public static final String CELL_WIDTH_KEY = "mCellWidth";
	public static final String CELL_HEIGHT_KEY = "mCellHeight";
	public static final String SCROLL_OFFSET_X_KEY = "mScrollOffsetX";
	public static final String SCROLL_OFFSET_Y_KEY = "mScrollOffsetY";
	public static final String SHOW_BOMBS_KEY = "mShowBombs";
	public static final String DIFFICULTY_KEY = "difficulty";
	public static final String IS_LOCK_KEY = "isLock";
	/**
	 * saveGame and loadGame both use this one path, so each save overwrites the previous one.
	 */
	public static final String FILENAME = MinesweeperApplication.dataDir + "/savegame.sav";
	public static final String NAME_TABLE = "game";    
	public static final String NAMESPACE = "";
	
	/**
	 * mMark starts null, and onSingleTapUp does nothing until setMark chooses one of these.
	 */
	public enum Marker {
		Bomb, 		// tap opens the cell
		Flag 		// tap marks the cell
	}

	/**
	 * These hold the 40 px default until resetSkin replaces them with the intrinsic size of the
	 * empty-cell drawable, or a restore overwrites them.
	 */
	public int mCellWidth = 40;
	public int mCellHeight = 40;
	/**
	 * Pixel position of the view's top-left corner inside the field; it is negative when the field
	 * is smaller than the view, which centres it. For example, a 200 px wide field in a 320 px
	 * view gets (200 - 320) / 2 = -60, so column 0 is drawn at x = 60.
	 */
	public int mScrollOffsetX = 0;
	public int mScrollOffsetY = 0;

	private BattleField mBattleField;

	private boolean m_bCache = false;
	private Bitmap m_cache = null;

	private Marker mMark;
	/**
	 * When true, drawCell reveals hidden mines and wrongly placed flags; generateNewMap sets it
	 * back to false.
	 */
	public boolean mShowBombs = false;
	private final MinesweeperPreferences m_prefs;

	/**
	 * Cursor position in cell units, not pixels; moveCursor keeps it inside the grid.
	 */
	private final Point m_cursorPosition = new Point();

	private boolean m_cursorEnabled = false;

	/**
	 * While true, taps, long presses and both cursor actions are ignored.
	 */
	private boolean m_bLock = false;

	/**
	 * Receives notifications from the battle field.
	 */
	final Handler gameStateHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// For these three messages the field reports the changed region in cell units, and it
			// is scaled to pixels here. For example, cells (2,3)-(3,4) with 40 px cells and scroll
			// (10,0) become (80,120,120,160), which is then shifted to (70,120,110,160).
			if (msg.what == BattleField.CELL_MARKED
					|| msg.what == BattleField.CELL_OPENED
					|| msg.what == BattleField.CELL_OPENING) {
				
				// update the cell that needs update
				Rect invRect = new Rect(mBattleField.getInvalidateRect());
				invRect.bottom *= mCellHeight;
				invRect.top *= mCellHeight;
				invRect.left *= mCellWidth;
				invRect.right *= mCellWidth;
				invRect.offset(-mScrollOffsetX, -mScrollOffsetY);
				invalidate(invRect);
				mBattleField.resetInvalidateRect();
			} else if (msg.what == BattleField.GAME_OVER) {
				// The shake plays only for a lost game and only when animations are enabled;
				// msg.obj must be a Boolean, or the cast throws.
				if (!(Boolean)msg.obj && m_prefs.isAnimationEnabled()) {
					// lost
					Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
					startAnimation(shake);
				}
			}
		}
	};

	/**
	 * Receives every touch from onTouchEvent, and this view is its listener.
	 */
	private final GestureDetector mGesture;

	public MinefieldView(Context context) {
		super(context);
		m_prefs = new MinesweeperPreferences(context);
		mGesture = new GestureDetector(this);
	}

	public MinefieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_prefs = new MinesweeperPreferences(context);
		mGesture = new GestureDetector(this);
	}

	public MinefieldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_prefs = new MinesweeperPreferences(context);
		mGesture = new GestureDetector(this);
	}
	
	/**
	 * Cache of drawables keyed by resource id; resetSkin empties it so that the next lookups load
	 * the current skin.
	 */
	private Hashtable<Integer, Drawable> mDrawables = new Hashtable<Integer, Drawable>();
	
	/**
	 * Retrieves Drawable from cache or load a new one.
	 * @param id Resource Id
	 * @return Drawable
	 */
	private Drawable getDrawable(int id) {
		Drawable drawable = mDrawables.get(id);
		if (drawable == null) {
			// Hashtable rejects null values, so if SkinManager returns null the put below throws
			// NullPointerException, which resetSkin catches when the call comes through it.
			drawable = SkinManager.getDrawable(getContext(), id);
			// cache every drawable!
			mDrawables.put(id, drawable);
		}
		return drawable;
	}

	/**
	 * @param battleField the battle field to set
	 */
	public void setBattleField(BattleField battleField) {
		this.mBattleField = battleField;
		// The handler was built with the Looper of the thread that constructed the view, so field
		// messages are handled on that thread.
		this.mBattleField.setCallback(gameStateHandler);
	}

	/**
	 * @return the currentMark
	 */
	public Marker getMark() {
		return mMark;
	}

	/**
	 * @param currentMark
	 *            the currentMark to set
	 */
	public void setMark(Marker currentMark) {
		this.mMark = currentMark;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Reloads drawables and the cell size from preferences each time the view is attached.
		resetSkin();
	}
	
	/**
	 * invalidate hashtable with drawables
	 */
	public void resetSkin() {
		if (mDrawables != null) {
			// Callbacks are cleared before the drawables are dropped, so they no longer refer to
			// this view.
			for (Drawable drawable : mDrawables.values()) {
				drawable.setCallback(null);
			}
			mDrawables.clear();
			
		}
		
		try {
			Context context = getContext();
			final MinesweeperPreferences prefs = new MinesweeperPreferences(context);
			if (prefs != null && ids_cell_empty != null) {
				// The preference is used as an index into the ids arrays, so it must be 0, 1 or 2,
				// or the lookup below throws ArrayIndexOutOfBoundsException.
				m_cellSize = prefs.getCellSize();
				
				// update cell size
				Drawable cell_empty = getDrawable(ids_cell_empty[m_cellSize]);
				if (cell_empty != null) {
					// Every cell is drawn at this size, taken from the empty-cell image of the
					// chosen size.
					mCellWidth = cell_empty.getIntrinsicWidth();
					mCellHeight = cell_empty.getIntrinsicHeight();
				}
				
				// new drawables: place the arrows again for the view's size
				onSizeChanged(mWidth, mHeight, mWidth, mHeight);
				// re-draw field
				Scroll(0, 0);
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Generates a new mines.
	 * 
	 * @param width
	 *            Number of columns.
	 * @param height
	 *            Number of rows.
	 * @param mines
	 *            Number of mines.
	 */
	public void generateNewMap(int width, int height, int mines) {
		if (mBattleField != null) {
			// Does nothing when no field has been set; clearing mShowBombs hides the mines again
			// for the new map.
			mBattleField.generateNewMap(width, height, mines);
			mShowBombs = false;
		}
	}

	/**
	 * Scrolls field to the specified pixels.
	 * 
	 * @param distanceX
	 *            pixels to scroll by on the X axis
	 * @param distanceY
	 *            pixels to scroll by on the Y axis
	 */
	public void Scroll(float distanceX, float distanceY) {
		// For each axis, a field larger than the view gets the offset moved by the distance and
		// clamped to 0 through field size minus view size, while a smaller field is centred with a
		// negative offset. For example, a 600 px tall field in a 400 px view with offset 180 and
		// distanceY 50 gives 230, clamped to 200. The compound += truncates the float, so 10 + 2.7
		// gives 12.
		int oldx = this.mScrollOffsetX;
		int oldy = this.mScrollOffsetY;

		if (mFieldHeight > getHeight()) {
			this.mScrollOffsetY += distanceY;
			this.mScrollOffsetY = Math.max(0, this.mScrollOffsetY);
			this.mScrollOffsetY = Math.min(mFieldHeight - this.getHeight(),
					this.mScrollOffsetY);
		} else {
			this.mScrollOffsetY = (mFieldHeight - mHeight) / 2;
		}

		if (mFieldWidth > getWidth()) {
			this.mScrollOffsetX += distanceX;
			this.mScrollOffsetX = Math.max(0, this.mScrollOffsetX);
			this.mScrollOffsetX = Math.min(mFieldWidth - this.getWidth(), this.mScrollOffsetX);
		}
		else {
			this.mScrollOffsetX = (mFieldWidth - mWidth) / 2;
		}
		
		// Redraws only when an offset actually changed, so Scroll(0, 0) on an unchanged field
		// costs no redraw.
		if (oldx != mScrollOffsetX
				|| oldy != mScrollOffsetY) {
			m_bCache = true;
			invalidate();
		}
	}
	
	/** 
	 * Move cursor to the new location by cell delta.
	 * @param x delta
	 * @param y delta
	 */
	public void moveCursor(int x, int y) {
		// Moves the cursor by whole cells, then scrolls so its cell sits near the view's centre.
		// For example, x = 10 with 40 px cells in a 320 px view gives 400 - 160 = 240, clamped to
		// the field's scroll range.
		if (isCursorEnabled()) {
			BattleField field = mBattleField;
			m_cursorPosition.x = clamp(m_cursorPosition.x + x, 0, field.getColumns() - 1);
			m_cursorPosition.y = clamp(m_cursorPosition.y + y, 0, field.getRows() - 1);
			
			// scroll
			this.mScrollOffsetX = clamp(
					m_cursorPosition.x * this.mCellWidth - mWidth / 2,
					0,
					this.mCellWidth * field.getColumns() - mWidth);
			
			this.mScrollOffsetY = clamp(
					m_cursorPosition.y * this.mCellHeight - mHeight / 2,
					0,
					this.mCellHeight * field.getRows() - mHeight );
			// A field smaller than the view stays centered.
			Scroll(0, 0);
			
			this.invalidate();
		}
	}
	
	/**
	 * Uses current cursor position to mark the cell.
	 */
	public void cursorAction() {
		if (isCursorEnabled() 
		&& !m_bLock
		&& mBattleField != null) {
			// Passes false as the third argument, as a tap in Flag mode does; a long press passes
			// true.
			mBattleField.MarkCell(m_cursorPosition.x, m_cursorPosition.y, false);
		}
	}
	
	/**
	 * Uses current cursor position to open the cell.
	 */
	public void cursorAlternativeAction() {
		if (isCursorEnabled()
				&& !m_bLock
				&& mBattleField != null) {
			mBattleField.OpenCell(m_cursorPosition.x, m_cursorPosition.y);
		}
	}
	
	/**
	 * Enables/disables cursor if possible.
	 * @param value True to enable cursor, false to disable.
	 */
	public void setCursorEnabled(boolean value) {
		m_cursorEnabled = value;
	}
	
	/**
	 * Determines if cursor is available and enabled.
	 * @return True is enabled.
	 */
	public boolean isCursorEnabled() {
		Resources res = getResources();
		// setCursorEnabled alone is not enough: the device configuration must also report a
		// trackball, or every cursor method does nothing and no cursor is drawn.
		return m_cursorEnabled && res != null && (res.getConfiguration().navigation & Configuration.NAVIGATION_TRACKBALL) == Configuration.NAVIGATION_TRACKBALL;
	}
	
	/**
	 * @see GestureDetector#setIsLongpressEnabled(boolean)
	 * @param isLongpressEnabled True is long press is enabled.
	 */
	public void setLongPressEnabled(boolean isLongpressEnabled) {
		mGesture.setIsLongpressEnabled(isLongpressEnabled);
	}
	
	/**
	 * @see GestureDetector#isLongpressEnabled()
	 * @return True is long press is enabled.
	 */
	public boolean isLongPressEnabled() {
		return mGesture.isLongpressEnabled();
	}
	
	/**
	 * Saves game instance.
	 * @param outState Object to save to.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(CELL_WIDTH_KEY, this.mCellWidth);
		outState.putInt(CELL_HEIGHT_KEY, this.mCellHeight);
		outState.putInt(SCROLL_OFFSET_X_KEY, mScrollOffsetX);
		outState.putInt(SCROLL_OFFSET_Y_KEY, mScrollOffsetY);
		outState.putBoolean(SHOW_BOMBS_KEY, mShowBombs);
		if (mBattleField != null) {
			// The timer flag is true only for an unfinished game that still has time left, and
			// onLoadInstanceState uses it to decide whether to restart the timer.
			outState.putBoolean(IS_TIMER_KEY, !mBattleField.isOver() && mBattleField.getTimesLeft() > 0);
			outState.putLong(TIME_LEFT, mBattleField.getTimesLeft());
			outState.putInt(ROWS_KEY, mBattleField.getRows());
			outState.putInt(COLS_KEY, mBattleField.getColumns());
			outState.putInt(MINES_KEY, mBattleField.getMines());
			outState.putInt(MINES_MARKED_KEY, mBattleField.getMinesMarked());
			int[] map = mBattleField.SaveMap();
			outState.putIntArray(MAP_KEY, map);
			outState.putBoolean(IS_LOCK_KEY, mBattleField.isLock());
		}
	}
	
	/**
	 * Loads game instance.
	 * @param savedState Object to load from.
	 */
	public void onLoadInstanceState(Bundle savedState) {
		// The defaults match the fields' initial values.
		this.mCellWidth = savedState.getInt(CELL_WIDTH_KEY, 40);
		this.mCellHeight = savedState.getInt(CELL_HEIGHT_KEY, 40);
		this.mScrollOffsetX = savedState.getInt(SCROLL_OFFSET_X_KEY, 0);
		this.mScrollOffsetY = savedState.getInt(SCROLL_OFFSET_Y_KEY, 0);
		mShowBombs = savedState.getBoolean(SHOW_BOMBS_KEY, false);
		
		long timesLeft = savedState.getLong(TIME_LEFT);
		// Bundle getters return 0 for a missing int and null for a missing array, and these values
		// go straight into LoadMap.
		int rows = savedState.getInt(ROWS_KEY);
		int cols = savedState.getInt(COLS_KEY);
		int mines = savedState.getInt(MINES_KEY);
		int minesMarked = savedState.getInt(MINES_MARKED_KEY);
		int[] map = savedState.getIntArray(MAP_KEY);
		
		// The timer is started only after the map is loaded, and after the lock, so an ended
		// (locked) game keeps its clock stopped.
		mBattleField.LoadMap(cols, rows, mines, timesLeft, minesMarked, map);
		mBattleField.setLock(savedState.getBoolean(IS_LOCK_KEY));
		if (savedState.getBoolean(IS_TIMER_KEY)) {
			mBattleField.StartTimer();
		}
	}
	
	/**
	 * Index into the ids arrays: 0 is small, 1 is normal, 2 is large.
	 */
	private int m_cellSize;
	
	/**
	 * Applies new cell size.
	 * @param size
	 */
	public void setCellSize(int size) {
		// Stores the index only; the pixel size and the drawables are not reloaded here, and the
		// next resetSkin reads the index from preferences again and overwrites it.
		m_cellSize = size;
	}
	
	/**
	 * Shuffles field and re-starts new game.
	 */
	public void Reset() {
		// The new map keeps the current size and mine count. With animation, it is built only when
		// the push-out ends, so the old field stays visible while sliding away and the new one
		// slides in.
		if (m_prefs.isAnimationEnabled()) {
			Animation pushLeftOut = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
			final Animation pushLeftIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
			
			pushLeftOut.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					generateNewMap(mBattleField.getColumns(), mBattleField.getRows(), mBattleField.getMines());
					
					// reset positions
					mFieldHeight = mBattleField.getRows() * mCellHeight;
					mFieldWidth = mBattleField.getColumns() * mCellWidth;
					// A field smaller than the view is centred with a negative offset and a larger
					// one starts at its top-left. For example, 9 columns of 40 px in a 480 px view
					// give (360 - 480) / 2 = -60.
					mScrollOffsetX = mFieldWidth < mWidth ? (mFieldWidth - mWidth) / 2 : 0;
					mScrollOffsetY = mFieldHeight < mHeight ? (mFieldHeight - mHeight) / 2 : 0;
					
					// end of animation
					invalidate();
					startAnimation(pushLeftIn);
				}
			});
			// push this view out
			startAnimation(pushLeftOut);
		}
		else {
			generateNewMap(mBattleField.getColumns(), mBattleField.getRows(), mBattleField.getMines());
			
			// reset positions
			mFieldHeight = mBattleField.getRows() * mCellHeight;
			mFieldWidth = mBattleField.getColumns() * mCellWidth;
			mScrollOffsetX = mFieldWidth < mWidth ? (mFieldWidth - mWidth) / 2 : 0;
			mScrollOffsetY = mFieldHeight < mHeight ? (mFieldHeight - mHeight) / 2 : 0;

			invalidate();
		}
	}

	/*
	 * Edges of interactive field.
	 */
	private int mWidth = 0;

	/**
	 * mWidth and mHeight are the view's size as recorded by onSizeChanged; mFieldWidth and
	 * mFieldHeight are the grid size in pixels, cells times cell size.
	 */
	private int mFieldWidth = 0;

	private int mHeight = 0;

	private int mFieldHeight = 0;
	
	/*
	 *  Gesture manager 
	 */
	public boolean onDown(MotionEvent e) {
		if (DEBUGGABLE)
				Log.d("minefield", "onDown");
		return true;
	}

	/**
	 * Flings are ignored, so there is no inertial scrolling; the field moves only through
	 * onScroll.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	public void onLongPress(MotionEvent e) {
		if (!m_bLock
				&& isLongPressEnabled()
				&& mBattleField != null) {
			// Converts the screen point to field pixels and then to a cell. The (int) cast
			// truncates toward zero, so a point 20 px left of a centred field would map to column
			// 0; the x >= 0 and y >= 0 checks reject such points.
			float x = e.getX() + mScrollOffsetX;
			float y = e.getY() + mScrollOffsetY;
			// mark the cell
			int nX = (int) (x / mCellWidth);
			int nY = (int) (y / mCellHeight);

			if (x >= 0 && y >= 0
					&& nX < mBattleField.getColumns()
					&& nY < mBattleField.getRows()) {
				mBattleField.MarkCell(nX, nY, true);
			}
		}
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// GestureDetector reports distance as previous position minus current position, so adding
		// it to the offset makes the field follow the finger.
		Scroll(distanceX, distanceY);
		return true;
	}

	public void onShowPress(MotionEvent e) {
		if (DEBUGGABLE)
			Log.d("minefield", "showpress");
	}

	public boolean onPreDraw() {
		// Returning true lets a pending draw go ahead whenever this listener is registered.
		return true;
	}

	public boolean onSingleTapUp(MotionEvent e) {
		if (DEBUGGABLE)
			Log.d("minefield", "onSingleTapUp");
		
		if (!m_bLock
				&& mBattleField != null) {
			float x = e.getX() + mScrollOffsetX;
			float y = e.getY() + mScrollOffsetY;
			// mark the cell; floor keeps a tap left of or above a centered field off cell 0
			int nX = (int) Math.floor(x / mCellWidth);
			int nY = (int) Math.floor(y / mCellHeight);

			// A null mMark matches neither branch, so the tap is consumed without any effect.
			if (mMark == Marker.Flag) {
				mBattleField.MarkCell(nX, nY, false);
			} else if (mMark == Marker.Bomb) {
				mBattleField.OpenCell(nX, nY);
			}
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// reference to the size
		mWidth = w; 
		// The size is recorded first, because the arrow bounds and the centring below depend on
		// it.
		mHeight = h;
		
		// arrows
		Drawable drawable = getDrawable(R.drawable.arrow_up);
        // left is the x position that centers the arrow horizontally, e.g. a 32 px arrow in a
        // 320 px view starts at 144.
        int left = (mWidth - drawable.getIntrinsicWidth()) / 2;
		drawable.setBounds(left, 0, left + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable = getDrawable(R.drawable.arrow_down);
        left = (mWidth - drawable.getIntrinsicWidth()) / 2;
		// The down arrow sits on the bottom edge, centred horizontally like the up arrow.
		drawable.setBounds(left, mHeight - drawable.getIntrinsicHeight(), left + drawable.getIntrinsicWidth(), mHeight);
		drawable = getDrawable(R.drawable.arrow_left);
        // The left and right arrows are centred vertically on their edges in the same way the top
        // and bottom arrows are centred horizontally.
        int top = (mHeight - drawable.getIntrinsicHeight()) / 2;
		drawable.setBounds(0, top, drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
		drawable = getDrawable(R.drawable.arrow_right);
		top = (mHeight - drawable.getIntrinsicHeight()) / 2;
		drawable.setBounds(mWidth - drawable.getIntrinsicWidth(), top, mWidth, top + drawable.getIntrinsicHeight());

		// Requires a battle field. For an axis where the field is at least as large as the view,
		// the offset is kept and not clamped here.
		mFieldHeight = mBattleField.getRows() * mCellHeight;
		mFieldWidth = mBattleField.getColumns() * mCellWidth;
		if (mFieldHeight < mHeight)
			mScrollOffsetY = (mFieldHeight - mHeight) / 2;

		if (mFieldWidth < mWidth)
			mScrollOffsetX = (mFieldWidth - mWidth) / 2;

		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBattleField != null) {
			// drop the cached bitmap
			if (m_cache != null) {
				m_cache.recycle();
			}
			
			// The canvas clip bounds limit the drawing to the region invalidated by
			// gameStateHandler, so a cell update repaints only a few cells.
			drawField(canvas, canvas.getClipBounds(), mScrollOffsetX, mScrollOffsetY);
			
			// cursor
			if (isCursorEnabled()) {
				final int left = m_cursorPosition.x * mCellWidth - mScrollOffsetX;
				final int top = m_cursorPosition.y * mCellHeight - mScrollOffsetY;
				drawCursor(canvas, left, top, left + mCellWidth, top + mCellHeight);
			}

			// we draw the arrows with the very end of screen
			if (mScrollOffsetY > 0) {
                getDrawable(R.drawable.arrow_up).draw(canvas);
			}
			
			if (mHeight + mScrollOffsetY < mFieldHeight) {
                getDrawable(R.drawable.arrow_down).draw(canvas);
			}
            
			if (mScrollOffsetX > 0) {
				getDrawable(R.drawable.arrow_left).draw(canvas);
			}
			
			if (mWidth + mScrollOffsetX < mFieldWidth) {
				getDrawable(R.drawable.arrow_right).draw(canvas);
			}
		}

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGesture != null) {
			// Every event goes to the detector, and true is always returned so the view keeps
			// receiving the rest of the gesture.
			mGesture.onTouchEvent(event);
		}

		return true;
	}
	
	private static int clamp(int value, int min, int max) {
		// If min is greater than max, a value below min returns min and any other value returns
		// max, as happens in moveCursor when the field is narrower than the view.
		return value < min ? min : value > max ? max : value;  
	}
	
	/**
	 * Saves the game into a file.
	 * @param difficulty Current difficulty level.
	 */
	@SuppressWarnings("unused")
	public void saveGame(int difficulty) {
		// Builds the XML in memory as one game element whose attributes hold the state, encrypts
		// the bytes and writes them over the file. The map is stored as Arrays.toString output
		// such as "[0, 1, 2]", which loadGame parses back.
		ByteArrayOutputStream outputStream = null;
		FileOutputStream fout = null;
		try {
			XmlSerializer serializer = Xml.newSerializer();
			File file = new File(FILENAME);
			if (!file.exists())
				file.createNewFile();
			outputStream = new ByteArrayOutputStream();
			 
			serializer.setOutput(outputStream, "UTF-8");
			serializer.startDocument("UTF-8", null);
			XmlSerializer tag = serializer.startTag(NAMESPACE, NAME_TABLE);
			
			tag.attribute(NAMESPACE, TIME_LEFT, String.valueOf(mBattleField.getTimesLeft()));
			tag.attribute(NAMESPACE, ROWS_KEY, String.valueOf(mBattleField.getRows()));
			tag.attribute(NAMESPACE, COLS_KEY, String.valueOf(mBattleField.getColumns()));
			tag.attribute(NAMESPACE, MINES_KEY, String.valueOf(mBattleField.getMines()));
			tag.attribute(NAMESPACE, MINES_MARKED_KEY, String.valueOf(mBattleField.getMinesMarked()));
			
			tag.attribute(NAMESPACE, MAP_KEY, Arrays.toString(mBattleField.SaveMap()));
			tag.attribute(NAMESPACE, IS_LOCK_KEY, String.valueOf(mBattleField.isLock()));
			tag.attribute(NAMESPACE, IS_TIMER_KEY, String.valueOf(mBattleField.getTimesLeft() > 0));
			
			tag.attribute(NAMESPACE, CELL_WIDTH_KEY, String.valueOf(mCellWidth));
			tag.attribute(NAMESPACE, CELL_HEIGHT_KEY, String.valueOf(mCellHeight));
			tag.attribute(NAMESPACE, SCROLL_OFFSET_X_KEY, String.valueOf(mScrollOffsetX));
			tag.attribute(NAMESPACE, SCROLL_OFFSET_Y_KEY, String.valueOf(mScrollOffsetY));
			tag.attribute(NAMESPACE, SHOW_BOMBS_KEY, String.valueOf(mShowBombs));
			
			tag.attribute(NAMESPACE, DIFFICULTY_KEY, String.valueOf(difficulty));
			
			serializer.endTag(NAMESPACE, NAME_TABLE);
			serializer.endDocument();
			serializer.flush();
	 
			byte[] encrypted = HighScores.DesEncrypter.encrypt(outputStream.toByteArray());
			// The file is opened, and so truncated, only after serialisation and encryption have
			// finished, so a failure before this point leaves the previous contents unless
			// createNewFile has just made an empty file.
			fout = new FileOutputStream(file);
			fout.write(encrypted);
			fout.flush();
	 
			if (DEBUGGABLE)
				Log.d("aiMinesweeper", "Highscores saved");
		}
		catch (IOException e) {
			Log.e("aiMinesweeper", "Fail to save highscores: " + e.getMessage());
			e.printStackTrace();
		}
		finally {
			try {
				if (fout != null)
					fout.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				Log.e("aiMinesweeper", "Failure saving highscores: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads the game from a file.
	 * @return difficulty level read from the file, Custom if none was read.
	 */
	public int loadGame() {
		// Custom is returned when the file is missing or empty, or when reading or parsing fails
		// before the difficulty attribute is read.
		int difficulty = Difficulty.Custom;
		File file = new File(FILENAME);
		// A missing or empty file skips parsing entirely, and Custom is returned.
		if (file.exists() && file.length() > 0) {
			try {
				// The whole file is read into a buffer of the file's length and then decrypted as
				// one block.
				byte[] encrypted = new byte[(int) file.length()];
				FileInputStream inputStream = new FileInputStream(FILENAME);
				inputStream.read(encrypted);
				inputStream.close();
				byte[] decrypted = HighScores.DesEncrypter.decrypt(encrypted);
				ByteArrayInputStream xmlStream = new ByteArrayInputStream(decrypted);
			
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				
				parser.setInput(xmlStream, "UTF-8");
				int eventType = parser.next();
				// Every event is visited; getName is null for events that are not tags, so the
				// eventType test must come first to keep equalsIgnoreCase from running on null.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String name = parser.getName();
					
					if (eventType == XmlPullParser.START_TAG 
							&& name.equalsIgnoreCase(NAME_TABLE)) {
						// load proper values
						this.mCellWidth = Integer.parseInt(parser.getAttributeValue(NAMESPACE, CELL_WIDTH_KEY));
						this.mCellHeight = Integer.parseInt(parser.getAttributeValue(NAMESPACE, CELL_HEIGHT_KEY));
						this.mScrollOffsetX = Integer.parseInt(parser.getAttributeValue(NAMESPACE, SCROLL_OFFSET_X_KEY));
						this.mScrollOffsetY = Integer.parseInt(parser.getAttributeValue(NAMESPACE, SCROLL_OFFSET_Y_KEY));
						mShowBombs = Boolean.parseBoolean(parser.getAttributeValue(NAMESPACE, SHOW_BOMBS_KEY));
					
						difficulty = Integer.parseInt(parser.getAttributeValue(NAMESPACE, DIFFICULTY_KEY));
						
						long timesLeft = Long.parseLong(parser.getAttributeValue(NAMESPACE, TIME_LEFT));
						int rows = Integer.parseInt(parser.getAttributeValue(NAMESPACE, ROWS_KEY));
						int cols = Integer.parseInt(parser.getAttributeValue(NAMESPACE, COLS_KEY));
						int mines = Integer.parseInt(parser.getAttributeValue(NAMESPACE, MINES_KEY));
						int minesMarked = Integer.parseInt(parser.getAttributeValue(NAMESPACE, MINES_MARKED_KEY));
						
						String mapStr = parser.getAttributeValue(NAMESPACE, MAP_KEY);
						// For example, "[3, 0, 1]" becomes "3, 0, 1" and then the cells "3", "0"
						// and "1". An empty "[]" leaves one empty string, which parseInt rejects.
						mapStr = mapStr.replace("[", "").replace("]", "");
						String[] cells = mapStr.split(", ");
						int[] map = new int[cells.length];
						
						for (int i = 0; i < cells.length; i++) {
					        map[i] = Integer.parseInt(cells[i]);
					    }
						mBattleField.LoadMap(cols, rows, mines, timesLeft, minesMarked, map);

						// The timer is started only after the map and the lock are loaded, matching
						// the order in onLoadInstanceState.
						mBattleField.setLock(Boolean.parseBoolean(parser.getAttributeValue(NAMESPACE, IS_LOCK_KEY)));
						if (Boolean.parseBoolean(parser.getAttributeValue(NAMESPACE, IS_TIMER_KEY))) {
							mBattleField.StartTimer();
						}
						
						// Repaints the whole view with the restored map and offsets.
						invalidate();
					}

					eventType = parser.next();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
		return difficulty;
	}
	
	/*
	 *  Field drawing
	 */
	
	final int[] ids_cell_closed = { 
			R.drawable.small_cell_closed,
			R.drawable.cell_closed,
			R.drawable.large_cell_closed
    };
    
    /**
     * Each ids array is indexed by m_cellSize and holds the small, normal and large variant of one
     * cell image.
     */
    final int[] ids_cell_bomb = { 
    		R.drawable.small_cell_bomb,
			R.drawable.cell_bomb,
			R.drawable.large_cell_bomb
    };
    
    final int[] ids_cell_bomb_explode = {
    		R.drawable.small_cell_bomb_explode,
			R.drawable.cell_bomb_explode,
			R.drawable.large_cell_bomb_explode
    };
    
    final int[] ids_cell_empty = {
    		R.drawable.small_cell_empty,
			R.drawable.cell_empty,
			R.drawable.large_cell_empty
    };
    
    final int[] ids_cell_no_bomb = {
    		R.drawable.small_cell_nobomb,
			R.drawable.cell_nobomb,
			R.drawable.large_cell_nobomb
    };
    
    final int[] ids_cell_marked = {
    		R.drawable.small_cell_marked,
			R.drawable.cell_marked,
			R.drawable.large_cell_marked
    };
    
    final int[] ids_cell_number1 = {
    		R.drawable.small_cell_number1,
			R.drawable.cell_number1,
			R.drawable.large_cell_number1
    };
    
    /**
     * Moves the clip rectangle into field pixels and draws only the cells it covers, with one
     * extra cell on each side, limited to the grid. For example, clip (0,0,320,480) with offset
     * (50,0) and 40 px cells gives field pixels (50,0,370,480), so columns 0 to 9 are drawn when
     * the grid has at least 10.
     */
    private void drawField(Canvas canvas, Rect clipBounds, int offsetX, int offsetY) {
		// modify region of drawing
		Rect intersect = new Rect(clipBounds);
		intersect.offset(offsetX, offsetY);
		
		// get cells rectangle that intersects with the region
		int left = Math.max(intersect.left / mCellWidth - 1, 0);
		int top = Math.max(intersect.top / mCellHeight - 1, 0);
		int right = Math.min(intersect.right / mCellWidth + 1, mBattleField.getColumns());
		int bottom = Math.min(intersect.bottom / mCellHeight + 1, mBattleField.getRows());
		
		// draw only intersected rectangle
		for (int x = left; x < right; x++) {
			final int cellLeft = mCellWidth * x - offsetX;
			final int cellRight = cellLeft + mCellWidth;
			for (int y = top; y < bottom; y++) {
				final int cellTop = mCellHeight * y - offsetY;
				final int cellBottom = cellTop + mCellHeight;
				
				final Rect rect = new Rect(cellLeft, cellTop, cellRight, cellBottom);
				drawCell(canvas, mBattleField.getCell(x, y), rect);
			}
		}
	}

	private void drawCell(Canvas canvas, CellPoint cellPoint, Rect rect) {
		// Closed is the default. A hidden mine shows as a bomb when mShowBombs is set, and a flag
		// on a hidden cell overrides that.
		int nCell = ids_cell_closed[m_cellSize];
		
		int cellFlag = cellPoint.getFlag();
		
		// MINE marks a bomb cell, EMPTY an empty one, positive values count neighbouring bombs
		if (mShowBombs && cellFlag == CellPoint.MINE) {
			nCell = ids_cell_bomb[m_cellSize];
		}
		
		if (!cellPoint.isHidden()) {
			switch (cellFlag) {
			case CellPoint.EMPTY:
				nCell = ids_cell_empty[m_cellSize];
				break;
			case CellPoint.MINE:
				// An opened mine keeps the closed image unless mShowBombs is set.
				if (mShowBombs) {
					nCell = ids_cell_bomb_explode[m_cellSize];
				}
				break;
			}
			if (cellFlag > 0)
				nCell = ids_cell_number1[m_cellSize] + cellFlag - 1;
		} else if (cellPoint.isMark()) {
			// With mShowBombs set, a flag on a cell without a mine is shown as a wrong flag, and a
			// flag on a mine stays a flag.
			if (mShowBombs && cellFlag != CellPoint.MINE)
				nCell = ids_cell_no_bomb[m_cellSize];
			else
				nCell = ids_cell_marked[m_cellSize];
		}

		Drawable drawable = getDrawable(nCell);
		if (drawable != null) {
			drawable.setBounds(rect);
			drawable.draw(canvas);
		}
	}
	
	/**
	 * Draws cursor 
	 * @param canvas 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	private void drawCursor(Canvas canvas, int left, int top, int right, int bottom) {
		// Called after drawField, so the cursor is painted over its cell; the same cursor image is
		// used for every cell size.
		Drawable drawable = getDrawable(R.drawable.cell_cursor);
		if (drawable != null) {
			drawable.setBounds(left, top, right, bottom);
			drawable.draw(canvas);
		}
	}
}
