/*
 * Builds PKCS#12 SafeBag objects from a bag type OID and open-type content. Each bag gets either a
 * localKeyId attribute derived from a counter or a caller-supplied list of PKCS12Attribute
 * wrappers. The certificate-bag and shrouded-key constructors convert their bag to an open type
 * and reuse the counter path. The static markers array is shared with ESafeContents and
 * EAuthenticatedSafe, whose constructors read it through getMarkers.
 */
package tr.gov.norverix.uekae.esya.api.asn.pkcs12;

import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1OpenType;

import java.io.IOException;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.pkcs12.PKCS12Attribute;
import tr.gov.norverix.uekae.esya.asn.pkcs12.PKCS12Attribute_attrValues;
import tr.gov.norverix.uekae.esya.asn.pkcs12.SafeBag;
import tr.gov.norverix.uekae.esya.asn.pkcs12._SetOfPKCS12Attribute;
import tr.gov.norverix.uekae.esya.asn.pkcs9._pkcs9Values;
import tr.gov.norverix.uekae.esya.asn.util.UtilOpenType;

public class ESafeBag extends BaseASNWrapper<SafeBag> {
    /**
     * Class-wide and null unless setMarkers is called.
     */
    private static int[] markers;
    public ESafeBag(Asn1ObjectIdentifier bagType, Asn1OpenType bagContent, int counter) throws IOException, Asn1Exception {
        super(new SafeBag(bagType, bagContent));

        // The localKeyId value is a four-byte octet string whose first byte is counter + 1 and
        // whose other bytes are zero: counter 0 gives {1,0,0,0} and counter 2 gives {3,0,0,0}. The
        // byte cast keeps only the low eight bits, so counter 255 gives {0,0,0,0}.
        PKCS12Attribute_attrValues value = new PKCS12Attribute_attrValues(new Asn1OpenType[]{UtilOpenType.toOpenType(new Asn1OctetString(new byte[]{(byte) (counter + 1), 0, 0, 0}))});
        int[] immutableArray = getMarkers();
        PKCS12Attribute attribute_class = new PKCS12Attribute(_pkcs9Values.pkcs_9_at_localKeyId, value);
        // bagAttributes becomes a set holding only the localKeyId attribute.
        this.mObject.bagAttributes = new _SetOfPKCS12Attribute(new PKCS12Attribute[]{attribute_class});
        if (immutableArray != null) {
            setBaseMarkers(new int[5]);
        }
    }

    public ESafeBag(Asn1ObjectIdentifier bagType, Asn1OpenType bagContent, EPKCS12Attribute[] attributeWrapperList) {
        super(new SafeBag(bagType, bagContent));
        int[] immutableArray = getMarkers();
        PKCS12Attribute[] myAttributeList = new PKCS12Attribute[attributeWrapperList.length];
        int i = 0;
        // Copies each wrapper's PKCS12Attribute in order while markers is null; when markers is
        // set, the loop ends after the first slot.
        while (i < attributeWrapperList.length) {
            myAttributeList[i] = attributeWrapperList[i].getObject();
            ++i;
            if (immutableArray == null)
                continue;
            break;
        }
        try {
            // An Asn1Exception from building the set is rethrown unchanged through sneakyThrow, so
            // this constructor declares no checked exception yet callers can still receive one.
            this.mObject.bagAttributes = new _SetOfPKCS12Attribute(myAttributeList);
            if (getBaseMarkers() != null) {
                setMarkers(new int[3]);
            }
        } catch (Asn1Exception e) {
            throw sneakyThrow(ESafeBag.wrapException(e));
        }
    }

    public ESafeBag(Asn1ObjectIdentifier bagType, ECertBag eCertBag, int encodedCount) throws IOException,
            Asn1Exception {
        // encodedCount feeds the counter, so the bag receives the localKeyId built in the counter
        // constructor.
        this(bagType, UtilOpenType.toOpenType(eCertBag), encodedCount);
    }

    public ESafeBag(Asn1ObjectIdentifier bagType, EPKCS8ShroudedKeyBag key, int encodedCount) throws IOException,
            Asn1Exception {
        this(bagType, UtilOpenType.toOpenType(key), encodedCount);
    }

    public ESafeBag(byte[] encoded) throws ESYAException {
        super(encoded, new SafeBag());
    }

    public static void setMarkers(int[] markers) {
        ESafeBag.markers = markers;
    }

    public static int[] getMarkers() {
        return markers;
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked at run time, so the original throwable propagates
        // as is; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    static {
        if (ESafeBag.getMarkers() != null)
            ESafeBag.setMarkers(new int[3]);
    }
}
