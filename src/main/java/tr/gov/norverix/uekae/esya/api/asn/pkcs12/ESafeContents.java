/*
 * Wraps a PKCS#12 SafeContents, the sequence of SafeBag values, built from encoded bytes or from
 * ESafeBag wrappers.
 */
package tr.gov.norverix.uekae.esya.api.asn.pkcs12;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.pkcs12.SafeBag;
import tr.gov.norverix.uekae.esya.asn.pkcs12.SafeContents;

public class ESafeContents extends BaseASNWrapper<SafeContents>
{
    public ESafeContents(byte[] encoded)
            throws ESYAException
    {
        super(encoded, new SafeContents());
    }

    public ESafeContents(ESafeBag[] bagArray)
    {
        super(new SafeContents());
        int[] immutableArray = ESafeBag.getMarkers();
        // The array is sized to the input first, then each slot is filled from the matching
        // wrapper's SafeBag; the loop returns early when ESafeBag markers is non-null.
        this.mObject.elements = new SafeBag[bagArray.length];
        int i = 0;

        for (; i < bagArray.length; i++)
        {
            this.mObject.elements[i] = bagArray[i].getObject();
            if (immutableArray != null) {
                return;
            }
        }
    }
}
