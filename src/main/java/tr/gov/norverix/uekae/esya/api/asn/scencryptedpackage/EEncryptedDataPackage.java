/*
 * Wraps the generated ASN.1 EncryptedDataPackage so callers can build one from a version, wrapped
 * key, IV, ciphertext and optional additional authenticated data, or decode one from an encoding,
 * stream or file, then read each field back as plain Java values.
 */
package tr.gov.norverix.uekae.esya.api.asn.scencryptedpackage;

import java.io.InputStream;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.scencryptedpackage.EncryptedDataPackage;

public class EEncryptedDataPackage extends BaseASNWrapper<EncryptedDataPackage> {

	public EEncryptedDataPackage(long version, byte[] wrappedKey, byte[] iv, byte[] encryptedData){
		super(new EncryptedDataPackage(version, wrappedKey, iv, encryptedData));
	}
	
	public EEncryptedDataPackage(long version, byte[] wrappedKey, byte[] iv, byte[] encryptedData, byte[] aad){
		super(new EncryptedDataPackage(version, wrappedKey, iv, encryptedData, aad));
	}
	
	public EEncryptedDataPackage(InputStream aXERInput, EncryptedDataPackage aObject) throws ESYAException {
		super(aXERInput, aObject);
	}

	public EEncryptedDataPackage(String aXERFileName, EncryptedDataPackage aObject) throws ESYAException {
		super(aXERFileName, aObject);
	}

	public EEncryptedDataPackage(EncryptedDataPackage aObject){
		super(aObject);
	}

	/**
	 * Decodes into a fresh empty EncryptedDataPackage so the caller need not supply the target
	 * object; may throw ESYAException.
	 */
	public EEncryptedDataPackage(byte[] aEncoding) throws ESYAException {
		super(aEncoding, new EncryptedDataPackage());
	}
	
	public EEncryptedDataPackage(byte[] aEncoding, EncryptedDataPackage aObject) throws ESYAException {
		super(aEncoding, aObject);
	}

	/**
	 * aad is optional, so a package without it gives null here instead of a NullPointerException
	 * from reading .value.
	 */
	public byte[] getAad(){
		if(mObject.aad == null)
			return null;
		return mObject.aad.value;
	}

	/**
	 * The getters hand back the arrays held by the wrapped object, not copies, so changing a
	 * returned array changes the package.
	 */
	public byte[] getEncryptedData(){
		return mObject.encryptedData.value;
	}

	public byte[] getIv(){
		return mObject.iv.value;
	}

	public long getVersion(){
		return mObject.version.value;
	}

	public byte[] getWrappedKey(){
		return mObject.wrappedKey.value;
	}
	
	
}
