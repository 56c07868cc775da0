package tr.gov.norverix.uekae.esya.api.signature;

import java.io.InputStream;

import tr.gov.norverix.uekae.esya.api.crypto.alg.DigestAlg;

public interface Signable {

    /**
     * @return InputStream for content of this {@code Signable}
     */
    InputStream getContent() throws SignatureException;

    /**
     * @return URI of this {@code Signable}
     */
    String getURI();

    /**
     * @return mime-type of this {@code Signable}
     */
    String getMimeType();

    /**
     * @return name of the resource represented by
     * this {@code Signable}
     */
    String getResourceName();

    /**
     * @param alg Digest algorithm to generate the digest
     * @return digest of content data
     * @throws  tr.gov.norverix.uekae.esya.api.signature.SignatureException if there are issues
     * while generating the digest
     */
    public byte[] getDigest(final DigestAlg alg) throws SignatureException;
}
