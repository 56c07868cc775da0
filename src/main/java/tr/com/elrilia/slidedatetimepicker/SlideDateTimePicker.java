/*
 * The Builder fills a single picker with a FragmentManager, a listener and an optional start date.
 * show() wraps that picker in a PickerDialogFragment whose dialog holds a DatePicker and a 24-hour
 * TimePicker. The fragment reaches the picker through a plain field, so only the instance that
 * show() created has it. OK merges the chosen date and time into one Calendar and passes its Date
 * to the listener; Cancel calls onDateTimeCancel.
 */
package tr.com.elrilia.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

import tr.com.elrilia.ebys.R;
import tr.com.elrilia.managers.LanguageManager;

/**
 * A dialog picking a date and a time of day, built with {@link Builder} and reported to a
 * {@link SlideDateTimeListener}.
 */
public class SlideDateTimePicker {

    private final FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    /**
     * Null means the dialog opens at the current date and time.
     */
    private Date initialDate;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        // A new fragment on every call, so each show() opens its own dialog.
        PickerDialogFragment fragment = new PickerDialogFragment();
        // Set in a field, not in the arguments, so a fragment the system rebuilds has no picker;
        // onCreate handles that case.
        fragment.picker = this;
        fragment.show(fragmentManager, "SlideDateTimePicker");
    }

    /**
     * Every setter writes straight into the one picker and returns the same builder, so build()
     * returns that same object each time, and a later setter call still changes it.
     */
    public static class Builder {
        private final SlideDateTimePicker picker;

        public Builder(FragmentManager fragmentManager) {
            picker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        /**
         * No checks are made here: a picker built without setListener fails only when a button is
         * pressed.
         */
        public SlideDateTimePicker build() {
            return picker;
        }
    }

    public static class PickerDialogFragment extends DialogFragment {
        SlideDateTimePicker picker;

        /**
         * A picker that the system makes again (the device turned) has no listener to report to,
         * so it closes; the date view opens a new one.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (picker == null) {
                // With showsDialog off no dialog is built, so onCreateDialog never reads the
                // missing picker.
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.slide_date_time_picker, null);
            final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
            final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);

            // Starts at the current moment and is replaced only when a start date was given.
            final Calendar calendar = Calendar.getInstance();
            if (picker.initialDate != null)
                calendar.setTime(picker.initialDate);
            // Calendar months start at 0, as DatePicker's do, so the month passes through
            // unchanged.
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // 24-hour mode, so HOUR_OF_DAY values 0 to 23 map straight onto the picker.
            timePicker.setIs24HourView(true);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));

            return new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .setPositiveButton(LanguageManager.localized("Ok"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Only year, month, day, hour and minute are set. Seconds and
                            // milliseconds stay from the starting calendar, so a start of 10:15:42
                            // with 14:30 chosen gives 14:30:42.
                            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getHour(), timePicker.getMinute());
                            // The listener is used unchecked here and on Cancel, so setListener
                            // must be called before show().
                            picker.listener.onDateTimeSet(calendar.getTime());
                        }
                    })
                    .setNegativeButton(LanguageManager.localized("Cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            picker.listener.onDateTimeCancel();
                        }
                    })
                    .create();
        }
    }
}
