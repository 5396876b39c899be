/*
 * Renders a seek bar as an ImageView: a progress drawable clipped to the current value, with a
 * thumb drawable placed along the width. The value lives in m_value and changes only through
 * setProgress, which touch events (x position scaled to the maximum) and D-pad keys (one increment
 * up or down) both call. setProgress rounds to the increment, clamps to the minimum and maximum,
 * notifies the listener and requests a redraw. Drawing takes its bounds from the background
 * drawable, and touch and focus changes push pressed or focused states into both drawables.
 */
package soldario.aiMinesweeper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import soldario.aiMinesweeper.R;
import soldario.aiMinesweeper.SkinManager;

/**
 * The Class SeekBarView.
 */
public class SeekBarView extends ImageView {
  /**
   * Called from setProgress with the rounded, clamped value, whether the change came from touch,
   * keys or code.
   */
  public interface OnSeekBarViewChangeListener {
    void onProgressChanged(SeekBarView seekBar, float fProgress);
  }

  /**
   * m_increment is both the rounding step in setProgress and the D-pad step; m_min is the clamp
   * floor and is also added to the value when positions are computed in draw.
   */
  private float                    m_increment   = 0.1f;
  private float                    m_min         = 0;
  private float                    m_max         = 5;
  private float                    m_value       = 0;
  private Drawable                 m_thumb;
  private Drawable                 m_progressbar;
  private OnSeekBarViewChangeListener m_listener;

  /**
   * Bounds that onMeasure applies to the progress drawable's intrinsic size.
   */
  private int                      mMinWidth     = 24;
  private int                      mMaxWidth     = 100;
  private int                      mMinHeight    = 24;
  private int                      mMaxHeight    = 100;

  /**
   * Set by setThumb, also for a thumb that comes from XML attributes.
   */
  private int                      mThumbWidth   = 0;
  private int                      mThumbHeight  = 0;

  public SeekBarView(final Context context) {
    super(context);
  }

