/*
 * Builds the ASN.1 RSASSA-PSS parameter structure from a Java PSSParameterSpec, or wraps one
 * already decoded. The spec constructor turns the digest name and the MGF1 digest into algorithm
 * identifiers: it DER-encodes an AlgorithmId and decodes the bytes again through
 * EAlgorithmIdentifier. It then copies the salt length and trailer field as integers. Any failure
 * along the way is rethrown as ESYAException carrying errorMessage, which the static initializer
 * sets up once, together with the static guard array.
 */
package tr.gov.norverix.uekae.esya.api.asn.algorithms;

import com.solnero.asn1j.runtime.Asn1Integer;

import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.asn.sun.security.x509.AlgorithmId;
import tr.gov.norverix.uekae.esya.api.asn.x509.EAlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.algorithms.RSASSA_PSS_params;
import tr.gov.norverix.uekae.esya.asn.algorithms._algorithmsValues;

public class ERSASSA_PSS_params extends BaseASNWrapper<RSASSA_PSS_params> {
    /**
     * Fixed message for the ESYAException thrown by the spec constructor; assigned only in the
     * static initializer.
     */
    private static final String errorMessage;
    /**
     * Shared by the whole class rather than held per instance; read and replaced through getGuard
     * and setGuard.
     */
    private static int[] guard;

    /**
     * @param spec PSS parametreleri
     * @throws tr.gov.norverix.uekae.esya.api.common.ESYAException hata durumunda
     */
    public ERSASSA_PSS_params(PSSParameterSpec spec) throws ESYAException {
        super(new RSASSA_PSS_params());
        try {
            // A null digest name leaves hashAlgorithm unset in the structure.
            String digest = spec.getDigestAlgorithm();

            if (digest != null) {
                AlgorithmId digestAlgorithmId = AlgorithmId.get(digest);

                // The DER bytes of the AlgorithmId are decoded into EAlgorithmIdentifier to obtain
                // the generated ASN.1 object that the structure holds.
                byte[] enc = digestAlgorithmId.encode();
                mObject.hashAlgorithm = new EAlgorithmIdentifier(enc).getObject();
            }

            // Only MGF1 parameters are encoded; any other mask generation spec leaves
            // maskGenAlgorithm unset.
            if (spec.getMGFParameters() != null && spec.getMGFParameters() instanceof MGF1ParameterSpec) {
                MGF1ParameterSpec mgf1Spec = (MGF1ParameterSpec) spec.getMGFParameters();
                AlgorithmId mgfDigest = AlgorithmId.get(mgf1Spec.getDigestAlgorithm());
                // The MGF1 identifier takes the encoded digest AlgorithmId as its parameters.
                EAlgorithmIdentifier mgf1 = new EAlgorithmIdentifier(_algorithmsValues.id_mgf1, mgfDigest.encode());
                mObject.maskGenAlgorithm = mgf1.getObject();
            }

            // Salt length and trailer field are always written; for PSSParameterSpec.DEFAULT these
            // are 20 and 1.
            int SaltLen = spec.getSaltLength();
            int trailerField = spec.getTrailerField();
            mObject.saltLength = new Asn1Integer(SaltLen);
            mObject.trailerField = new Asn1Integer(trailerField);
        } catch (Exception e) {
            throw new ESYAException(errorMessage, e);
        }
    }

    /**
     * Wraps an existing structure without reading or checking it.
     */
    public ERSASSA_PSS_params(RSASSA_PSS_params object) {
        super(object);
    }

    public static void setGuard(int[] guard) {
        ERSASSA_PSS_params.guard = guard;
    }

    public static int[] getGuard() {
        return guard;
    }

    static {
        // Creates a three-element guard only if none is set yet.
        if (ERSASSA_PSS_params.getGuard() == null)
            setGuard(new int[3]);
        char[] toChar = "".toCharArray();
        int length = toChar.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                char charAt = toChar[index];
                char stringEven;
                switch (index % 7) {
                    case 0:
                        stringEven = 95;
                        break;
                    case 1:
                        stringEven = 56;
                        break;
                    case 2:
                        stringEven = 32;
                        break;
                    case 3:
                        stringEven = 76;
                        break;
                    case 4:
                        stringEven = 30;
                        break;
                    case 5:
                        stringEven = 14;
                        break;
                    default:
                        stringEven = 77;
                        break;
                }
                toChar[index] = (char) (charAt ^ stringEven ^ 0x29);
            } while (length > ++index);
        }
        // The interned result becomes errorMessage, fixed for the lifetime of the class.
        errorMessage = new String(toChar).intern();
    }
}
