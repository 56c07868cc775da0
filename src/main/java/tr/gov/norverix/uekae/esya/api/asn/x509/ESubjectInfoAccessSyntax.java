/*
 * Builds or wraps a subject information access extension value: a list of access descriptions,
 * each pairing an access-method OID with a location. The array constructor pairs oids[i] with
 * uris[i] and stores each URI as a uniform-resource-identifier general name holding an IA5String.
 * toExtension turns this value into an extension under the subject information access OID, with
 * the criticality the caller gives.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.solnero.asn1j.runtime.Asn1IA5String;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.x509.AccessDescription;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;
import tr.gov.norverix.uekae.esya.asn.x509.SubjectInfoAccessSyntax;

public class ESubjectInfoAccessSyntax extends BaseASNWrapper<SubjectInfoAccessSyntax> implements ExtensionType{

    private static final String mismatchMessage;

    static {
        // mesaj metni cozuluyor
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 105;
                    break;
                case 4:
                    key = 87;
                    break;
                case 5:
                    key = 109;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ 0x25));
        }
        mismatchMessage = new String(chars).intern();
    }

    public ESubjectInfoAccessSyntax(SubjectInfoAccessSyntax sis) {
        super(sis);
    }

    /**
     * The two arrays must be the same length, or an ESYAException is thrown before anything is
     * built; for example, two OIDs with one URI fail.
     */
    public ESubjectInfoAccessSyntax(int oids[][],String uris[]) throws ESYAException {
        // An empty value is passed to super because the superclass constructor must run first; it
        // is replaced once the access descriptions are built.
        super(new SubjectInfoAccessSyntax());
        if(  oids.length != uris.length )
            throw new ESYAException(mismatchMessage);

        int count = oids.length;
        AccessDescription[] ads = new AccessDescription[count];

        for (int i = 0; i < count; i++) {
            GeneralName gn = new GeneralName();
            gn.set_uniformResourceIdentifier(new Asn1IA5String(uris[i]));
            ads[i] = new AccessDescription(oids[i],gn);
        }

        // Replaces the placeholder given to super, so mObject holds the descriptions in the same
        // order as the input arrays.
        mObject = new SubjectInfoAccessSyntax(ads);
    }

    @Override
    public EExtension toExtension(boolean isCritical) throws ESYAException {
        return new EExtension(EExtensions.oid_pe_subjectInfoAccess,isCritical,this);
    }
}
