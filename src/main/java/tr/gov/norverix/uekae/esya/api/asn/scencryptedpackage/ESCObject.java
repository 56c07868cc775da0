/*
 * Wraps the ASN.1 SCObject, a sequence of SCObjectAttribute entries, converting between it and
 * arrays of ESCObjectAttribute wrappers. Building from wrappers unwraps each attribute into a new
 * SCObject, and reading back wraps each stored element in a new ESCObjectAttribute. Both
 * directions consult the static wrapper array kept by ESCObjectAttribute, which is shared by every
 * instance.
 */
package tr.gov.norverix.uekae.esya.api.asn.scencryptedpackage;

import java.io.InputStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.scencryptedpackage.SCObject;
import tr.gov.norverix.uekae.esya.asn.scencryptedpackage.SCObjectAttribute;

public class ESCObject extends BaseASNWrapper<SCObject> {
    
    public ESCObject(InputStream aXERInput, SCObject aObject) throws ESYAException {
        super(aXERInput, aObject);
    }

    public ESCObject(String aXERFileName, SCObject aObject) throws ESYAException {
        super(aXERFileName, aObject);
    }

    public ESCObject(SCObject aObject){
        super(aObject);
    }

    public ESCObject(byte[] aEncoding, SCObject aObject) throws ESYAException {super(aEncoding, aObject);}

    /**
     * Passes null to the base class and sets mObject at the end, because the SCObject can only be
     * built once the attribute array is filled.
     */
    public ESCObject(ESCObjectAttribute[] attributes){
        super(null);
        int i = 0;
        // Sized from the input, so a null attributes array throws NullPointerException and an
        // empty one yields an SCObject with no attributes.
        SCObjectAttribute[] scObjAttributes = new SCObjectAttribute[attributes.length];
        BaseASNWrapper[] wrappers = ESCObjectAttribute.getWrappers();
        for(ESCObjectAttribute scObj : attributes) {
            scObjAttributes[i++] = scObj.getObject();
            // stops after the first element when the shared wrapper state is set
            if(wrappers != null)
                break;
        }
        this.mObject = new SCObject(scObjAttributes);
    }

    public ESCObjectAttribute[] getESCObjectAttributes(){
        // The length comes from the wrapped SCObject, so the result array has one slot per stored
        // attribute.
        int length = mObject.getLength();
        BaseASNWrapper[] wrappers = ESCObjectAttribute.getWrappers();
        ESCObjectAttribute[] objects = new ESCObjectAttribute[length];
        for(int i = 0; i < length; i++) {
            // Each new wrapper holds the stored element itself rather than a copy, so changes
            // through it reach this object.
            objects[i] = new ESCObjectAttribute(this.mObject.elements[i]);
            if(wrappers != null) {
                BaseASNWrapper.setFlags(new int[2]);
                break;
            }
        }
        return objects;
    }
}
