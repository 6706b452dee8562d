/*
 * Stand-in for cn.qqtheme.framework.picker.DatePicker (AndroidPicker 1.x, not served by any registry).
 * Written from the app's callers: show() opens a dialog with year, month and day wheels (the
 * YEAR_MONTH_DAY mode, the only one callers use) over the years given to setRange, starting at the
 * date given to setSelectedItem (else today); the day wheel follows the month's length. "确定" hands
 * the date to the OnYearMonthDayPickListener as "yyyy", "MM", "dd" (month and day with two digits).
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePicker {

    /** Mode with year, month and day wheels. */
    public static final int YEAR_MONTH_DAY = 0;

    /** Marker for the listeners given to setOnDatePickListener. */
    public interface OnDatePickListener {
    }

    /** Told the picked date in YEAR_MONTH_DAY mode. */
    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    private int textColor = PickerDialog.DEFAULT_TEXT_COLOR;
    private int lineColor = PickerDialog.DEFAULT_LINE_COLOR;
    private int startYear;
    private int endYear;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnDatePickListener listener;

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        Calendar today = Calendar.getInstance();
        endYear = today.get(Calendar.YEAR);
        startYear = endYear - 100;
        selectedYear = endYear;
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = Math.min(startYear, endYear);
        this.endYear = Math.max(startYear, endYear);
    }

    /** month is 1..12. */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final NumberPicker yearWheel = PickerDialog.wheel(activity, textColor, startYear, endYear, null);
        yearWheel.setValue(clamp(selectedYear, startYear, endYear));
        final NumberPicker monthWheel = PickerDialog.wheel(activity, textColor, 1, 12, null);
        monthWheel.setValue(clamp(selectedMonth, 1, 12));
        final NumberPicker dayWheel = PickerDialog.wheel(activity, textColor, 1,
                daysIn(yearWheel.getValue(), monthWheel.getValue()), null);
        dayWheel.setValue(clamp(selectedDay, 1, dayWheel.getMaxValue()));

        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int day = dayWheel.getValue();
                dayWheel.setMaxValue(daysIn(yearWheel.getValue(), monthWheel.getValue()));
                dayWheel.setValue(Math.min(day, dayWheel.getMaxValue()));
            }
        };
        yearWheel.setOnValueChangedListener(monthLength);
        monthWheel.setOnValueChangedListener(monthLength);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        PickerDialog.show(activity, textColor, lineColor, wheels, new Runnable() {
            @Override
            public void run() {
                if (listener instanceof OnYearMonthDayPickListener) {
                    ((OnYearMonthDayPickListener) listener).onDatePicked(
                            String.format(Locale.US, "%04d", yearWheel.getValue()),
                            String.format(Locale.US, "%02d", monthWheel.getValue()),
                            String.format(Locale.US, "%02d", dayWheel.getValue()));
                }
            }
        });
    }

    private static int daysIn(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
