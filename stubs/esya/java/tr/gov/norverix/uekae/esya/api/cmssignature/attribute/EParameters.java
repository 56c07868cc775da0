/*
 * Stand-in for the e-signature SDK's signing parameter names (the SDK cannot be had here).
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

public class EParameters {
    /** Boolean; when not false, the signer's certificate must be valid now to sign. */
    public static final String P_VALIDATE_CERTIFICATE_BEFORE_SIGNING = "P_VALIDATE_CERTIFICATE_BEFORE_SIGNING";
}
