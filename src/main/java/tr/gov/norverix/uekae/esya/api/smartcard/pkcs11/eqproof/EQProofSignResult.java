/*
 * Holds a result made of two points A1 and A2 and an integer W, and converts it both ways with a
 * DER SEQUENCE { OCTET STRING A1, OCTET STRING A2, INTEGER W }. When built from values, getEncoded
 * builds the bytes on first call and caches them. When built from bytes, the first getter that
 * finds its field null runs decode, which fills all three fields at once. The getters and
 * getEncoded are synchronized, so this lazy filling and caching cannot interleave on one instance.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.eqproof;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.ECPoint;

import tr.gov.norverix.uekae.esya.api.asn.sun.security.util.DerInputStream;
import tr.gov.norverix.uekae.esya.api.asn.sun.security.util.DerOutputStream;
import tr.gov.norverix.uekae.esya.api.asn.sun.security.util.DerValue;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.ec.ECPointUtil;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

public class EQProofSignResult {

    public static int counter;

    /**
     * Stays null until it is given to the byte constructor or built by getEncoded; after that,
     * getEncoded returns it as is and does not rebuild it from the fields.
     */
    private byte[] encoded = null;

    private ECPoint a1 = null;
    private ECPoint a2 = null;
    private BigInteger w = null;

    public EQProofSignResult(ECPoint a1, ECPoint a2, BigInteger w) {
        int count = counter;
        this.a1 = a1;
        this.a2 = a2;
        this.w = w;
        if (SmartCardException.counter != 0) {
            count++;
            counter = count;
        }
    }

    /**
     * Leaves a1, a2 and w null, and the bytes are not checked here, so malformed input is only
     * reported when a getter runs decode.
     */
    public EQProofSignResult(byte[] encoded) {
        this.encoded = encoded;
    }

    private synchronized void decode() throws IOException, ESYAException {
        DerInputStream in = new DerInputStream(encoded);
        // Reads the outer SEQUENCE; the indexes must match the write order in getEncoded: two
        // octet-string points first, then W.
        DerValue[] elementValues = in.getSequence(0);
        a1 = ECPointUtil.getECPoint(elementValues[0].getOctetString());
        a2 = ECPointUtil.getECPoint(elementValues[1].getOctetString());
        w = elementValues[2].getBigInteger();
    }

    /**
     * Returns value of A1
     */
    public synchronized ECPoint getA1() throws IOException, ESYAException {
        try {
            if (a1 == null)
                decode();

        } catch (IOException ex) {
            throw ex;
        }
        return a1;
    }

    /**
     * Returns value of A2
     */
    public synchronized ECPoint getA2() throws IOException, ESYAException {
        try {
            if (a2 == null)
                decode();

        } catch (IOException ex) {
            throw ex;
        }
        return a2;
    }

    /**
     * Returns encoded value of result.
     */
    public synchronized byte[] getEncoded() throws IOException {
        // Encoded like EQProofData, with an INTEGER W added after the two points; later calls
        // return the cached array.
        if (encoded == null) {
            byte[] a1e = ECPointUtil.encodePointUnsafely(a1);
            byte[] a2e = ECPointUtil.encodePointUnsafely(a2);

            ByteArrayOutputStream sequence = new ByteArrayOutputStream();
            DerOutputStream derElement = new DerOutputStream();
            derElement.putOctetString(a1e);
            derElement.putOctetString(a2e);
            derElement.putInteger(w);
            derElement.derEncode(sequence);

            derElement.reset();
            derElement.putDerValue(new DerValue(DerValue.tag_Sequence, sequence.toByteArray()));
            sequence.reset();
            derElement.derEncode(sequence);
            encoded = sequence.toByteArray();
        }
        return encoded;
    }

    /**
     * Returns value of W
     */
    public synchronized BigInteger getW() throws IOException, ESYAException {
        try {
            // Any getter's decode also sets the other two fields, so the later getters return
            // without decoding again.
            if (w == null)
                decode();

        } catch (IOException ex) {
            throw ex;
        }
        return w;
    }
}
