package soldario.aiMinesweeper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * Графическая кнопка с 2-я состояниями, прорисовывающая разный внешний вид для
 * нажатой и не нажатой кнопки.
 */
public class ImageButtonView extends ImageButton {

	/** Изображение - кнопка не нажата */
	private Drawable dReleased;
	/** Изображение - кнопка нажата */
	private Drawable dPressed;
	/** Изображение - выбрана */
	private Drawable dSelected;

	/**
	 * Конструктор класса {@link ImageButtonView}..
	 * 
	 * @param context
	 *          Контекст в пределах которого создаем {@link ImageButtonView}.
	 * @param attrs
	 *          Набор атрибутов определенных в XML.
	 * @param defStyle
	 *          Дополнительный стиль применяемый к данному View
	 *          {@link ImageButtonView}.
	 */
	@SuppressWarnings("javadoc")
	public ImageButtonView(Context context, AttributeSet attrs, int defStyle) {
		// This constructor and the two-argument one read the state images from XML. The
		// one-argument constructor reads none, so all three stay null and the base class
		// background is never replaced.
		super(context, attrs, defStyle);
		ReadAttributes(context, attrs);
	}

	/**
	 * @param context
	 *          Контекст в пределах которого создаем {@link ImageButtonView}.
	 * @param attrs
	 *          Набор атрибутов определенных в XML.
	 */
	@SuppressWarnings("javadoc")
	public ImageButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ReadAttributes(context, attrs);
	}

	/**
	 * @param context
	 *          Контекст в пределах которого создаем {@link ImageButtonView}.
	 */
	@SuppressWarnings("javadoc")
	public ImageButtonView(Context context) {
		// There is no attribute set here, so no state images are read and setSelected and
		// onTouchEvent leave the background unchanged.
		super(context);
	}

	/*
	 * (Non javadoc)
	 * @see android.widget.ImageButton#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean selected) {
		// When no selected image is given, selection falls back to the pressed image. With neither
		// image, the background is left as is.
		if (selected == true) {
			if (dSelected != null) {
				this.setBackgroundDrawable(dSelected);
			} else if (dPressed != null) {
				this.setBackgroundDrawable(dPressed);
			}
		} else {
			if (dReleased != null) {
				this.setBackgroundDrawable(dReleased);
			}
		}

		super.setSelected(selected);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.ImageButton#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The base handler runs first so click and focus handling still happen. The image swap
		// below only forces the returned flag to true.
		boolean bHandled = super.onTouchEvent(event);

		int nActionCode = event.getAction();
		// Swapping happens only when both images exist, so the background is never switched to
		// pressed without a released image to return to.
		if (dPressed != null && dReleased != null) {
			if (nActionCode == MotionEvent.ACTION_UP) {
				if (dReleased != null) {
					this.setBackgroundDrawable(dReleased);
					bHandled = true;
				}
			} else if (nActionCode == MotionEvent.ACTION_DOWN) {
				if (dPressed != null) {
					this.setBackgroundDrawable(dPressed);
					bHandled = true;
				}
			}
		}

		return bHandled;
	}

	/**
	 * @param context
	 *          Контекст в пределах которого создали {@link ImageButtonView}.
	 * @param attrs
	 *          Набор атрибутов определенных в XML.
	 */
	@SuppressWarnings({ "rawtypes" })
	private void ReadAttributes(Context context, AttributeSet attrs) {

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ImageButtonView);

		// Read the drawables for the released, pressed and selected states
		dReleased = a.getDrawable(0);
		// Images are read by position in the ImageButtonView styleable: 0 released, 1 pressed, 2
		// selected. Reordering the declared attributes changes which image lands in which state.
		dPressed = a.getDrawable(1);
		dSelected = a.getDrawable(2);

		// Immediately set the default value for the bitmap field
		if (dReleased != null) {
			// The released image becomes the initial background, so the button shows its unpressed
			// look before any touch.
			setBackgroundDrawable(dReleased);
		}

		// Return the attributes for future use.
		a.recycle();
	}
}
