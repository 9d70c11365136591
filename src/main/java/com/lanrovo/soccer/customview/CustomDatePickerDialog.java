/*
 * Wraps a material-style dialog that holds three wheels for year, month and day, and reports the
 * chosen date through OnDatePickChooseListener. The constructor builds the dialog fragment once,
 * so showDialog only has to show it through the activity's support fragment manager. When the
 * content is built, the wheels start on today's date. The year wheel spans the current year and
 * the 70 years before it, and changing the year or month rebuilds the day wheel to that month's
 * length. On confirm, the wheel indexes are turned back into a year, a 1-based month and a 1-based
 * day and passed to the listener.
 */
package com.lanrovo.soccer.customview;

import android.widget.RadioGroup;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.telrolin.activity.BaseFragmentActivity;
import com.lanrovo.soccer.R;
import com.orhanobut.logger.Logger;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.Calendar;

public class CustomDatePickerDialog {
    private BaseFragmentActivity context;
    private DialogFragment dialogFragment;
    private String title;
    /**
     * Called only from the positive action.
     */
    private OnDatePickChooseListener onDatePickChoose;

    public CustomDatePickerDialog(BaseFragmentActivity context, String title, OnDatePickChooseListener onDatePickChoose) {
        this.context = context;
        this.title = title;
        this.onDatePickChoose = onDatePickChoose;
        // After construction dialogFragment is ready, so showDialog needs no further setup.
        initDialog(title, onDatePickChoose);
    }

    private void initDialog(final String title, final OnDatePickChooseListener onDatePickChoose) {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                final WheelVerticalView mYear = (WheelVerticalView) dialog.findViewById(R.id.year);
                final WheelVerticalView mMonth = (WheelVerticalView) dialog.findViewById(R.id.month);
                final WheelVerticalView mDay = (WheelVerticalView) dialog.findViewById(R.id.day);
                OnWheelClickedListener click = new OnWheelClickedListener() {
                    public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                        // Tapping a visible item scrolls the wheel to it with animation.
                        wheel.setCurrentItem(itemIndex, true);
                    }
                };

                OnWheelChangedListener listener = new OnWheelChangedListener() {
                    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                        // Attached only to the year and month wheels, because choosing a day does
                        // not change the month's length.
                        updateDays(mYear, mMonth, mDay);
                    }
                };
                Calendar calendar = Calendar.getInstance();

                // the year wheel covers the last 70 years up to the current one
                mMonth.setViewAdapter(new NumericWheelAdapter(context, 1, 12, "%d月"));
                mYear.setViewAdapter(new NumericWheelAdapter(context, calendar.get(Calendar.YEAR) - 70, calendar.get(Calendar.YEAR), "%d"));
                // Calendar.MONTH is 0-based, which matches the index into the 1..12 adapter; for
                // March the index is 2 and the wheel shows "3月".
                mMonth.setCurrentItem(calendar.get(Calendar.MONTH));
                // Index 70 is the last of the 71 years, which is the current year.
                mYear.setCurrentItem(70);
                // The initial day range follows the current month's length.
                mDay.setViewAdapter(new NumericWheelAdapter(context, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%d日"));
                mDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

                // Cyclic wheels wrap around; for example, scrolling past 12月 returns to 1月.
                mYear.setCyclic(true);
                mMonth.setCyclic(true);
                mDay.setCyclic(true);

                mYear.addClickingListener(click);
                mMonth.addClickingListener(click);
                mDay.addClickingListener(click);

                mYear.addChangingListener(listener);
                mMonth.addChangingListener(listener);
            }

            void updateDays(WheelVerticalView mYear, WheelVerticalView mMonth, WheelVerticalView mDay) {
                // The base year is recomputed from now, the same base the year adapter used.
                Calendar calendar = Calendar.getInstance();
                Logger.d(calendar.get(Calendar.YEAR) - 70 + mYear.getCurrentItem() + "" + "  " + (mMonth.getCurrentItem() + 1) + "  " + (mDay.getCurrentItem() + 1));
                // keep the day in range so setting the month does not roll over
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // Turns the wheel index into a year: with current year Y, index 70 gives Y and
                // index 0 gives Y-70.
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 70 + mYear.getCurrentItem());
                calendar.set(Calendar.MONTH, mMonth.getCurrentItem());

                // For example, February of a leap year gives 29.
                int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                mDay.setViewAdapter(new NumericWheelAdapter(context, 1, maxDays, "%d日"));
                // Clamps the old day into the new range: with 31 selected, switching to April
                // gives maxDays 30, so index 29 is selected.
                int curDay = Math.min(maxDays, mDay.getCurrentItem() + 1);
                mDay.setCurrentItem(curDay - 1, true);
            }

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                // The wheels are looked up again from the fragment's dialog because the locals
                // from onBuildDone are not kept.
                final WheelVerticalView mYear = (WheelVerticalView) fragment.getDialog().findViewById(R.id.year);
                final WheelVerticalView mMonth = (WheelVerticalView) fragment.getDialog().findViewById(R.id.month);
                final WheelVerticalView mDay = (WheelVerticalView) fragment.getDialog().findViewById(R.id.day);
                Calendar calendar = Calendar.getInstance();
                Logger.d(calendar.get(Calendar.YEAR) - 70 + mYear.getCurrentItem() + "" + "  " + (mMonth.getCurrentItem() + 1) + "  " + (mDay.getCurrentItem() + 1));
                // Indexes 70, 1 and 14 become Y, 2 and 15.
                onDatePickChoose.onDateChoose(calendar.get(Calendar.YEAR) - 70 + mYear.getCurrentItem(), mMonth.getCurrentItem() + 1, mDay.getCurrentItem() + 1);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };


        builder.title(title)
                .positiveAction("确定")
                .negativeAction("取消")
                .contentView(R.layout.date_picker_dialog_layout);
        dialogFragment = DialogFragment.newInstance(builder);
    }

    public void showDialog() {
        // The fragment is shown without a tag.
        dialogFragment.show(context.getSupportFragmentManager(), null);
    }

    /**
     * The year is the full year; month and day are both 1-based.
     */
    public interface OnDatePickChooseListener {
        public void onDateChoose(int year, int month, int day);
    }
}
