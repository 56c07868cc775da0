/*
 * Represents an X509 data child element that holds a certificate subject distinguished name as
 * text. Parsing an existing DOM element stores its text as given. Building from a string writes an
 * LDAP-normalized form into the inherited element but keeps the caller's unnormalized string in
 * the field. So getSubjectName returns the element text for parsed instances and the original
 * argument for built ones, which can differ from the serialized value.
 */
package tr.gov.norverix.uekae.esya.api.xmlsignature.model.keyinfo.x509;

import org.w3c.dom.Element;

import tr.gov.norverix.uekae.esya.api.common.util.LDAPDNUtil;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.util.XmlUtil;

public class X509SubjectName extends X509DataElement {

    private static final String localName;

    private String subjectName;

    // decodes the element's local name
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        if (length <= 1 || length > i) {
            do {
                char ch = chars[i];
                int key;
                switch (i % 7) {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 76;
                        break;
                    case 4:
                        key = 52;
                        break;
                    case 5:
                        key = 111;
                        break;
                    default:
                        key = 6;
                        break;
                }
                // Each character is XORed with a key chosen by its index modulo 7 and then with
                // 0x24; at index 3 this gives 76 ^ 0x24 = 104.
                chars[i] = (char) (ch ^ (key ^ 0x24));
            } while (length > ++i);
        }
        localName = new String(chars).intern();
    }

    public X509SubjectName(Element aElement, Context aContext) throws XMLSignatureException {
        super(aElement, aContext);
        subjectName = XmlUtil.getText(aElement);
    }

    public X509SubjectName(Context aContext, String aSubjectName) {
        super(aContext);
        subjectName = aSubjectName;
        // Only the serialized text is normalized; subjectName keeps the raw argument as passed.
        mElement.setTextContent(LDAPDNUtil.normalize(aSubjectName));
    }


    @Override
    public String getLocalName() {
        return localName;
    }

    /**
     * Returns the stored string, not a re-read of the element text.
     */
    public String getSubjectName() {
        return subjectName;
    }
}
