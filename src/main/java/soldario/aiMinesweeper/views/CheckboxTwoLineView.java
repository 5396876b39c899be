package soldario.aiMinesweeper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import soldario.aiMinesweeper.R;

/**
 * The Class CheckboxTwoLineView. A checkbox item with a title and a description line.
 */
public class CheckboxTwoLineView extends FrameLayout {
  /**
   * Forwards padding to the checkbox and takes over touch handling, so a touch anywhere on the
   * item toggles the box.
   */
  private CheckBox      mCheckbox;
  private TextView      mTitle;
  private TextView      mDescription;
  private ImageView     mSplitter;

  public CheckboxTwoLineView(final Context context) {
    super(context);

    init();
  }

  public CheckboxTwoLineView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    init();

    // init must run first, because this writes into the title and description views it binds.
    ReadAttributes(context, attrs);
  }

  public CheckboxTwoLineView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    init();

    ReadAttributes(context, attrs);
  }

  /**
   * Read attributes.
   * @param context the context
   * @param attrs the attrs
   */
  private void ReadAttributes(final Context context, final AttributeSet attrs) {
    final TypedArray styleAttr = context.obtainStyledAttributes(attrs, R.styleable.CheckboxTwoLineView);
    // An attribute left unset gives null here.
    mTitle.setText(styleAttr.getString(R.styleable.CheckboxTwoLineView_title));
    mDescription.setText(styleAttr.getString(R.styleable.CheckboxTwoLineView_description));
    styleAttr.recycle();
  }

  /**
   * Inflates the item layout and binds its child views.
   */
  private final void init() {
    // With a null root, the layout_ attributes on the root of setting_item are ignored, and
    // addView gives it default FrameLayout params.
    final View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.setting_item, null);

    mCheckbox = (CheckBox) inflatedView.findViewById(R.id.checkbox);
    mTitle = (TextView) inflatedView.findViewById(R.id.title);
    mDescription = (TextView) inflatedView.findViewById(R.id.description);
    mSplitter = (ImageView) inflatedView.findViewById(R.id.spinner);
    addView(inflatedView);
  }

  /**
   * Sets the button drawable.
   * @param button the new button drawable
   */
  public void setButtonDrawable(final Drawable button) {
    if (mCheckbox != null) {
      mCheckbox.setButtonDrawable(button);
    }
  }

  /**
   * Sets the checked.
   * @param checked the new checked
   */
  public void setChecked(final boolean checked) {
    if (mCheckbox != null) {
      mCheckbox.setChecked(checked);
    }
  }

  /**
   * Sets the on checked change listener.
   * @param listener the new on checked change listener
   */
  public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
    if (mCheckbox != null) {
      mCheckbox.setOnCheckedChangeListener(listener);
    }
  }

  /**
   * Sets the splitter layout params.
   * @param layoutParams the new splitter layout params
   */
  public void setSplitterLayoutParams(RelativeLayout.LayoutParams layoutParams) {
    if (mSplitter != null) {
      mSplitter.setLayoutParams(layoutParams);
    }
  }

  /**
   * Sets the text color.
   * @param color the color
   * @param colorDes the color des
   */
  public void setTextColor(final int color, final int colorDes) {
    if (mTitle != null && mDescription != null) {
      mTitle.setTextColor(color);
      mDescription.setTextColor(colorDes);
    }
  }

  /**
   * Gets the splitter layout params.
   * @return the splitter layout params
   */
  public RelativeLayout.LayoutParams getSplitterLayoutParams() {
    // The cast holds only while the splitter sits in a RelativeLayout, matching the type the
    // setter accepts.
    return (RelativeLayout.LayoutParams) mSplitter.getLayoutParams();
  }

  /*
   * (non-Javadoc)
   * @see android.view.View#setPadding(int, int, int, int)
   */
  @Override
  public void setPadding(final int left, final int top, final int right, final int bottom) {
    if (mCheckbox != null) {
      mCheckbox.setPadding(left, top, right, bottom);
    }
  }

  /*
   * (non-Javadoc)
   * @see android.view.View#onTouchEvent(android.view.MotionEvent)
   */
  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    // Toggling through setChecked also fires any listener set with setOnCheckedChangeListener.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      mCheckbox.setChecked(!mCheckbox.isChecked());
    }

    // Returning true for every action, including ACTION_DOWN, is what makes the matching ACTION_UP
    // reach this view.
    return (true);
  }
}
