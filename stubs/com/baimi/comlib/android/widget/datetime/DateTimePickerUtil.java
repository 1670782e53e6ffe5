// Stand-in for com.baimi.comlib's DateTimePickerUtil (the maker's library is not available): picks a date (type 1)
// or a date and time (type 2) with the platform pickers and writes it into a text view.
package com.baimi.comlib.android.widget.datetime;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePickerUtil {
    private final Context context;
    private final int type;
    private final boolean notAfterToday;

    public DateTimePickerUtil(Context context) {
        this(context, 1, false);
    }

    public DateTimePickerUtil(Context context, int type, boolean notAfterToday) {
        this.context = context;
        this.type = type;
        this.notAfterToday = notAfterToday;
    }

    /** Shows the picker; the choice goes into target as yyyy-MM-dd, or yyyy-MM-dd HH:mm for type 2. */
    public void DateTimePickerUtil(final TextView target) {
        final Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                final String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
                if (type != 2) {
                    target.setText(date);
                    return;
                }
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        target.setText(String.format(Locale.CHINA, "%s %02d:%02d", date, hour, minute));
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (notAfterToday) {
            dialog.getDatePicker().setMaxDate(now.getTimeInMillis());
        }
        dialog.show();
    }
}
