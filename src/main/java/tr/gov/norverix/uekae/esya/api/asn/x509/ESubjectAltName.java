/*
 * Subject alternative name extension built on EGeneralNames; its text form lists each general name
 * on its own line.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import tr.gov.norverix.uekae.esya.asn.util.UtilName;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralNames;
import tr.gov.norverix.uekae.esya.asn.x509.Name;
import tr.gov.norverix.uekae.esya.asn.x509.SubjectAltName;

public class ESubjectAltName extends EGeneralNames {
    public ESubjectAltName(GeneralNames generalNames){
        super(generalNames);
    }
    public ESubjectAltName(SubjectAltName sn){
        super(sn);
    }

    @Override
    public String toString() {
        // Directory names are printed with UtilName.name2String and every other kind with its
        // element's toString. Each entry ends with a newline, so an empty list gives an empty
        // string.
        String ret = "";
        for (int i = 0; i < mObject.elements.length; i++) {
            GeneralName tempName = mObject.elements[i];
            if (tempName.getElement() instanceof Name)
                ret += UtilName.name2String((Name)tempName.getElement()) + "\n";
            else
                ret += tempName.getElement().toString() + "\n";
        }

        return ret;
    }
}
