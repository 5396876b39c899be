package soldario.aiMinesweeper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import soldario.aiMinesweeper.R;
import soldario.aiMinesweeper.SkinManager;

/**
 * Draws its text as glyphs from a level-list drawable, with levels 0-9 for digits and 10-11 for
 * separators. Without such a drawable it behaves as a plain TextView.
 */
public class NumericTextView extends TextView {
  private static final int    RADIX10            = 10;
  /** drawable level used for a '.' separator. */
  private static final int    SEPARATOR_POINT    = 10;
  /** drawable level used for any other non-digit character. */
  private static final int    SEPARATOR_DOUBLE_POINT    = 11;
  /** Level list with one level per digit and separator. */
  private LevelListDrawable   mDrawable;
  /**
   * Only ever grows, so the measured width does not shrink when the text gets shorter.
   */
  private int                 mMaxWidth          = 0;

  /**
   * Instantiates a new numeric text view.
   * @param context the context
   */
  public NumericTextView(final Context context) {
    super(context);
  }

  /**
   * Instantiates a new numeric text view.
   * @param context the context
   * @param attrs the attrs
   */
  public NumericTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    ReadAttributes(context, attrs);
  }

  /**
   * Instantiates a new numeric text view.
   * @param context the context
   * @param attrs the attrs
   * @param defStyle the def style
   */
  public NumericTextView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    ReadAttributes(context, attrs);
  }

  /**
   * Read attributes.
   * @param context the context
   * @param attrs the attrs
   */
  private void ReadAttributes(final Context context, final AttributeSet attrs) {
    final TypedArray styleAttr = context.obtainStyledAttributes(attrs, R.styleable.NumericTextView);
    // A default of -1 and the check for a positive id skip the lookup when the attribute is unset.
    final int numbersId = styleAttr.getResourceId(R.styleable.NumericTextView_numbers, -1);
    Drawable drawable = numbersId > 0 ? SkinManager.getDrawable(context, numbersId) : null;
    if (drawable != null && drawable instanceof LevelListDrawable) {
      mDrawable = (LevelListDrawable) drawable;
    }

    try {
      if (mDrawable != null) {
        // mutate gives this view its own drawable state, so the level changes below do not show up
        // in other users of the same resource.
        mDrawable.mutate();
      }
    }
    catch (final NullPointerException e) {
      // Without a drawable, measuring and drawing fall back to TextView.
      mDrawable = null;
    }

    styleAttr.recycle();
  }

  /**
   * Sets the numeric drawable.
   * @param drawable the new numeric drawable
   */
  public void setNumericDrawable(final Drawable drawable) {
    if (drawable instanceof LevelListDrawable) {
      mDrawable = (LevelListDrawable) drawable;
      try {
        mDrawable.mutate();
      }
      catch (final NullPointerException e) {
        mDrawable = null;
      }
      invalidate();
    }
    else {
      mDrawable = null;
    }
  }

  /*
   * (non-Javadoc)
   * @see android.widget.TextView#onMeasure(int, int)
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (mDrawable != null) {
      // Get the dimensions specs
      final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
      final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

      int height = 0;
      int width = 0;

      if (heightMode == MeasureSpec.EXACTLY) {
        height = heightSize;
      }

      if (widthMode == MeasureSpec.EXACTLY) {
        width = widthSize;
      }

      // The glyph size is computed only when a dimension is not EXACTLY.
      if (width == 0 || height == 0) {
        // in case we need to determine the width
        if (mDrawable != null) {
          final CharSequence text = super.getText();
          final Drawable dNumber = mDrawable.mutate();
          final int length = text.length();
          for (int i = 0; i < length; i++) {
            if (Character.isDigit(text.charAt(i))) {
              int number = Character.digit(text.charAt(i), RADIX10);
              dNumber.setLevel(number);
            } else {
              dNumber.setLevel(SEPARATOR_DOUBLE_POINT);
            }
            // The widest and tallest glyphs set the size, so every character is counted at the
            // widest glyph's width.
            width = Math.max(width, dNumber.getIntrinsicWidth());
            height = Math.max(height, dNumber.getIntrinsicHeight());
          }
          // For example, "12.5" with a widest glyph of 14 px gives 4 * 14 = 56 px.
          mMaxWidth = Math.max(mMaxWidth, length * width);
        }
      }

      height += 5; // 5 is a margin

      // If both specs are EXACTLY, resolveSize returns the spec sizes, whatever mMaxWidth holds.
      setMeasuredDimension(resolveSize(mMaxWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  /*
   * (non-Javadoc)
   * @see android.widget.TextView#onDraw(android.graphics.Canvas)
   */
  @Override
  protected void onDraw(final Canvas canvas) {
    if (mDrawable != null) {
      final CharSequence text = super.getText();
      int left = 0;
      final int length = text.length();
      for (int i = 0; i < length; i++) {
        // Glyphs are placed left to right from x = 0, at top 0, each at its intrinsic size.
        final Drawable dNumber = mDrawable.mutate();
        if (Character.isDigit(text.charAt(i))) {
          int number = Character.digit(text.charAt(i), RADIX10);
          dNumber.setLevel(number);
        }
        else {
          dNumber.setLevel(text.charAt(i) == '.' ? SEPARATOR_POINT : SEPARATOR_DOUBLE_POINT);
        }
        final int width = dNumber.getIntrinsicWidth();
        final int height = dNumber.getIntrinsicHeight();

        dNumber.setBounds(left, 0, left + width, height);
        dNumber.draw(canvas);
        left += width;
      }

      // let the TextView draw through an empty clip so its own text stays hidden
      canvas.save();

      // The TextView's own onDraw still runs, but it paints nothing.
      canvas.clipRect(0, 0, 0, 0);

      super.onDraw(canvas);
      canvas.restore();
    } else {
      super.onDraw(canvas);
    }
  }
}
