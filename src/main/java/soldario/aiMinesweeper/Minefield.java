/*
 * Draws a scrollable minesweeper grid and turns touches into moves on a BattleField model. Touches
 * go to a GestureDetector. A drag shifts the clamped scroll offsets, and a single tap maps the
 * point to a cell, then marks or opens it according to the current Marker. Drawing walks every
 * cell of the model and picks one drawable from its hidden, marked and flag state. It adds arrows
 * at edges where more field lies beyond the view. View settings and model state are saved to and
 * restored from a Bundle, and the model is created lazily.
 */
package soldario.aiMinesweeper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

public class Minefield extends View implements GestureDetector.OnGestureListener,
		ViewTreeObserver.OnPreDrawListener {

	/** Маркера ячейки */
	public enum Marker {
		/**
		 * Flag sends a tap to MarkCell and Bomb sends it to OpenCell; when the marker is null, a
		 * tap only redraws.
		 */
		Bomb, Flag
	}

	/**
	 * Cell size in pixels and grid size; the defaults give a 9 by 9 field of 40-pixel cells with
	 * 10 mines.
	 */
	@SuppressWarnings("RedundantFieldInitialization")
	public int mCellWidth = 40;
	@SuppressWarnings("RedundantFieldInitialization")
	public int mCellHeight = 40;
	@SuppressWarnings("RedundantFieldInitialization")
	public int mMineCount = 10;
	@SuppressWarnings("RedundantFieldInitialization")
	public int mColCells = 9;
	@SuppressWarnings("RedundantFieldInitialization")
	public int mRowCells = 9;
	/**
	 * Scroll offsets in pixels: they are subtracted from cell positions when drawing and added to
	 * touch points when picking a cell. They go negative when the field is smaller than the view,
	 * which centers it.
	 */
	@SuppressWarnings("RedundantFieldInitialization")
	public float mScrollOffsetX = 0;
	@SuppressWarnings("RedundantFieldInitialization")
	public float mScrollOffsetY = 0;
	/**
	 * When set, hidden mines are drawn and wrongly marked cells get their own picture.
	 */
	@SuppressWarnings("RedundantFieldInitialization")
	public boolean mShowBombs = false;

	private GestureDetector mGesture;
	private Marker mMark;

	@SuppressWarnings("HardCodedStringLiteral")
	private static final String CELL_WIDTH_KEY = "mCellWidth";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String CELL_HEIGHT_KEY = "mCellHeight";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String MINE_COUNT_KEY = "mMineCount";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String COL_CELLS_KEY = "mColCells";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String ROW_CELLS_KEY = "mRowCells";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String SCROLL_OFFSET_X_KEY = "mScrollOffsetX";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String SCROLL_OFFSET_Y_KEY = "mScrollOffsetY";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String SHOW_BOMBS_KEY = "mShowBombs";

	@SuppressWarnings("HardCodedStringLiteral")
	private static final String TIME_LEFT = "timeLeft";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String ROWS_KEY = "rows";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String COLS_KEY = "cols";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String MINES_KEY = "mines";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String MINES_MARKED_KEY = "minesMarked";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String MAP_KEY = "map";
	@SuppressWarnings("HardCodedStringLiteral")
	private static final String IS_TIMER_KEY = "isTimer";

	@SuppressWarnings("HardCodedStringLiteral")
	private static final String IS_LOCK_KEY = "isLock";

	private BattleField mBattleField;

	@SuppressWarnings("javadoc")
	public Minefield(Context context) {
		super(context);
		Initialize();
	}

	@SuppressWarnings("javadoc")
	public Minefield(Context context, AttributeSet attrs) {
		super(context, attrs);
		Initialize();
	}

	@SuppressWarnings("javadoc")
	public Minefield(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Initialize();
	}

	/**
	 * @return {@link BattleField}
	 */
	public BattleField getBattleField() {

		// The model is built on first use from the current column, row and mine counts, so those
		// fields must be set before the first call.
		if (mBattleField == null) {
			setBattleField(new BattleField());
			mBattleField.generateNewMap(mColCells, mRowCells, mMineCount);
		}

		return mBattleField;
	}

	/**
	 * @param battleField {@link BattleField}
	 */
	public void setBattleField(BattleField battleField) {
		// A redraw is requested only when a different model instance is passed.
		if (this.mBattleField != battleField) {
			this.mBattleField = battleField;
			invalidate();
		}
	}

	/**
	 * @return {@link Marker}
	 */
	public Marker getMark() {
		return mMark;
	}

	/**
	 * @param mark {@link Marker}
	 */
	public void setMark(Marker mark) {
		this.mMark = mark;
	}

	private void Initialize() {
		mGesture = new GestureDetector(this);
	}

	/**
	 * Uses the existing model, so getBattleField or setBattleField must have run first; it also
	 * hides the bombs again.
	 */
	public void GenerateMap() {
		mBattleField.generateNewMap(this.mColCells, this.mRowCells, this.mMineCount);
		mShowBombs = false;
	}

	public void Scroll(float distanceX, float distanceY) {

		// On each axis the offset is clamped to 0 through field size minus view size, and that
		// axis scrolls only when the field is larger than the view. Example: 20 rows of 40 pixels
		// in a 600-pixel view give a maximum vertical offset of 800 - 600 = 200.
		float fFieldHeight = mRowCells * mCellHeight;
		float fFieldWidth = mColCells * mCellWidth;

		if (fFieldHeight > getHeight()) {
			mScrollOffsetY += distanceY;
			mScrollOffsetY = Math.max(0, mScrollOffsetY);
			mScrollOffsetY = Math.min(mCellHeight * mRowCells - getHeight(),
					mScrollOffsetY);
		}
		if (fFieldWidth > getWidth()) {
			mScrollOffsetX += distanceX;
			mScrollOffsetX = Math.max(0, mScrollOffsetX);
			mScrollOffsetX = Math.min(mCellWidth * mColCells - getWidth(), mScrollOffsetX);
		}
		invalidate();
	}

	public void onSaveInstanceState(Bundle state) {

		state.putInt(CELL_WIDTH_KEY, mCellWidth);
		state.putInt(CELL_HEIGHT_KEY, mCellHeight);
		state.putInt(MINE_COUNT_KEY, mMineCount);
		state.putInt(COL_CELLS_KEY, mColCells);
		state.putInt(ROW_CELLS_KEY, mRowCells);
		state.putFloat(SCROLL_OFFSET_X_KEY, mScrollOffsetX);
		state.putFloat(SCROLL_OFFSET_Y_KEY, mScrollOffsetY);
		state.putBoolean(SHOW_BOMBS_KEY, mShowBombs);

		state.putLong(TIME_LEFT, mBattleField.getTimesLeft());
		state.putInt(ROWS_KEY, mBattleField.getRows());
		state.putInt(COLS_KEY, mBattleField.getColumns());
		state.putInt(MINES_KEY, mBattleField.getMines());
		state.putInt(MINES_MARKED_KEY, mBattleField.getMinesMarked());

		int[] map = mBattleField.SaveMap();
		state.putIntArray(MAP_KEY, map);
		// The timer is flagged as running only when the game is not over and time remains, so a
		// finished or expired game does not restart its timer on restore.
		state.putBoolean(IS_TIMER_KEY, !mBattleField.isOver() && mBattleField.getTimesLeft() > 0);
		state.putBoolean(IS_LOCK_KEY, mBattleField.isLock());
	}

	public void onLoadInstanceState(Bundle state) {

		mCellWidth = state.getInt(CELL_WIDTH_KEY);
		mCellHeight = state.getInt(CELL_HEIGHT_KEY);
		mMineCount = state.getInt(MINE_COUNT_KEY);
		mColCells = state.getInt(COL_CELLS_KEY);
		mRowCells = state.getInt(ROW_CELLS_KEY);
		mScrollOffsetX = state.getFloat(SCROLL_OFFSET_X_KEY);
		mScrollOffsetY = state.getFloat(SCROLL_OFFSET_Y_KEY);
		mShowBombs = state.getBoolean(SHOW_BOMBS_KEY);

		long nTime = state.getLong(TIME_LEFT);
		int rows = state.getInt(ROWS_KEY);
		int cols = state.getInt(COLS_KEY);
		int mines = state.getInt(MINES_KEY);
		int marks = state.getInt(MINES_MARKED_KEY);
		int[] map = state.getIntArray(MAP_KEY);

		// The fresh model is assigned directly rather than through setBattleField, so no redraw is
		// requested here. The map is loaded first, then the timer restarts if it was running, then
		// the lock is restored.
		mBattleField = new BattleField();
		mBattleField.LoadMap(cols, rows, mines, nTime, marks, map);

		boolean bRunning = state.getBoolean(IS_TIMER_KEY);
		if (bRunning) {
			mBattleField.StartTimer();
		}
		mBattleField.setLock(state.getBoolean(IS_LOCK_KEY));
	}

	private void DrawCell(Canvas canvas, CellPoint cellPoint) {

		// With fInflate at 0 the drawable fills the whole cell; a positive value would shrink it
		// by that amount on each side.
		float fInflate = 0;

		PointF pLeftTop = new PointF((cellPoint.getX() * mCellWidth) + fInflate
				- mScrollOffsetX, (cellPoint.getY() * mCellHeight) + fInflate
				- mScrollOffsetY);
		PointF pRightBottom = new PointF(pLeftTop.x + mCellWidth - 2 * fInflate,
				pLeftTop.y + mCellHeight - 2 * fInflate);

		// Cells lying wholly right of or below the view, or wholly left of or above it, are
		// skipped, so only visible cells are drawn.
		if (pLeftTop.x > getWidth() || pLeftTop.y > getHeight()) {
			return;
		}

		if (pRightBottom.x < 0 || pRightBottom.y < 0) {
			return;
		}

		Paint p = new Paint();
		p.setColor(Color.BLACK);
		Paint paintCell = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintCell.setStyle(Paint.Style.FILL);

		// Choice order: closed by default; a hidden mine becomes a bomb when bombs are shown. An
		// opened cell shows empty, a bomb (an exploded one when bombs are shown) or a number. A
		// hidden marked cell shows a mark, or a no-bomb picture when bombs are shown and it holds
		// no mine.
		int nCell = R.drawable.cell_closed;

		// -2 - бомба, 0 - пустая ячейка, > 0 - число бомб рядом
		int nState = cellPoint.getFlag();

		if (mShowBombs == true && nState == CellPoint.MINE) {
			nCell = R.drawable.cell_bomb;
		}

		if (cellPoint.isHidden() == false) {
			switch (nState) {
			case CellPoint.EMPTY:
				nCell = R.drawable.cell_empty;
				break;
			case CellPoint.MINE:
				nCell = R.drawable.cell_bomb;
				if (mShowBombs == true) {
					nCell = R.drawable.cell_bomb_explode;
				}
				break;
			default:
				break;
			}

			if (nState > 0) {
				// The count picks a drawable by its offset from cell_number1, so 3 nearby bombs
				// give cell_number1 + 2; the number drawables need consecutive ids in order.
				nCell = R.drawable.cell_number1;
				nCell += nState - 1;
			}
		} else if (cellPoint.isMark() == true) {
			nCell = R.drawable.cell_marked;
			if (mShowBombs == true && nState != CellPoint.MINE) {
				nCell = R.drawable.cell_nobomb;
			}
		}

		Drawable drawable = getContext().getResources().getDrawable(nCell);
		drawable.setBounds((int) pLeftTop.x, (int) pLeftTop.y, (int) pRightBottom.x,
				(int) pRightBottom.y);
		drawable.draw(canvas);
	}

	private CellPoint GetCell(float x, float y) {
		// The touch point plus scroll, divided by cell size, gives the index. With x=50, offset 30
		// and width 40, the result is column 2. Taps beyond the grid, also left of or above a
		// centered one, return null.
		int ix = (int) Math.floor((mScrollOffsetX + x) / mCellWidth);
		int iy = (int) Math.floor((mScrollOffsetY + y) / mCellHeight);

		CellPoint cellPoint = null;
		if (ix >= 0 && iy >= 0 && ix < mBattleField.getColumns()
				&& iy < mBattleField.getRows()) {
			cellPoint = mBattleField.getCell(ix, iy);
		}

		return cellPoint;
	}

	/**
	 * Makes a new map and returns the scroll to the top-left; invalidate only schedules a redraw,
	 * which then sees the reset offsets.
	 */
	public void Reset() {
		GenerateMap();

		invalidate();
		mShowBombs = false;
		mScrollOffsetX = 0.0f;
		mScrollOffsetY = 0.0f;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.
	 * MotionEvent)
	 */
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.
	 * MotionEvent, android.view.MotionEvent, float, float)
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.
	 * view.MotionEvent)
	 */
	public void onLongPress(MotionEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view
	 * .MotionEvent, android.view.MotionEvent, float, float)
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		// The detector reports the distance moved since the last scroll event, positive when the
		// finger moves left or up. Adding it to the offsets makes the field follow the finger.
		Scroll(distanceX, distanceY);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.
	 * view.MotionEvent)
	 */
	public void onShowPress(MotionEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.ViewTreeObserver.OnPreDrawListener#onPreDraw()
	 */
	public boolean onPreDraw() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view
	 * .MotionEvent)
	 */
	public boolean onSingleTapUp(MotionEvent e) {

		float fy, fx;
		fx = e.getX();
		fy = e.getY();

		// Пытаемся открыть ячейку
		CellPoint cellPoint = GetCell(fx, fy);
		// Taps outside the grid give no cell and are ignored; any tap on a cell redraws, even when
		// the marker is null and nothing changed.
		if (cellPoint != null) {
			if (mMark == Marker.Flag) {
				mBattleField.MarkCell(cellPoint.getX(), cellPoint.getY(), false);
			} else if (mMark == Marker.Bomb) {
				mBattleField.OpenCell(cellPoint.getX(), cellPoint.getY());
			}
			invalidate();
		}
		return true;
	}

	@SuppressWarnings("ParameterName")
	@Override
	protected void onDraw(Canvas canvas) {

		float fFieldHeight = mRowCells * mCellHeight;
		float fFieldWidth = mColCells * mCellWidth;

		// When the field is smaller than the view, the offset becomes half the difference, which
		// is negative. Example: a 360-pixel field in a 480-pixel view gives (360 - 480) / 2 = -60,
		// so the cells start 60 pixels in and sit centered. This overrides any stored offset on
		// that axis at every draw.
		if (fFieldHeight < getHeight()) {
			mScrollOffsetY = (fFieldHeight - getHeight()) / 2;
		}
		if (fFieldWidth < getWidth()) {
			mScrollOffsetX = (fFieldWidth - getWidth()) / 2;
		}

		// Рисуем все ячейки
		if (mBattleField != null) {
			for (int x = 0; x < mBattleField.getColumns(); x++) {
				for (int y = 0; y < mBattleField.getRows(); y++) {
					CellPoint cellPoint = mBattleField.getCell(x, y);
					DrawCell(canvas, cellPoint);
				}
			}
		}

		// Each arrow marks a side where part of the field lies outside the view. Up and left
		// appear when the offset is positive; down and right appear when the view's far edge stops
		// short of the field. Arrows are centered along their edge at their natural size.
		if (mScrollOffsetY > 0) {
			Drawable drawable = getResources().getDrawable(R.drawable.arrow_up);
			int ix = getWidth() / 2 - drawable.getIntrinsicWidth() / 2;
			int iy = 0;
			Rect rcBounds = new Rect(ix, iy, ix + drawable.getIntrinsicWidth(), iy
					+ drawable.getIntrinsicHeight());
			drawable.setBounds(rcBounds);
			drawable.draw(canvas);
		}

		if ((getHeight() + mScrollOffsetY) < fFieldHeight) {
			Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
			int ix = getWidth() / 2 - drawable.getIntrinsicWidth() / 2;
			int iy = getHeight();
			Rect rcBounds = new Rect(ix, iy - drawable.getIntrinsicHeight(), ix
					+ drawable.getIntrinsicWidth(), iy);
			drawable.setBounds(rcBounds);
			drawable.draw(canvas);
		}

		if (mScrollOffsetX > 0) {
			Drawable drawable = getResources().getDrawable(R.drawable.arrow_left);
			int ix = 0;
			int iy = getHeight() / 2 - drawable.getIntrinsicHeight() / 2;
			Rect rcBounds = new Rect(ix, iy, ix + drawable.getIntrinsicWidth(), iy
					+ drawable.getIntrinsicHeight());
			drawable.setBounds(rcBounds);
			drawable.draw(canvas);
		}

		if ((getWidth() + mScrollOffsetX) < fFieldWidth) {
			Drawable drawable = getResources().getDrawable(R.drawable.arrow_right);
			int ix = getWidth();
			int iy = getHeight() / 2 - drawable.getIntrinsicHeight() / 2;
			Rect rcBounds = new Rect(ix - drawable.getIntrinsicWidth(), iy, ix, iy
					+ drawable.getIntrinsicHeight());
			drawable.setBounds(rcBounds);
			drawable.draw(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored and true is returned, so this view keeps receiving
		// every event of a touch sequence.
		mGesture.onTouchEvent(event);
		return true;
	}
}
