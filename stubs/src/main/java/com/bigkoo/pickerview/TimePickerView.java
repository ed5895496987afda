// Stand-in for Android-PickerView's TimePickerView (not served by any registry), written from PersonActivity's
// calls: new Builder(ctx, listener).setType(..).setRange(from, to).build(), then setDate(Calendar) and show().
// It is a plain date dialog over android's DatePicker.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private final int mStartYear;
    private final int mEndYear;
    private Calendar mDate = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        mContext = builder.mContext;
        mListener = builder.mListener;
        mStartYear = builder.mStartYear;
        mEndYear = builder.mEndYear;
    }

    /** The date the dialog opens on. */
    public void setDate(Calendar date) {
        mDate = (Calendar) date.clone();
    }

    /** Shows year, month and day; the chosen day (at 00:00) goes to the listener with the DatePicker. */
    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(year, month, dayOfMonth);
                mDate = chosen;
                mListener.onTimeSelect(chosen.getTime(), view);
            }
        }, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
        if (mStartYear > 0) {
            Calendar min = Calendar.getInstance();
            min.clear();
            min.set(mStartYear, Calendar.JANUARY, 1);
            dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        }
        if (mEndYear > 0) {
            Calendar max = Calendar.getInstance();
            max.clear();
            max.set(mEndYear, Calendar.DECEMBER, 31);
            dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        }
        dialog.show();
    }

    public static class Builder {
        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private int mStartYear;
        private int mEndYear;

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        /** Which of year, month, day, hour, minute, second to offer; this dialog always offers the date. */
        public Builder setType(boolean[] type) {
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            mStartYear = startYear;
            mEndYear = endYear;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
