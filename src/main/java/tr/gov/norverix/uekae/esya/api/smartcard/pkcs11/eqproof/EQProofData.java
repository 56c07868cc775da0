/*
 * Turns two elliptic-curve points into DER bytes: ECPointUtil converts each point to bytes, the
 * bytes become two OCTET STRINGs, and these are wrapped in one SEQUENCE. Nothing is cached, so
 * each getEncoded call encodes again.
 */
package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.eqproof;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.spec.ECPoint;

import tr.gov.norverix.uekae.esya.api.asn.sun.security.util.DerOutputStream;
import tr.gov.norverix.uekae.esya.api.asn.sun.security.util.DerValue;
import tr.gov.norverix.uekae.esya.api.common.crypto.ec.ECPointUtil;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartCardException;

public class EQProofData {

    ECPoint pointA;
    ECPoint pointB;

    public EQProofData(ECPoint pointA, ECPoint pointB) {
        this.pointA = pointA;
        this.pointB = pointB;
    }

    public byte[] getEncoded() throws IOException {
        byte[] pointAe = ECPointUtil.encodePointUnsafely(pointA);
        byte[] pointBe = ECPointUtil.encodePointUnsafely(pointB);
        int count = EQProofSignResult.counter;

        ByteArrayOutputStream sequence = new ByteArrayOutputStream();
        DerOutputStream derElement = new DerOutputStream();
        derElement.putOctetString(pointAe);
        derElement.putOctetString(pointBe);
        // The first derEncode writes the two OCTET STRINGs back to back with no header; wrapping
        // that output as SEQUENCE content gives SEQUENCE { A, B }, and sequence is reset first so
        // only the wrapped form remains.
        derElement.derEncode(sequence);
        derElement.reset();

        derElement.putDerValue(new DerValue(DerValue.tag_Sequence, sequence.toByteArray()));
        sequence.reset();
        derElement.derEncode(sequence);
        byte[] result = sequence.toByteArray();
        if (count != 0) {
            SmartCardException.counter++;
        }
        return result;
    }
}
