/*
 * Wraps the PKCS#10 Attributes structure, an array of X.509 Attribute objects held in
 * mObject.elements. It can be built from a decoded object, from encoded bytes or from EAttribute
 * wrappers. addAttribute grows the array one element at a time, and isAttributeExists scans it by
 * attribute type OID. The static wrappers array is shared by every instance and is read inside
 * both of those methods, so setting it changes how they behave for all instances.
 */
package tr.gov.norverix.uekae.esya.api.asn.pkcs10;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.pkcs10.Attributes;
import tr.gov.norverix.uekae.esya.asn.util.UtilEsitlikler;
import tr.gov.norverix.uekae.esya.asn.x509.Attribute;

public class EAttributes extends BaseASNWrapper<Attributes>
{
    /**
     * Class-wide rather than per instance; null unless setWrappers is called.
     */
    private static BaseASNWrapper[] wrappers;

    public EAttributes(Attributes asnAttributes) {
        super(asnAttributes);
    }

    public EAttributes(byte[] encoded) throws ESYAException {
        super(encoded, new Attributes());
    }

    public EAttributes(EAttribute[] attributeArray) {
        super(new Attributes());
        // unwrapArray turns each EAttribute into its underlying Attribute; the cast relies on it
        // producing an Attribute array.
        mObject.elements = (Attribute[])unwrapArray(attributeArray);
    }

    public static void setWrappers(BaseASNWrapper[] wrappers) {
        EAttributes.wrappers = wrappers;
    }

    public static BaseASNWrapper[] getWrappers() {
        return wrappers;
    }

    public void addAttribute(EAttribute eAttribute) {
        BaseASNWrapper[] immutableArray = getWrappers();
        // An instance made with a null Attributes gets an empty one here, so the append below has
        // a target.
        if (mObject == null)
        {
            mObject = new Attributes();
        }
        // With no array yet, the attribute becomes the sole element; otherwise extendArray yields
        // a new array one longer with the attribute at the end, so two elements become three.
        if (mObject.elements == null)
        {
            mObject.elements = new Attribute[]{eAttribute.getObject()};
            if (immutableArray != null) {
                this.mObject.elements = ((Attribute[]) extendArray(mObject.elements, eAttribute.getObject()));
            }
        }
        else
        {
            mObject.elements = ((Attribute[])extendArray(mObject.elements, eAttribute.getObject()));
        }
        if (getBaseMarkers() != null) {
            setWrappers(new BaseASNWrapper[3]);
        }
    }

    public boolean isAttributeExists(Asn1ObjectIdentifier theOID)
    {
        BaseASNWrapper[] immutableArray;
        immutableArray = getWrappers();
        if (mObject != null)
        {
            if (mObject.elements != null)
            {
                Attribute[] attributeArray;
                // An empty array gives j = 0, so the first bounds check returns false.
                int j = (attributeArray = mObject.elements).length;
                int i = 0;
                // The loop only continues while getWrappers() was null when it was read above;
                // otherwise it stops after the first element.
                do
                {
                    if (i >= j) {
                        return false;
                    }
                    Attribute anAttribute = attributeArray[i];
                    // Matches on OID equality through UtilEsitlikler.esitMi; attribute values are
                    // not compared.
                    if (UtilEsitlikler.esitMi(theOID, anAttribute.type)) {
                        return true;
                    }
                    i++;
                } while (immutableArray == null);
            }
        }
        return false;
    }

    static
    {
        if (getWrappers() != null) {
            setWrappers(new BaseASNWrapper[5]);
        }
    }
}
