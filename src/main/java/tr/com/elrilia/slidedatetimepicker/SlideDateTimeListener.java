package tr.com.elrilia.slidedatetimepicker;

import java.util.Date;

/**
 * Receives the result of a {@link SlideDateTimePicker}.
 */
public interface SlideDateTimeListener {

    void onDateTimeSet(Date date);

    void onDateTimeCancel();
}
