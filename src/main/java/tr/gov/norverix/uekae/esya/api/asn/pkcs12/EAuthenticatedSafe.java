/*
 * Wraps a PKCS#12 AuthenticatedSafe, the sequence of ContentInfo values that holds the safe
 * contents, built either from encoded bytes or from EContentInfo wrappers.
 */
package tr.gov.norverix.uekae.esya.api.asn.pkcs12;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.asn.cms.EContentInfo;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.cms.ContentInfo;
import tr.gov.norverix.uekae.esya.asn.pkcs12.AuthenticatedSafe;

public class EAuthenticatedSafe extends BaseASNWrapper<AuthenticatedSafe>
{
    public EAuthenticatedSafe(byte[] encoded)
            throws ESYAException
    {
        super(encoded, new AuthenticatedSafe());
    }

    public EAuthenticatedSafe(EContentInfo[] safeContentInfos)
    {
        super(new AuthenticatedSafe());
        int[] immutableArray = ESafeBag.getMarkers();
        // The array is sized to the input first, then each slot takes getObject() of the matching
        // wrapper, so three wrappers give three ContentInfo entries; the loop returns early when
        // ESafeBag markers is non-null.
        getObject().elements = new ContentInfo[safeContentInfos.length];
        int i = 0;

        for (; i < safeContentInfos.length; i++)
        {
            getObject().elements[i] = safeContentInfos[i].getObject();
            if (immutableArray != null) {
                return;
            }
        }
    }
}
