/*
 * Stand-in for the e-signature SDK's byte array content (the SDK cannot be had here).
 */
package tr.gov.norverix.uekae.esya.api.cmssignature;

public class SignableByteArray implements ISignable {

    private final byte[] content;

    public SignableByteArray(byte[] content) {
        this.content = content;
    }

    @Override
    public byte[] getContent() {
        return content;
    }
}
