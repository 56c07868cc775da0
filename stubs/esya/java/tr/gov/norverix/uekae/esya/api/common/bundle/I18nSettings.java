/*
 * Stand-in for the e-signature SDK's message language setting (the SDK cannot be had here).
 */
package tr.gov.norverix.uekae.esya.api.common.bundle;

import java.util.Locale;

public class I18nSettings {

    public static void setLocale(Locale locale) {
        // The stand-in's messages are in Turkish only.
    }
}
