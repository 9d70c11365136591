/*
 * Builds a dialog whose whole layout is made in code: a vertical panel holding a row with icon and
 * title, a 1 dp divider, a message and a frame for a custom view. The row, divider and message
 * start hidden, and each chained setter fills one part and shows it only when given something
 * non-empty. updateTopPanel keeps the row and divider in step with the title and icon. show()
 * displays the window and then, for the fade effect, animates the panel from transparent to opaque
 * over mDuration, or 700 ms while it is negative.
 */
package com.telrolin.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an optional title, icon and message above a custom view, set up by chained calls.
 * A part left null is hidden.
 */
public class NiftyDialogBuilder extends Dialog {

    private final LinearLayout mParentPanel;
    private final LinearLayout mTopPanel;
    private final ImageView mIcon;
    private final TextView mTitle;
    private final View mDivider;
    private final TextView mMessage;
    private final FrameLayout mCustomPanel;

    /**
     * Read only in show(), where any value other than Fadein, null included, shows the dialog
     * without animation.
     */
    private Effectstype mEffect = Effectstype.Fadein;
    /**
     * Any negative value stands for the default: show() then fades over 700 ms.
     */
    private int mDuration = -1;

    /**
     * Returns a new dialog on every call, so that two parts of one screen each keep their own.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // One padding for every part, rounded by dp(); at density 2.0, 12 dp gives 24 px.
        int pad = dp(context, 12);

        mParentPanel = new LinearLayout(context);
        mParentPanel.setOrientation(LinearLayout.VERTICAL);
        mParentPanel.setBackgroundColor(Color.parseColor("#FF444444"));

        mTopPanel = new LinearLayout(context);
        mTopPanel.setOrientation(LinearLayout.HORIZONTAL);
        mTopPanel.setPadding(pad, pad, pad, pad);
        mIcon = new ImageView(context);
        mTopPanel.addView(mIcon, new LinearLayout.LayoutParams(dp(context, 32), dp(context, 32)));
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setPadding(pad, 0, 0, 0);
        mTopPanel.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mParentPanel.addView(mTopPanel);

        mDivider = new View(context);
        mParentPanel.addView(mDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 1)));

        mMessage = new TextView(context);
        mMessage.setPadding(pad, pad, pad, pad);
        mParentPanel.addView(mMessage);

        mCustomPanel = new FrameLayout(context);
        mParentPanel.addView(mCustomPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Width MATCH_PARENT lets the panel fill the dialog window; height follows its contents.
        setContentView(mParentPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the panel's own grey background shows, because the window's default background is
        // replaced by a transparent one.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Hidden until withTitle, withIcon or withMessage receives something, so an unused part
        // takes no space.
        mTopPanel.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mMessage.setVisibility(View.GONE);
    }

    private static int dp(Context context, int value) {
        // Adds 0.5 before the int cast to round to the nearest pixel: 12 dp at density 1.5 is 18.0
        // + 0.5, which gives 18, and 32 dp at density 1.33 is 42.56 + 0.5, which gives 43.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        // A null or empty title hides the text, and updateTopPanel then hides the whole row if the
        // icon is hidden too.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        updateTopPanel();
        return this;
    }

    public NiftyDialogBuilder withTitleColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
        // one without a leading '#'.
        mTitle.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withDividerColor(String colorString) {
        mDivider.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(String colorString) {
        mMessage.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        // A null icon hides the image; the title alone still keeps the row shown.
        mIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        updateTopPanel();
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        // Takes effect at the next show(); 0 gives an instant fade.
        mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype type) {
        mEffect = type;
        return this;
    }

    /**
     * Puts view below the title and message, in place of any earlier custom view.
     */
    public NiftyDialogBuilder setCustomView(View view, Context context) {
        // A view can have only one parent, so it is detached first; otherwise addView would throw
        // IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Clears any earlier custom view so the frame holds at most one child.
        mCustomPanel.removeAllViews();
        mCustomPanel.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    private void updateTopPanel() {
        // The row and the divider under it are shown together, whenever the title, the icon or
        // both are visible.
        boolean shown = mTitle.getVisibility() == View.VISIBLE || mIcon.getVisibility() == View.VISIBLE;
        mTopPanel.setVisibility(shown ? View.VISIBLE : View.GONE);
        mDivider.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        // The window is shown first, so the animation starts on a panel that is already attached.
        super.show();
        if (mEffect == Effectstype.Fadein) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(mDuration < 0 ? 700 : mDuration);
            mParentPanel.startAnimation(fade);
        }
    }
}
