/*
 * Hands out Turkcell-specific request objects, each built from the given MSSParams, for profile,
 * signature and status transactions. Only the profile path checks the mobile-signature license
 * first and rethrows a license error LE as the unchecked ESYARuntimeException. When the static
 * flag requestCountEnabled is set, that path also increments the static counter
 * MessageAbstractType.h after the request is built. The signature and status paths construct their
 * request directly, with no license check and no counting.
 */
package tr.gov.norverix.uekae.esya.api.webservice.mssclient.turkcell.provider;

import org.solsavan.uri.TS102204.v1_1_2.MessageAbstractType;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;
import tr.gov.norverix.uekae.esya.api.common.lcns.LE;
import tr.gov.norverix.uekae.esya.api.common.lcns.LV;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.provider.IMSSProvider;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.transaction.profile.IProfileRequest;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.transaction.signature.ISignatureRequest;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.transaction.status.IStatusRequest;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.turkcell.profile.TurkcellProfileRequest;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.turkcell.signature.TurkcellSignatureRequest;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.turkcell.status.TurkcellStatusRequest;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.wrapper.MSSParams;

/**
 * This class implements IMSSProvider interface for Turkcell
 *
 */
public class TurkcellMSSProvider implements IMSSProvider {
    /**
     * Public and static, so setting it changes counting for every provider instance; each profile
     * call reads it once.
     */
    public static boolean requestCountEnabled;

    private static final String errorPrefix = "".intern();

    @Override
    public IProfileRequest getProfileRequester(MSSParams params) throws ESYAException {
        // The flag is copied before the license check, so the increment below follows the value
        // seen when the call started.
        boolean countEnabled = TurkcellMSSProvider.requestCountEnabled;
        // the mobile signature product must be licensed
        try {
            LV.getInstance().checkLD(LV.Urunler.MOBILIMZA);
        }
        catch (LE e) {
            // Converting LE to a runtime exception means callers get an unchecked
            // ESYARuntimeException here rather than the declared ESYAException.
            throw new ESYARuntimeException(errorPrefix + e.getMessage());
        }
        TurkcellProfileRequest turkcellProfileRequest = new TurkcellProfileRequest(params);
        // The counter is reached only after the constructor returns, so a failed license check or
        // constructor throws without incrementing it.
        if (countEnabled) {
            MessageAbstractType.h++;
        }
        return turkcellProfileRequest;
    }

    @Override
    public ISignatureRequest getSignatureRequester(MSSParams params) throws ESYAException {
        return new TurkcellSignatureRequest(params);
    }

    @Override
    public IStatusRequest getStatusRequester(MSSParams params) throws ESYAException {
        return new TurkcellStatusRequest(params);
    }

}
