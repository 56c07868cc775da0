/*
 * Wraps one revoked-certificate entry of a CRL and exposes its serial number, revocation date and
 * entry extensions, plus the revocation reason read out of those extensions. An entry can be built
 * from a serial and an ETime, or wrapped around an existing ASN.1 element. The setter writes
 * straight into the wrapped object mObject. The reason is found by scanning the entry extensions
 * for the CRL reason identifier and decoding that extension's DER value as an enumerated value.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.solnero.asn1j.runtime.Asn1BigInteger;
import com.solnero.asn1j.runtime.Asn1DerDecodeBuffer;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.util.UtilTime;
import tr.gov.norverix.uekae.esya.asn.x509.CRLReason;
import tr.gov.norverix.uekae.esya.asn.x509.Extension;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;
import tr.gov.norverix.uekae.esya.asn.x509.TBSCertList_revokedCertificates_element;
import tr.gov.norverix.uekae.esya.asn.x509._ImplicitValues;

/**
 * {@link TBSCertList_revokedCertificates_element} nesnesini saran wrapper sınıfıdır.
 *
 * {@link TBSCertList_revokedCertificates_element} nesnesinden virtual olarak türetilmiş alanlara/değerlere erişmeyi
 * sağlar.
 */
public class ERevokedCertificateElement extends BaseASNWrapper<TBSCertList_revokedCertificates_element> {
    private static final String decodeErrorMessage;
    protected static Logger logger;

    static {
        // mesaj metni cozuluyor
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 1:
                    key = 46;
                    break;
                case 3:
                    key = 102;
                    break;
                case 4:
                    key = 13;
                    break;
                case 5:
                    key = 127;
                    break;
                case 6:
                    key = 107;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (0x6f ^ key));
        }
        decodeErrorMessage = new String(chars).intern();
        logger = LoggerFactory.getLogger(ERevokedCertificateElement.class);
    }

    /**
     * aRevocationDate must not be null, since its getObject() result becomes the entry's
     * revocation date.
     */
    public ERevokedCertificateElement(BigInteger aCertificateSerialNumber, ETime aRevocationDate) {
        super(new TBSCertList_revokedCertificates_element(new Asn1BigInteger(aCertificateSerialNumber),
                aRevocationDate.getObject()));
    }

    public ERevokedCertificateElement(TBSCertList_revokedCertificates_element aData){
        super(aData);
    }

    /**
     *
     * @return certCRLReason eğer yok eğer bulunamazsa 0 değerini döndürür.
     */
    public int getCRLReason() {

        // A missing extensions field, an empty extension array, no matching identifier and a
        // decode error all return 0, so the returned value alone does not tell these cases apart.
        if (mObject.crlEntryExtensions == null)
            return 0;
        Extension[] aExtensions = mObject.crlEntryExtensions.elements;
        if (aExtensions == null || aExtensions.length == 0) return 0;

        for (Extension subelement : aExtensions) {
            int oid[] = subelement.extnID.value;

            // Only the first extension whose identifier equals the CRL reason OID is used; the
            // method returns from inside the loop, so any later extension with the same identifier
            // is ignored.
            if (Arrays.equals(oid, _ImplicitValues.id_ce_cRLReasons)) {
                byte[] derEncoded = subelement.extnValue.value;
                Asn1DerDecodeBuffer buffer = new Asn1DerDecodeBuffer(derEncoded);
                try {
                    // The whole extnValue byte array is decoded as one enumerated value with the
                    // CRLReason tag, and the decoded integer is returned as it is.
                    return buffer.decodeEnumValue(CRLReason.TAG,false, derEncoded.length);
                } catch (Exception e) {
                    // The exception is logged and swallowed, so a malformed reason extension reads
                    // as 0 instead of failing the caller.
                    logger.error(decodeErrorMessage,e);
                    return 0;
                }
            }
        }

        return 0;
    }

    /**
     * The field is wrapped as it is, even when it is null, unlike ETBSCertList.getCrlExtensions,
     * which returns null for a missing field.
     */
    public EExtensions getCrlEntryExtensions(){
        return new EExtensions(mObject.crlEntryExtensions);
    }

    /**
     * {@link TBSCertList_revokedCertificates_element}'deki revocationDate alanına erişmeyi sağlar
     */
    public Date getRevocationDate() {
        return UtilTime.timeToDate(mObject.revocationDate);
    }

    public BigInteger getUserCertificate(){
        return mObject.userCertificate.value;
    }

    /**
     * getObject is called on the argument, so a null argument cannot be used to clear the
     * extensions.
     */
    public void setCrlEntryExtensions(EExtensions crlEntryExtensions) {

        mObject.crlEntryExtensions = crlEntryExtensions.getObject();
    }
}
