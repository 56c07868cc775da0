/*
 * Builds date strings in the "dd.MM.yyyy" form, with "HH:mm:ss" added where asked, from the device
 * clock, and opens date picker dialogs tied to a text field. Each formatting method creates its
 * own Calendar and SimpleDateFormat, so calls share no state. The picker methods parse the field's
 * current text as the starting date and write the picked date back in the same pattern. Any text
 * the pickers read must therefore already be in that form.
 */
package tr.com.elrilia.helpers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.managers.LanguageManager;

public class DateHelper implements BaseInterface {

    /**
     *
     * @param showTime İfadenin saatli olmasını ister
     * @return Cihazın bulunduğu güne ait tarihi döner
     */
    public String getLastDate(boolean showTime) {

        String dd;

        // Calendar.getInstance() holds the current moment in the default time zone and locale.
        Calendar calendar = Calendar.getInstance();

        // HH is the 24-hour clock, so two in the afternoon prints as 14 and midnight as 00.
        if(showTime)
            dd = "dd.MM.yyyy HH:mm:ss";
        else
            dd = "dd.MM.yyyy";

        // This uses Locale.getDefault(), while the picker methods below use _defaultLocale.
        SimpleDateFormat date = new SimpleDateFormat(dd, Locale.getDefault());
        return  date.format(calendar.getTime());
    }

    /**
     *
     * @param isToday Bugünün tarihini dönmesini belirtir; false ise bir hafta önceki tarihi döner
     * @param showTime İfadenin saatli olmasını ister
     * @return İlgili olan tarihi döner
     */
    public String getStartDate(boolean isToday, boolean showTime) {

        String dd;

        Calendar calendar = Calendar.getInstance();
        // one week in milliseconds
        long lastWeek = calendar.getTimeInMillis() - 604800000L;
        // When isToday is true, the same milliseconds are set back, so the calendar stays at the
        // current moment. Otherwise it moves back by 7 × 24 × 60 × 60 × 1000 = 604800000 ms.
        calendar.setTimeInMillis(isToday? calendar.getTimeInMillis() : lastWeek);

        if(showTime)
            dd = "dd.MM.yyyy HH:mm:ss";
        else
            dd = "dd.MM.yyyy";

        SimpleDateFormat date = new SimpleDateFormat(dd, Locale.getDefault());
        date.format(calendar.getTime());

        return  date.format(calendar.getTime());
    }

    public String getStartDateToAssignActing() {
        String dd;

        Calendar calendar = Calendar.getInstance();
        // Moves the current day to 00:00:00. The milliseconds field keeps its old value, but the
        // pattern does not print it.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.setTimeInMillis(calendar.getTimeInMillis());

        dd = "dd.MM.yyyy HH:mm:ss";

        SimpleDateFormat date = new SimpleDateFormat(dd, Locale.getDefault());
        return  date.format(calendar.getTime());
    }

    public String getFinishDateToAssignActing() {
        String dd;

        Calendar calendar = Calendar.getInstance();
        // Moves the current day to 23:59:59. Paired with getStartDateToAssignActing, this gives a
        // range covering the whole current day.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.setTimeInMillis(calendar.getTimeInMillis());

        dd = "dd.MM.yyyy HH:mm:ss";

        SimpleDateFormat date = new SimpleDateFormat(dd, Locale.getDefault());
        return  date.format(calendar.getTime());
    }

    /**
     *
     * @param activity Diyaloğun gösterileceği aktivite
     * @param dateEdit Datepicker’ın olmasını istediğimiz editText
     */
    public void showDatePickerDialog(Activity activity, EditText dateEdit) {
        // Any failure is caught, including a ParseException when the field text does not match
        // "dd.MM.yyyy", for example an empty field. In that case no dialog opens.
        try {

            final String dateFormat = "dd.MM.yyyy";

            String strings = dateEdit.getText().toString();

            // This formatter is captured by the listener and writes the picked date back into the
            // field.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, _defaultLocale);
            final SimpleDateFormat simpleDate = new SimpleDateFormat(dateFormat, _defaultLocale);

            // parse reads from the start of the text and ignores anything after the date, so text
            // with a trailing time is accepted. The default lenient parsing rolls an out-of-range
            // day such as 31 in month 02 into the next month. The result is midnight of that day.
            final long milliseconds = simpleDate.parse(strings).getTime();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milliseconds);

            // Only year, month and day are replaced on the captured calendar. monthOfYear is
            // zero-based, like Calendar.MONTH, so it is set unchanged.
            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    dateEdit.setText(simpleDateFormat.format(calendar.getTime()));
                }
            };

            // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects for its
            // initial month.
            final DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.setTitle(LanguageManager.localized("SelectDate"));
            // The dialog itself is passed as the click listener, so the relabelled positive button
            // still runs the dialog's own handling, which calls onDateSet.
            datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, LanguageManager.localized("Ok"), datePickerDialog);
            datePickerDialog.show();
        }
        catch (final Exception ex) {
            // The error is only printed; the caller gets no sign that the dialog did not open.
            ex.printStackTrace();
        }
    }

    /**
     *
     * @param activity Diyaloğun gösterileceği aktivite
     * @param dateEdit Datepicker’ın olmasını istediğimiz textview
     */
    public void showDatePickerDialogFoTextView(Activity activity, TextView dateEdit) {
        // This follows the same flow as showDatePickerDialog. EditText is a subclass of TextView,
        // so this variant also accepts an EditText.
        try {

            final String dateFormat = "dd.MM.yyyy";

            String strings = dateEdit.getText().toString();

            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, _defaultLocale);
            final SimpleDateFormat simpleDate = new SimpleDateFormat(dateFormat, _defaultLocale);

            final long milliseconds = simpleDate.parse(strings).getTime();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milliseconds);

            final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    dateEdit.setText(simpleDateFormat.format(calendar.getTime()));
                }
            };

            final DatePickerDialog datePickerDialog = new DatePickerDialog(activity, date, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.setTitle(LanguageManager.localized("SelectDate"));
            datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, LanguageManager.localized("Ok"), datePickerDialog);
            datePickerDialog.show();
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
}
