package tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.sessionpool;

import java.security.spec.AlgorithmParameterSpec;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.crypto.BaseSigner;
import tr.gov.norverix.uekae.esya.api.crypto.params.AlgorithmParams;
import tr.gov.norverix.uekae.esya.api.smartcard.pkcs11.SmartOp;

/**
 * BaseSigner that signs with a labelled key through an HSMSessionPool.
 */
public class HSMPoolBaseSigner implements BaseSigner {
    protected HSMSessionPool hsmPool;

    protected String keylabel;
    protected String signingAlg;
    protected AlgorithmParams algorithmParams;

    /**
     * Arguments are stored as given, without checks or copies.
     */
    public HSMPoolBaseSigner(HSMSessionPool hsmPool,
                               String keylabel,
                               String signingAlg,
                               AlgorithmParams algorithmParams)
    {
        this.hsmPool = hsmPool;
        this.keylabel=keylabel;
        this.signingAlg=signingAlg;
        this.algorithmParams=algorithmParams;
    }


    @Override
    public AlgorithmParameterSpec getAlgorithmParameterSpec() {
        // This is the same object passed to SmartOp.sign, so the reported parameters match the
        // ones actually used for signing.
        return algorithmParams;
    }


    @Override
    public String getSignatureAlgorithmStr() {
        return signingAlg;
    }


    @Override
    public byte[] sign(final byte[] data) throws ESYAException {
        try {
            // the pool supplies a session and the key's object handle for the signing call
            return hsmPool.executeCryptoOp(keylabel, data,
                    (sessionId, keyHandle, data1) ->
                            SmartOp.sign(hsmPool.getSmartCard(), sessionId, hsmPool.getSlotNo(), Long.valueOf(keyHandle),
                                    data1, signingAlg, algorithmParams));

        } catch (ESYAException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure is rethrown unchecked with the original exception as its cause.
            throw new RuntimeException(e);
        }
    }
}
