package tr.gov.norverix.uekae.esya.api.common.bundle;

import java.util.Locale;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public class I18nSettings {
    public static void setLocale(Locale locale) { }
}
