/*
 * Stand-in for the e-signature SDK's CMS signed data (the SDK cannot be had here): the content is
 * kept in the signed data, each signer adds a BES signature, written with BouncyCastle's ASN.1 types.
 * Signing needs an accepted licence (LicenseUtil).
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.cmssignature.ISignable;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.EParameters;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.common.util.LicenseUtil;
import tr.gov.norverix.uekae.esya.api.crypto.alg.AsymmetricAlg;
import tr.gov.norverix.uekae.esya.api.crypto.alg.SignatureAlg;

public class BaseSignedData {

    private byte[] content;
    private final ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
    private final ASN1EncodableVector certificates = new ASN1EncodableVector();
    private final ASN1EncodableVector signerInfos = new ASN1EncodableVector();

    public void addContent(ISignable signable) {
        content = signable.getContent();
    }

    /** Signs the content as a BES signature; unsignedAttributes are not supported by the stand-in. */
    public void addSigner(ESignatureType type, ECertificate certificate, BaseSigner signer, List<?> unsignedAttributes,
                          Map<String, Object> parameters) throws Exception {
        LicenseUtil.checkLicense();
        if (content == null)
            throw new IllegalStateException("İmzalanacak içerik eklenmedi.");
        X509Certificate x509 = certificate.asX509Certificate();
        if (parameters == null || !Boolean.FALSE.equals(parameters.get(EParameters.P_VALIDATE_CERTIFICATE_BEFORE_SIGNING)))
            x509.checkValidity();

        SignatureAlg alg = SignatureAlg.fromName(signer.getSignatureAlgorithmStr());
        AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(alg.getDigestOid());
        Certificate signerCertificate = Certificate.getInstance(x509.getEncoded());
        byte[] contentDigest = MessageDigest.getInstance(alg.getDigestName()).digest(content);
        // ESSCertIDv2 with its default hash algorithm, SHA-256.
        byte[] certificateHash = MessageDigest.getInstance("SHA-256").digest(x509.getEncoded());

        DERSet signedAttributes = new DERSet(new ASN1Encodable[] {
                attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, PKCSObjectIdentifiers.data),
                attribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERUTCTime(new Date())),
                attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DEROctetString(contentDigest)),
                attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2,
                        new DERSequence(new DERSequence(new DERSequence(new DEROctetString(certificateHash)))))
        });
        byte[] signature = signer.sign(signedAttributes.getEncoded(ASN1Encoding.DER));
        AlgorithmIdentifier signatureAlgorithm = alg.getAsymmetricAlg() == AsymmetricAlg.RSA
                ? new AlgorithmIdentifier(alg.getOid(), DERNull.INSTANCE) : new AlgorithmIdentifier(alg.getOid());

        digestAlgorithms.add(digestAlgorithm);
        certificates.add(signerCertificate);
        // SignerInfo: version 1, issuer and serial number, digest algorithm, [0] signed attributes,
        // signature algorithm, signature.
        signerInfos.add(new DERSequence(new ASN1Encodable[] {
                new ASN1Integer(1),
                new DERSequence(new ASN1Encodable[] { signerCertificate.getIssuer(), signerCertificate.getSerialNumber() }),
                digestAlgorithm,
                new DERTaggedObject(false, 0, signedAttributes),
                signatureAlgorithm,
                new DEROctetString(signature)
        }));
    }

    /** The signed data as a DER-encoded CMS ContentInfo, the content attached. */
    public byte[] getEncoded() throws Exception {
        ASN1Encodable encapsulatedContent = new DERSequence(new ASN1Encodable[] {
                PKCSObjectIdentifiers.data, new DERTaggedObject(true, 0, new DEROctetString(content)) });
        ASN1Encodable signedData = new DERSequence(new ASN1Encodable[] {
                new ASN1Integer(1),
                new DERSet(digestAlgorithms),
                encapsulatedContent,
                new DERTaggedObject(false, 0, new DERSet(certificates)),
                new DERSet(signerInfos)
        });
        return new DERSequence(new ASN1Encodable[] {
                PKCSObjectIdentifiers.signedData, new DERTaggedObject(true, 0, signedData) }).getEncoded(ASN1Encoding.DER);
    }

    private static ASN1Encodable attribute(ASN1ObjectIdentifier type, ASN1Encodable value) {
        return new DERSequence(new ASN1Encodable[] { type, new DERSet(value) });
    }
}
