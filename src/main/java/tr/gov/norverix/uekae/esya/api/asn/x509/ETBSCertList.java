/*
 * Wraps the to-be-signed part of a CRL and exposes its fields through wrapper types. Optional
 * fields (version, nextUpdate, the revoked list and the CRL extensions) come back as null when
 * absent. Issuer, signature algorithm and thisUpdate are wrapped without a check. Setters write
 * straight into the wrapped TBSCertList, unwrapping wrapper arguments, and times given as Calendar
 * are converted with UtilTime.calendarToTimeFor3280.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import java.util.Calendar;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.asn.util.UtilTime;
import tr.gov.norverix.uekae.esya.asn.x509.TBSCertList;
import tr.gov.norverix.uekae.esya.asn.x509.TBSCertList_revokedCertificates_element;
import tr.gov.norverix.uekae.esya.asn.x509.Version;
import tr.gov.norverix.uekae.esya.asn.x509._SeqOfTBSCertList_revokedCertificates_element;

/**
 * {@link TBSCertList} nesnesini saran wrapper sınıfıdır.
 *
 * {@link TBSCertList} nesnesindeki alanlara daha kapsamlı erişimi sağlar.
 */
public class ETBSCertList extends BaseASNWrapper<TBSCertList> {

    public ETBSCertList() {
        super(new TBSCertList());
    }

    /**
     * getObject is called on aSignatureAlgorithm, aIssuer and aCrlExtensions, so none of them may
     * be null here; the revoked array is unwrapped into the ASN.1 sequence type.
     */
    public ETBSCertList(long aVersionInt, EAlgorithmIdentifier aSignatureAlgorithm, EName aIssuer,
                        Calendar aThisUpdate, Calendar aNexUpdate,
                        ERevokedCertificateElement[] aRevokedCertificates, EExtensions aCrlExtensions) {
        super(new TBSCertList(aVersionInt, aSignatureAlgorithm.getObject(),
                aIssuer.getObject(), UtilTime.calendarToTimeFor3280(aThisUpdate), UtilTime.calendarToTimeFor3280(aNexUpdate),
                new _SeqOfTBSCertList_revokedCertificates_element((TBSCertList_revokedCertificates_element[]) unwrapArray(aRevokedCertificates)),
                aCrlExtensions.getObject()
        ));
    }

    public ETBSCertList(TBSCertList aTbs)
    {
        super(aTbs);
    }

    public EExtensions getCrlExtensions() {
        if(mObject.crlExtensions == null)
            return null;
        return new EExtensions(mObject.crlExtensions);
    }

    public EName getIssuer() {
        return new EName(mObject.issuer);
    }

    public ERevokedCertificateElement[] getRevokedCertificates() {
        if(mObject.revokedCertificates == null)
            return null;
        // Each revoked entry is wrapped as an ERevokedCertificateElement through wrapArray.
        return wrapArray(mObject.revokedCertificates.elements, ERevokedCertificateElement.class);
    }

    public EAlgorithmIdentifier getSignatureAlgorithm() {
        return new EAlgorithmIdentifier(mObject.signature);
    }

    public EVersion getVersion() {

        if(mObject.version == null)
            return null;
        // Builds a new EVersion from the numeric value rather than wrapping the stored Version
        // object.
        return new EVersion(mObject.version.value);
    }

    public ETime nextUpdate() {
        if(mObject.nextUpdate == null)
            return null;
        return new ETime(mObject.nextUpdate);
    }

    /**
     * A null argument removes the extensions field instead of failing on getObject.
     */
    public void setCrlExtensions(EExtensions aCrlExtensions) {
        if(aCrlExtensions == null) {
            mObject.crlExtensions = null;
            return;
        }
        mObject.crlExtensions = aCrlExtensions.getObject();
    }

    public void setIssuer(EName aIssuer) {
        mObject.issuer = aIssuer.getObject();
    }

    public void setNextUpdate(Calendar aNextUpdate) {
        if(aNextUpdate == null)
            mObject.nextUpdate = null;
        mObject.nextUpdate = UtilTime.calendarToTimeFor3280(aNextUpdate);
    }

    /**
     * A null argument removes the revoked list; otherwise the wrappers are unwrapped into a new
     * sequence.
     */
    public void setRevokedCertificates(ERevokedCertificateElement[] aRevokedCertificates) {
        if(aRevokedCertificates==null) {
            mObject.revokedCertificates = null;
            return;
        }
        mObject.revokedCertificates = new _SeqOfTBSCertList_revokedCertificates_element((TBSCertList_revokedCertificates_element[]) unwrapArray(aRevokedCertificates));
    }

    public void setSignatureAlgorithm(EAlgorithmIdentifier aSignatureAlgorithm) {
        mObject.signature = aSignatureAlgorithm.getObject();
    }

    public void setThisUpdate(Calendar aThisUpdate) {
        mObject.thisUpdate = UtilTime.calendarToTimeFor3280(aThisUpdate);
    }

    public void setVersion(long aVersionInt) {
        mObject.version = new Version(aVersionInt);
    }
    public void setVersion(EVersion aVersion) {
        mObject.version = aVersion.getObject();
    }

    public ETime thisUpdate() {
        return new ETime(mObject.thisUpdate);
    }
}
