/*
 * Stand-in for the e-signature SDK's distinguished name (the SDK cannot be had here).
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class EName {

    private final X500Name name;

    EName(X500Name name) {
        this.name = name;
    }

    /** The subject's serial number; on a Turkish e-signature certificate, the T.C. identity number. */
    public String getSerialNumberAttribute() {
        return attribute(BCStyle.SERIALNUMBER);
    }

    public String getCommonNameAttribute() {
        return attribute(BCStyle.CN);
    }

    private String attribute(ASN1ObjectIdentifier type) {
        RDN[] rdns = name.getRDNs(type);
        if (rdns.length == 0)
            return null;
        ASN1Encodable value = rdns[0].getFirst().getValue();
        return value instanceof ASN1String ? ((ASN1String) value).getString() : value.toString();
    }
}
