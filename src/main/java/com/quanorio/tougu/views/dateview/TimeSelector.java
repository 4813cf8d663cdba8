/*
 * Parses the start and end months once in the constructor, then each show builds a new dialog with
 * two NumberPickers: the year wheel spans startYear to endYear and limitMonths narrows the month
 * wheel whenever the year changes. Confirm builds a Date at 00:00 local time on the first of the
 * chosen month and passes it to the handler; cancel does nothing.
 */
package com.quanorio.tougu.views.dateview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A month picker: a dialog with a year and a month wheel limited to the months from start to end
 * (both "yyyyMM"); on confirm the handler gets the first day of the chosen month.
 */
public class TimeSelector {

    public interface ResultHandler {
        void handle(Date time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final int startYear, startMonth, endYear, endMonth;

    public TimeSelector(Context context, ResultHandler handler, String start, String end) {
        this.context = context;
        this.handler = handler;
        // Characters 0 to 3 are the year and 4 to 5 the month, so start "201503" gives 2015 and 3.
        startYear = Integer.parseInt(start.substring(0, 4));
        startMonth = Integer.parseInt(start.substring(4, 6));
        endYear = Integer.parseInt(end.substring(0, 4));
        endMonth = Integer.parseInt(end.substring(4, 6));
    }

    /** Opens the picker on the given year ("yyyy") and month ("MM"), kept within the range. */
    public void show(String year, String month) {
        final NumberPicker yearPicker = new NumberPicker(context);
        final NumberPicker monthPicker = new NumberPicker(context);
        yearPicker.setMinValue(startYear);
        yearPicker.setMaxValue(endYear);
        // A year outside the range is clamped to its nearest end.
        yearPicker.setValue(Math.max(startYear, Math.min(endYear, Integer.parseInt(year))));
        // Month limits are set before the month value, so the value is clamped to the chosen
        // year's months.
        limitMonths(yearPicker.getValue(), monthPicker);
        monthPicker.setValue(Math.max(monthPicker.getMinValue(),
                Math.min(monthPicker.getMaxValue(), Integer.parseInt(month))));
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limitMonths(newVal, monthPicker);
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(yearPicker, params);
        layout.addView(monthPicker, params);

        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar calendar = Calendar.getInstance();
                        // Clearing first zeroes the time fields that getInstance filled with the
                        // current time.
                        calendar.clear();
                        // Calendar months run from 0, hence the minus one.
                        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                        handler.handle(calendar.getTime());
                    }
                })
                .show();
    }

    private void limitMonths(int year, NumberPicker monthPicker) {
        // With range 201503 to 201702: 2015 offers months 3 to 12, 2016 all twelve, 2017 only 1
        // and 2.
        monthPicker.setMinValue(year == startYear ? startMonth : 1);
        monthPicker.setMaxValue(year == endYear ? endMonth : 12);
    }
}
