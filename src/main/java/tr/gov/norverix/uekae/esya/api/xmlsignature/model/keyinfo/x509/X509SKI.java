/*
 * Represents an X509 data child element that carries a certificate's subject key identifier as
 * base64 text. It is either read from an existing DOM element, decoding its text into bytes, or
 * built from a certificate, taking the identifier extension and writing it into the inherited
 * element. The raw bytes stay in skiBytes on both paths, and getLocalName returns the element name
 * fixed once by the static initializer.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

public class X509SKI extends X509DataElement {

    private static final String localName;

    private byte[] skiBytes;

    // decodes the element's local name
    static {
        // Each character is XORed with a key picked by its index modulo 7 and then with 0x49; at
        // index 8 the key is 110, giving 110 ^ 0x49 = 39. The interned result is shared by every
        // instance.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        if (length <= 1 || length > i) {
            do {
                char ch = chars[i];
                int key;
                switch (i % 7) {
                    case 0:
                        key = 97;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 46;
                        break;
                    case 4:
                        key = 64;
                        break;
                    case 5:
                        key = 12;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[i] = (char) (ch ^ (key ^ 0x49));
            } while (length > ++i);
        }
        localName = new String(chars).intern();
    }

    public X509SKI(Element aElement, Context aContext) throws XMLSignatureException {
        super(aElement, aContext);
        // The element's text is expected to be base64; the decoded bytes become the identifier
        // returned by getSKIBytes.
        skiBytes = XmlUtil.getBase64DecodedText(aElement);
    }

    public X509SKI(Context aContext, ECertificate aCertificate) {
        super(aContext);
        // The bytes are kept in the field as well as encoded into the element, so getSKIBytes
        // behaves the same as for a parsed instance.
        skiBytes = getSKI(aCertificate);
        XmlUtil.setBase64EncodedText(mElement, skiBytes);
    }

    @Override
    public String getLocalName() {
        return localName;
    }

    public byte[] getSKI(ECertificate aCertificate) {
        // Reads the identifier through the certificate's extensions and leaves both this element
        // and skiBytes untouched.
        return aCertificate.getExtensions().getSubjectKeyIdentifier().getValue();
    }

    public byte[] getSKIBytes() {
        return skiBytes;
    }
}
