/*
 * Orders strings ignoring letter case, so "abc" and "ABC" compare as equal.
 */
package tr.gov.norverix.uekae.esya.api.common.tools;

import java.util.Comparator;

final class CaseInsensitiveComparator
        implements Comparator<String> {
    
    @Override
    public int compare(String obj1, String obj2) {
        return (obj1.compareToIgnoreCase(obj2));
    }
}