  public SeekBarView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    ReadAttributes(context, attrs);
  }

  public SeekBarView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    ReadAttributes(context, attrs);
  }

  /**
   * Read attributes.
   * @param context the context
   * @param attrs the attrs
   */
  private void ReadAttributes(final Context context, final AttributeSet attrs) {
    final TypedArray styleAttr = context.obtainStyledAttributes(attrs, R.styleable.SeekBarView);
    // The default of -1 means only a positive resource id is loaded through SkinManager.
    int resId = styleAttr.getResourceId(R.styleable.SeekBarView_progressDrawable, -1);
    Drawable drawable = resId > 0 ? SkinManager.getDrawable(context, resId) : null;
    if (drawable != null) {
      m_progressbar = drawable;
    }

    // The thumb goes through setThumb so its intrinsic size is cached for draw.
    resId = styleAttr.getResourceId(R.styleable.SeekBarView_thumbDrawable, -1);
    drawable = resId > 0 ? SkinManager.getDrawable(context, resId) : null;
    if (drawable != null) {
      setThumb(drawable);
    }

    styleAttr.recycle();
  }

  /*
   * (non-Javadoc)
   * @see android.widget.ImageView#onMeasure(int, int)
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int dw = 0;
    int dh = 0;

    final Drawable d = m_progressbar;
    if (d != null) {
      // Clamps the intrinsic size into the bounds: an intrinsic width of 300 gives 100, and a
      // drawable with no intrinsic width (-1) gives 24.
      dw = Math.max(mMinWidth, Math.min(mMaxWidth, d.getIntrinsicWidth()));
      dh = Math.max(mMinHeight, Math.min(mMaxHeight, d.getIntrinsicHeight()));
    }

    // With no progress drawable the desired size is 0 by 0; resolveSize lets the parent's spec
    // override either dimension.
    setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
  }

  /*
   * (non-Javadoc)
   * @see android.widget.ImageView#draw(android.graphics.Canvas)
   */
  @Override
  public void draw(final Canvas canvas) {
    super.draw(canvas);

    // The background's bounds become the progress drawable's bounds, and their bottom is used to
    // centre the thumb.
    final Drawable pDrawable = getBackground();
    Rect rect = pDrawable.copyBounds();

    if (m_progressbar != null) {
      // With width 200, thumb width 20, min 0, value 2.5 and max 5: 180 * 2.5 / 5 = 90, plus 10
      // gives a clip edge at 100, just past the thumb's left edge.
      final int percentProgressBar = (int) ((getWidth() - mThumbWidth) * (m_min + m_value) / m_max) + 10;
      m_progressbar.setBounds(rect);
      final Rect rcClip = pDrawable.copyBounds();
      rcClip.right = percentProgressBar;
      canvas.save();
      canvas.clipRect(rcClip);
      m_progressbar.draw(canvas);
      canvas.restore();
    }

    if (m_thumb != null) {
      // Centres the thumb vertically: a bottom of 40 and a thumb height of 20 give top = 20 - 10 =
      // 10.
      final int top = (int) (rect.bottom / 2f - mThumbHeight / 2f);
      // The same scaling as the clip edge without the 10 offset, so the thumb's left edge runs
      // from 0 up to width minus thumb width.
      final int percentThumb = (int) ((getWidth() - mThumbWidth) * (m_min + m_value) / m_max);

      m_thumb.setBounds(percentThumb, top, mThumbWidth + percentThumb, mThumbHeight + top);
      m_thumb.draw(canvas);
    }
  }

  /*
   * (non-Javadoc)
   * @see android.view.View#onTouchEvent(android.view.MotionEvent)
   */
  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    final int[] stateSet;
    // Releasing the touch shows the focused state; other actions show pressed only while the view
    // has focus, and otherwise clear the state.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      stateSet = new int[] { android.R.attr.state_focused };
    } else if (isFocused()) {
      stateSet = new int[] { android.R.attr.state_pressed };
    } else {
      stateSet = new int[] {};
    }
    if (m_thumb != null) {
      m_thumb.setState(stateSet);
    }
    if (m_progressbar != null) {
      m_progressbar.setState(stateSet);
    }
    // Every touch action, including down and move, sets progress: x = 150 on a width of 300 with
    // max 5 gives 2.5, then setProgress rounds it.
    setProgress(event.getX() / getWidth() * m_max);
    postInvalidate();
    return (true);
  }

  /*
   * (non-Javadoc)
   * @see android.widget.ImageView#onTrackballEvent(android.view.MotionEvent)
   */
  @Override
  public boolean onTrackballEvent(final MotionEvent event) {
    return (super.onTrackballEvent(event));
  }

  /*
   * (non-Javadoc)
   * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
   */
  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Reads the key code from the event; keys other than left and right only reach super, whose
    // result is returned in every case.
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_DPAD_LEFT:
        setProgress(m_value - m_increment);
        break;

      case KeyEvent.KEYCODE_DPAD_RIGHT:
        setProgress(m_value + m_increment);
        break;
    }
    return (super.onKeyDown(keyCode, event));
  }

  /**
   * Sets the thumb.
   * @param thumb the new thumb
   */
  public void setThumb(final Drawable thumb) {
    // A null thumb is stored, but the cached size is kept and no redraw is requested.
    if (m_thumb != thumb) {
      m_thumb = thumb;
      if (m_thumb != null) {
        mThumbWidth = m_thumb.getIntrinsicWidth();
        mThumbHeight = m_thumb.getIntrinsicHeight();
        // The callback lets the thumb's own state changes invalidate this view.
        m_thumb.setCallback(this);
        postInvalidate();
      }
    }
  }

  /**
   * Sets the progress, rounded to the nearest increment and kept within min and max.
   * @param value the new progress
   */
  public void setProgress(final float value) {
    // Rounds to the nearest step, so 0.26 becomes about 0.3 and the maximum can be reached.
    final float fProgress = Math.max(m_min, Math.min(m_max, Math.round(value / m_increment) * m_increment));

    // Notifies and redraws only when the rounded value differs, so a touch that lands on the same
    // step stays silent.
    if (m_value != fProgress) {
      m_value = fProgress;
      if (m_listener != null) {
        m_listener.onProgressChanged(this, m_value);
      }
      postInvalidate() ;
    }
  }

  /**
   * Gets the progress.
   * @return the progress
   */
  public float getProgress() {
    return (m_value);
  }

  /**
   * Sets the on seek bar change listener.
   * @param listener the new on seek bar change listener
   */
  public void setOnSeekBarChangeListener(final OnSeekBarViewChangeListener listener) {
    m_listener = listener;
  }

  /*
   * (non-Javadoc)
   * @see android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
   */
  @Override
  protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
    // Losing focus clears the drawable states; super is called only after both drawables are
    // updated.
    final int[] stateSet;
    if (gainFocus) {
      stateSet = new int[] { android.R.attr.state_focused };
    } else {
      stateSet = new int[] {};
    }
    if (m_thumb != null) {
      m_thumb.setState(stateSet);
    }
    if (m_progressbar != null) {
      m_progressbar.setState(stateSet);
    }
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }

  /**
   * Sets the progress drawable.
   * @param bar the new progress drawable
   */
  public void setProgressDrawable(final Drawable bar) {
    if (m_progressbar != bar) {
      m_progressbar = bar;
      postInvalidate();
    }
  }

  /**
   * Sets the maximum value.
   * @param value the new maximum value
   */
  public void setMaximumValue(float value) {
    // Only stores the maximum and redraws; the current value is not clamped again until the next
    // setProgress.
    if (m_max != value) {
      m_max = value;
      postInvalidate();
    }
  }

  /**
   * Sets the increment value.
   * @param value the new increment value
   */
  public void setIncrementValue(final float value) {
    // Changes the rounding grid for later setProgress calls and the D-pad step, but not the value
    // already stored.
    if (m_increment != value) {
      m_increment = value;
      postInvalidate();
    }
  }
}
