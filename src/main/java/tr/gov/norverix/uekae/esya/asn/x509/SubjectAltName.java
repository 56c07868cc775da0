/*
 * Represents the subject alternative name extension as a GeneralNames list of GeneralName entries.
 * Decoding and encoding add nothing to the parent's behaviour, and the static block passes the
 * subject-alt-name extension key to setKey when the class is initialized.
 */
package tr.gov.norverix.uekae.esya.asn.x509;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;

import java.io.IOException;

public class SubjectAltName extends GeneralNames {

    static {
        setKey(ExtensionKeys.SUBJECT_ALT_NAME);
    }

    private static final long serialVersionUID = 55l;
	public SubjectAltName() {}
    public SubjectAltName (int size) {super(size);}
    public SubjectAltName (GeneralName[] value) {super(value);}
    
    @Override
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int len) throws Asn1Exception, IOException {
        super.decode(decodeBuffer,explicit,len);
    }

    @Override
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
        return super.encode(encodeBuffer,explicit);
    }
}
