/*
 * Wraps one ASN.1 SCObjectAttribute, a type and value pair of byte arrays, built from those two
 * arrays or decoded from an encoding, stream or file. It also keeps a static array of wrappers,
 * read and replaced through getWrappers and setWrappers, which ESCObject and ESCObjectBag check
 * while converting arrays.
 */
package tr.gov.norverix.uekae.esya.api.asn.scencryptedpackage;

import java.io.InputStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.scencryptedpackage.SCObjectAttribute;

public class ESCObjectAttribute extends BaseASNWrapper<SCObjectAttribute> {

    /**
     * Static, so one array is shared by every instance and by the other wrapper classes; it starts
     * as null.
     */
    private static BaseASNWrapper[] wrappers = null;
    
    static {
        if(getWrappers() != null)
            setWrappers(new BaseASNWrapper[5]);
    }
    
    public ESCObjectAttribute(InputStream aXERInput, SCObjectAttribute aObject) throws ESYAException {
        super(aXERInput, aObject);
    }

    public ESCObjectAttribute(String aXERFileName, SCObjectAttribute aObject) throws ESYAException {
        super(aXERFileName, aObject);
    }

    public ESCObjectAttribute(SCObjectAttribute aObject){
        super(aObject);
    }

    public ESCObjectAttribute(byte[] aEncoding, SCObjectAttribute aObject) throws ESYAException {super(aEncoding, aObject);}

    public ESCObjectAttribute(byte[] type, byte[] value){
        super(new SCObjectAttribute(type, value));
    }

    public static BaseASNWrapper[] getWrappers() {
        return wrappers;
    }

    public static void setWrappers(BaseASNWrapper[] wrppers) {
        wrappers = wrppers;
    }

    /**
     * Both getters return the arrays held by the wrapped object directly, so callers share them
     * with the encoding.
     */
    public byte[] getType() {return this.mObject.type.value;}

    public byte[] getValue() {return this.mObject.value.value;}


}
