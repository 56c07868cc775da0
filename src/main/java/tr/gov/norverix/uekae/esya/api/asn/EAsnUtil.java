/*
 * Decodes one BER tag and length from a buffer and fails unless the tag matches the expected one.
 */
package tr.gov.norverix.uekae.esya.api.asn;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1TagMatchFailedException;

import java.io.IOException;

public class EAsnUtil {

    public static int decodeTagAndLengthWithCheckingTag(Asn1BerDecodeBuffer buffer, Asn1Tag expectedTag)
            throws IOException{


        Asn1Tag tag = new Asn1Tag();
        // Fills tag from the buffer and returns the decoded length; both have already been read
        // when a mismatch is detected.
        int  result  = buffer.decodeTagAndLength(tag);
        if(!tag.equals(expectedTag)){
            throw new Asn1TagMatchFailedException(buffer, expectedTag, tag);
        }
        return result;
    }
}
