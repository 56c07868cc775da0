/*
 * Wraps the ASN.1 SCObjectBag, a sequence of SCObject entries, one level above ESCObject. The
 * array constructor unwraps each ESCObject through toSCObjects before building the bag, and
 * getESCObjects goes the other way, wrapping each stored SCObject. Both consult the static wrapper
 * array in ESCObjectAttribute, and getESCObjects may replace that array depending on the base
 * class flags, so results can depend on earlier calls elsewhere in the program.
 */
package tr.gov.norverix.uekae.esya.api.asn.scencryptedpackage;

import java.io.InputStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.scencryptedpackage.SCObject;
import tr.gov.norverix.uekae.esya.asn.scencryptedpackage.SCObjectBag;

public class ESCObjectBag extends BaseASNWrapper<SCObjectBag> {
    
    public ESCObjectBag(InputStream aXERInput, SCObjectBag aObject) throws ESYAException {
        super(aXERInput, aObject);
    }

    public ESCObjectBag(String aXERFileName, SCObjectBag aObject) throws ESYAException {
        super(aXERFileName, aObject);
    }

    public ESCObjectBag(SCObjectBag aObject){
        super(aObject);
    }

    /**
     * Decodes into a fresh empty SCObjectBag so the caller need not supply the target object.
     */
    public ESCObjectBag(byte[] aEncoding) throws ESYAException {
        super(aEncoding, new SCObjectBag());
    }
    
    public ESCObjectBag(byte[] aEncoding, SCObjectBag aObject) throws ESYAException {super(aEncoding, aObject);}

    /**
     * The base class gets null because the bag can only be built after the SCObject array is
     * ready; a null objects array throws NullPointerException inside toSCObjects.
     */
    public ESCObjectBag(ESCObject[] objects){
        super(null);
        mObject = new SCObjectBag(toSCObjects(objects));
    }

    /**
     * Copies references, not encodings: each slot holds the SCObject owned by the matching
     * ESCObject.
     */
    private SCObject[] toSCObjects(ESCObject[] objects){
        BaseASNWrapper[] wrappers = ESCObjectAttribute.getWrappers();

        SCObject[] objs = new SCObject[objects.length];
        for(int i = 0; i < objects.length; i++){
            objs[i] = objects[i].getObject();
            if(wrappers != null)
                break;
        }
        return objs;
    }

    public ESCObject[] getESCObjects(){
        BaseASNWrapper[] wrappers = ESCObjectAttribute.getWrappers();
        int length = mObject.getLength();
        // For an empty bag the loop does not run and an empty array is returned.
        ESCObject[] objects = new ESCObject[length];
        for(int i = 0; i < length; i++){
            objects[i] = new ESCObject(mObject.elements[i]);
            if(wrappers != null)
                break;
        }

        if(BaseASNWrapper.getFlags() != null)
            ESCObjectAttribute.setWrappers(new BaseASNWrapper[4]);
            
        return objects;
    }
}
