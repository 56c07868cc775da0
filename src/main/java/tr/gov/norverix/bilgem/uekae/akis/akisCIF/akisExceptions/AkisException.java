/*
 * Card exception built from a numeric status code. Its message is the code in hex followed by the
 * CardErrorMessages text, and while errorCountEnabled is true each construction increments the
 * shared KeyType.errorCount.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions;

import javax.smartcardio.CardException;

import tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.KeyType;

public class AkisException extends CardException{

    public long mAkisErrorCode;

	public static boolean errorCountEnabled = false;

    public AkisException(long errorCode) {
        // The int cast keeps the low 32 bits, so 0x6982 prints as 6982.
        super(Integer.toHexString((int) errorCode) +" "+ CardErrorMessages.getAkisErrorMessage(errorCode));
        mAkisErrorCode = errorCode;

		if(errorCountEnabled){
			KeyType.errorCount++;
		}
    }

    public long getErrorCode(){
        return mAkisErrorCode;
    }
}
