/*
 * Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which no registry serves:
 * own code written from the app's callers. A vertical wheel drawn in rows, inflatable from a layout.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Shows five rows with the current item in the middle, between two lines. Dragging up or down
 * moves the current item one row per row height dragged; tapping a row tells the clicking
 * listeners which item it shows.
 */
public class WheelVerticalView extends AbstractWheel {

	private static final int VISIBLE_ITEMS = 5;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final int touchSlop;
	private float downY;
	private float lastY;
	private boolean dragging;
	/** How far the rows are drawn below their places while dragging, in pixels. */
	private float scrollOffset;

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.rgb(0x01, 0xA5, 0xE0));
		linePaint.setStrokeWidth(Math.max(1, textSize / 12));
		itemHeight = Math.max(1, (int) (textSize * 2.2f));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			widest = Math.max(widest, textPaint.measureText(String.valueOf(getViewAdapter().getItemText(i))));
		}
		int width = (int) Math.max(widest + itemHeight, itemHeight * 2) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/** The top of the middle row, the current item's. */
	private float centerTop() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerTop = centerTop();
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int offset = -half; offset <= half; offset++) {
			int index = itemAt(offset);
			if (index < 0) {
				continue;
			}
			CharSequence text = getViewAdapter().getItemText(index);
			if (text == null) {
				continue;
			}
			float top = centerTop + offset * itemHeight + scrollOffset;
			boolean current = offset == 0;
			textPaint.setColor(current ? Color.rgb(0x22, 0x22, 0x22) : Color.rgb(0x99, 0x99, 0x99));
			textPaint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float baseline = top + (itemHeight - fm.bottom - fm.top) / 2f;
			canvas.drawText(text.toString(), x, baseline, textPaint);
		}
		canvas.drawLine(getPaddingLeft(), centerTop, getWidth() - getPaddingRight(), centerTop, linePaint);
		canvas.drawLine(getPaddingLeft(), centerTop + itemHeight, getWidth() - getPaddingRight(),
				centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = event.getY();
				dragging = false;
				scrollOffset = 0;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					scrollBy(event.getY() - lastY);
				}
				lastY = event.getY();
				return true;
			// Lifting the finger ends a drag at once: the rows jump back to their places, with no
			// fling and no settling scroll. The library's wheel does otherwise: it keeps scrolling
			// after a fling and then snaps to the nearest row.
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					int index = itemAt((int) Math.floor((event.getY() - centerTop()) / itemHeight));
					performClick();
					if (index >= 0) {
						notifyClicked(index);
					}
				}
				dragging = false;
				scrollOffset = 0;
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				scrollOffset = 0;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** Moves the rows by dy pixels (down = earlier items), stepping the current item per row. */
	private void scrollBy(float dy) {
		scrollOffset += dy;
		while (scrollOffset >= itemHeight) {
			if (itemAt(-1) < 0) {
				scrollOffset = 0;
				break;
			}
			scrollOffset -= itemHeight;
			setCurrentItem(itemAt(-1));
		}
		while (scrollOffset <= -itemHeight) {
			if (itemAt(1) < 0) {
				scrollOffset = 0;
				break;
			}
			scrollOffset += itemHeight;
			setCurrentItem(itemAt(1));
		}
		if ((scrollOffset > 0 && itemAt(-1) < 0) || (scrollOffset < 0 && itemAt(1) < 0)) {
			scrollOffset = 0;
		}
		invalidate();
	}
}
