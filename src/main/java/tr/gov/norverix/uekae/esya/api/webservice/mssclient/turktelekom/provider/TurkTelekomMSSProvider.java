/*
 * Supplies the request objects for one mobile signature service: a profile requester gated by a
 * license check, a signature requester built straight from the given parameters, and no status
 * requester. On each profile request the license check runs before the request object is created.
 * A license failure surfaces as an unchecked ESYARuntimeException whose message starts with
 * errorPrefix. The shared static requestCount decides whether the message counter in
 * MessageAbstractType is incremented.
 */
package tr.gov.norverix.uekae.esya.api.webservice.mssclient.turktelekom.provider;

import org.solsavan.uri.ts102204.v1_1.turktelekom.MessageAbstractType;

import tr.gov.norverix.uekae.esya.api.common.ESYARuntimeException;
import tr.gov.norverix.uekae.esya.api.common.lcns.LE;
import tr.gov.norverix.uekae.esya.api.common.lcns.LV;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.provider.IMSSProvider;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.transaction.profile.IProfileRequest;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.transaction.signature.ISignatureRequest;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.transaction.status.IStatusRequest;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.turktelekom.profile.TurkTelekomProfileRequest;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.turktelekom.signature.TurkTelekomSignatureRequest;
import tr.gov.norverix.uekae.esya.api.webservice.mssclient.wrapper.MSSParams;

public class TurkTelekomMSSProvider implements IMSSProvider
{

    /**
     * Public mutable static shared by all instances; it is read at the start of
     * getProfileRequester.
     */
    static public int requestCount;
    /**
     * Prepended to license error messages; set once when the class is initialised.
     */
    private static final String errorPrefix;

    // XOR-decodes the string constant with a 7-byte repeating key
    static {
        String s = "";
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        if(i <= 1 || i > j)
        {
            do
            {
                int k = j;
                do
                {
                    char c = ac[j];
                    char c1;
                    // The key character is picked by the running index k modulo 7, so position 7
                    // wraps back to the first case, the same as position 0.
                    switch(k % 7)
                    {
                        case 0: // '\0'
                            c1 = '\005';
                            break;

                        case 1: // '\001'
                            c1 = '\033';
                            break;

                        case 2: // '\002'
                            c1 = 'x';
                            break;

                        case 3: // '\003'
                            c1 = '\020';
                            break;

                        case 4: // '\004'
                            c1 = ';';
                            break;

                        case 5: // '\005'
                            c1 = 'b';
                            break;

                        default:
                            c1 = 'l';
                            break;
                    }
                    ac[j] = (char)(c ^ c1);
                    k++;
                } while(i == 0);
                j = k;
            } while(i > j);
        }
        errorPrefix = (new String(ac)).intern();
    }
    
    @Override
    public IProfileRequest getProfileRequester(MSSParams parameters)
    {
        // The value is read before the license check, so the counter decision below uses
        // requestCount as it stood on entry.
        int i = TurkTelekomMSSProvider.requestCount;
        try
        {
            // Throws LE if the license does not cover the MOBILIMZA product, and then no requester
            // is built.
            LV.getInstance().checkLD(LV.Urunler.MOBILIMZA);
        }
        catch(LE e)
        {
            // Rethrown unchecked so callers need not catch LE; the original message follows
            // errorPrefix.
            throw new ESYARuntimeException(errorPrefix+e.getMessage());
        }
        Object profilerequestconstants = new TurkTelekomProfileRequest(parameters);
        // The shared counter is incremented only when requestCount was non-zero on entry; with 0
        // it is left unchanged.
        if(i != 0)
        {
            MessageAbstractType.counter++;
        }
        return ((IProfileRequest) (profilerequestconstants));
    }

    @Override
    public ISignatureRequest getSignatureRequester(MSSParams parameters)
    {
        // Unlike the profile path, this method does no license check.
        return new TurkTelekomSignatureRequest(parameters);
    }

    @Override
    public IStatusRequest getStatusRequester(MSSParams parameters)
    {
        // Callers get null here and must check for it before use.
        return null;
    }

}
