/*
 * Draws and handles one month grid itself. showMonth holds the first day of the shown month and
 * chosenDate holds the selected day. Every cell's date is computed on demand by dateAt from
 * showMonth, so onDraw and onTouchEvent agree on which day each cell holds. monthOffset measures a
 * date's distance from showMonth in months; onDraw uses it to pick the grey colour and
 * onTouchEvent to pick the callback. A tap on a neighbouring month's day only changes chosenDate;
 * the shown month changes only through setDate.
 */
package com.quanorio.tougu.views.roundcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

/**
 * One month as a card of 6 weeks x 7 days (Sunday first). Days of the months beside it are drawn
 * grey; the chosen day has a round mark and today a ring. A tap on a day chooses it and tells the
 * callback whether it lies in the shown month, the month before or the month after.
 */
public class RoundCardCalendar extends View {

    public interface OnCellClickListener {
        void onClickCurrentMonth(CustomDate chosenDate);

        void onClickPastMonth(CustomDate chosenDate);

        void onClickNextMonth(CustomDate chosenDate);
    }

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * May be null; taps still choose a day without it.
     */
    private OnCellClickListener callback;
    /** First day of the shown month. */
    private CustomDate showMonth;
    private CustomDate chosenDate;

    /**
     * Only the XML constructor exists; it opens on the current month with today chosen.
     */
    public RoundCardCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp converted to pixels.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        CustomDate today = CustomDate.today();
        showMonth = new CustomDate(today.year, today.month, 1);
        chosenDate = today;
    }

    public void setCallback(OnCellClickListener callback) {
        this.callback = callback;
    }

    /** Shows the month of showDate, with chosen as the chosen day. */
    public void setDate(CustomDate showDate, CustomDate chosen) {
        // Any day of the month may be passed, since it is cut to the 1st. chosen must not be null,
        // because onDraw and the getters read it; if it lies in another month it is marked only
        // when it falls in a grey cell.
        showMonth = new CustomDate(showDate.year, showDate.month, 1);
        chosenDate = chosen;
        invalidate();
    }

    public CustomDate getChosenDate() {
        return chosenDate;
    }

    /** First day of the month after the shown one. */
    public CustomDate getRightSideDate() {
        return shifted(1);
    }

    /** First day of the month before the shown one. */
    public CustomDate getLeftSideDate() {
        return shifted(-1);
    }

    /** The shown month, e.g. "2016年05月". */
    public String getDisplayDateByYYMM() {
        return String.format(Locale.US, "%04d年%02d月", showMonth.year, showMonth.month);
    }

    /** The chosen day's month, e.g. "2016.05". */
    public String getChosenDateByYYMM() {
        return String.format(Locale.US, "%04d.%02d", chosenDate.year, chosenDate.month);
    }

    /** The chosen day, two digits. */
    public String getChosenDateByDD() {
        return String.format(Locale.US, "%02d", chosenDate.day);
    }

    private CustomDate shifted(int months) {
        Calendar c = Calendar.getInstance();
        // clear() removes the current time fields, so only the fields set next count.
        c.clear();
        // Calendar rolls an out-of-range month into the neighbouring year: shifting month 12 by +1
        // sets month index 12, which becomes January of the next year.
        c.set(showMonth.year, showMonth.month - 1 + months, 1);
        return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
    }

    /** The day in a cell (row-major from 0); it may belong to the month before or after. */
    private CustomDate dateAt(int cell) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(showMonth.year, showMonth.month - 1, 1);
        // Steps back from the 1st to the Sunday that opens its week, then forward by cell.
        // Example: if the 1st is a Wednesday (DAY_OF_WEEK 4), cell 0 is 3 days before it and cell
        // 3 is the 1st; 42 cells always cover a whole month plus neighbours.
        c.add(Calendar.DAY_OF_MONTH, cell - (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private int monthOffset(CustomDate date) {
        // Example: with month 1 shown, a date in month 12 of the previous year gives -12 + 11 =
        // -1.
        return (date.year - showMonth.year) * 12 + date.month - showMonth.month;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cells divide the whole view; padding is ignored.
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) ROWS;
        // The mark radius is 40% of the smaller cell side, so circles stay round and inside their
        // cell.
        float radius = Math.min(cellW, cellH) * 0.4f;
        for (int cell = 0; cell < ROWS * COLUMNS; cell++) {
            CustomDate date = dateAt(cell);
            float cx = (cell % COLUMNS + 0.5f) * cellW;
            float cy = (cell / COLUMNS + 0.5f) * cellH;
            // Compared by value through the yyyyMMdd string, since CustomDate defines no equals.
            boolean chosen = date.getYYMMDD().equals(chosenDate.getYYMMDD());
            if (chosen) {
                markPaint.setStyle(Paint.Style.FILL);
                markPaint.setColor(0xFF227DE8);
                canvas.drawCircle(cx, cy, radius, markPaint);
            } else if (date.isToday()) {
                markPaint.setStyle(Paint.Style.STROKE);
                markPaint.setColor(0xFF227DE8);
                canvas.drawCircle(cx, cy, radius, markPaint);
            }
            // White on the filled mark; otherwise dark for the shown month and grey for either
            // neighbour.
            textPaint.setColor(chosen ? Color.WHITE : monthOffset(date) == 0 ? 0xFF333333 : 0xFFBBBBBB);
            // Subtracting half of ascent plus descent centres the digits vertically on cy.
            canvas.drawText(String.valueOf(date.day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming the down is what makes the matching up arrive here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // A zero size would divide by zero in the cell maths below.
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        // The min keeps a touch at x == width (or y == height) in the last column or row.
        int column = Math.min(COLUMNS - 1, (int) (event.getX() * COLUMNS / getWidth()));
        int row = Math.min(ROWS - 1, (int) (event.getY() * ROWS / getHeight()));
        chosenDate = dateAt(row * COLUMNS + column);
        invalidate();
        if (callback != null) {
            // Example: a tap in row 0 on a grey day before the 1st gives offset -1 and calls
            // onClickPastMonth.
            int offset = monthOffset(chosenDate);
            if (offset < 0) {
                callback.onClickPastMonth(chosenDate);
            } else if (offset > 0) {
                callback.onClickNextMonth(chosenDate);
            } else {
                callback.onClickCurrentMonth(chosenDate);
            }
        }
        return true;
    }
}
