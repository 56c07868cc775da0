/*
 * Chooses the command implementation for a connected card from its answer-to-reset.
 * getAkisCIFInstance asks the transmitter for the ATR and passes its full bytes and historical
 * bytes to resolveVersionFromATR. That method packs two bytes into a Version code. The resulting
 * Version is then mapped to one of the Commands classes, and any other value throws
 * UnrecognizedCardException. A static initializer changes javax.smartcardio settings as soon as
 * the class loads.
 */
package norverix.akis.cif.commands;

import java.math.BigInteger;
import java.util.Arrays;

import javax.smartcardio.ATR;

import norverix.akis.cif.akisExceptions.AkisCardException;
import norverix.akis.cif.akisExceptions.UnrecognizedCardException;
import norverix.akis.cif.dataStructures.Version;
import norverix.akis.cif.functions.ICommandTransmitter;

public class CIFFactory
{
	protected static String V10_ATR = "3BBA11008131FE4D55454B41452056312E30AE";	
	
    /**
     * Runs once, when the class loads. The sun.security.smartcardio properties turn off the JDK
     * PC/SC provider's automatic GET RESPONSE handling for T=0 and T=1, so status words that ask
     * for more data reach the caller rather than being handled by the provider.
     */
    static 
    {    	
    	System.out.println("Set property");
		System.setProperty("sun.security.smartcardio.t0GetResponse", "false");
		System.setProperty("sun.security.smartcardio.t1GetResponse", "false");
    }
    
    /**
     * Reads the ATR only through cc, so the transmitter must already be attached to a card. The
     * returned command object gets the same transmitter and the resolved Version.
     */
    public static AbstractAkisCommands getAkisCIFInstance(ICommandTransmitter cc) 
        throws AkisCardException   
    {
		ATR atr = cc.atr();
		byte[] historicalBytes = atr.getHistoricalBytes();
		Version mCardVersion = resolveVersionFromATR(atr.getBytes(), historicalBytes);
        
		// Branches are tested in order. GEZGIN_V20 is matched without any byte check, but the
		// Gezgin 1.x versions also need historical byte 2 to equal 0x47, the byte that selects the
		// Gezgin decoding in resolveVersionFromATR. A Gezgin 1.x version reached without that byte
		// falls through to the exception.
		if (mCardVersion == Version.GEZGIN_V20_UEKAE_NXP)
        {
                return new CommandsGezgin20(cc, mCardVersion);
        }
        else if (	historicalBytes[2] == 0x47 &&
        		(	mCardVersion == Version.GEZGIN_V10_UEKAE_INF ||
        			mCardVersion == Version.GEZGIN_V10_UEKAE_NXP ||
        			mCardVersion == Version.GEZGIN_V01_UEKAE_NXP ||
        			mCardVersion == Version.GEZGIN_V11_UEKAE_NXP ||
        			mCardVersion == Version.GEZGIN_V11_UEKAE_INF 	) )
        {
                return new CommandsGezgin10(cc,  mCardVersion);  
        }
        else if (mCardVersion == Version.V10_UEKAE)
        {
        	return new CommandsV10(cc, mCardVersion);
        }
        else if ( 	(mCardVersion == Version.V11_UEKAE_INF)
        		||	(mCardVersion == Version.V12_UEKAE_INF)
        		||	(mCardVersion == Version.V12_UEKAE_NXP)
        		||	(mCardVersion == Version.V121_UEKAE_INF)
        		||	(mCardVersion == Version.V121_UEKAE_NXP)
        		||	(mCardVersion == Version.V122_UEKAE_INF)
        		||	(mCardVersion == Version.V122_UEKAE_NXP)
        		||	(mCardVersion == Version.V122_UEKAE_UKiS_SMIC)
        		||	(mCardVersion == Version.V122_UEKAE_UKiS_HHNEC)
        		||	(mCardVersion == Version.V12_UEKAE_UKiS)
        		|| 	(mCardVersion == Version.V121_UEKAE_UKiS)
        		|| 	(mCardVersion == Version.V121_UEKAE_UKiS_SMIC)
        		|| 	(mCardVersion == Version.V121_UEKAE_UKIS_HHNEC)
                ||  (mCardVersion == Version.V13_UEKAE_INF))
        {
        	return new CommandsV11(cc, mCardVersion);
        }
        else if ((mCardVersion == Version.V14_UEKAE_NXP) || (mCardVersion == Version.V14_UEKAE_INF))
        {
        	return new CommandsV14(cc , mCardVersion);
        }
        else if (   (mCardVersion == Version.V2_UEKAE_NXP) || (mCardVersion == Version.V2_UEKAE_INF)
                 || (mCardVersion == Version.V21_UEKAE_NXP) || (mCardVersion == Version.V21_UEKAE_INF)
                 || (mCardVersion == Version.V22_UEKAE_NXP) || (mCardVersion == Version.V22_UEKAE_INF)
                 || (mCardVersion == Version.V22_UEKAE_UKIS_HHNEC) || (mCardVersion == Version.V22_UEKAE_UKIS_SMIC))
        {
        	return new CommandsV20(cc, mCardVersion);
        }
        	else if (   (mCardVersion == Version.V25_UEKAE_NXP) || (mCardVersion == Version.V25_UEKAE_INF)
        		 || (mCardVersion == Version.V26_UEKAE_NXP) || (mCardVersion == Version.V26_UEKAE_INF))
        {
        	return new CommandsV25(cc, mCardVersion);
        }
        else if (mCardVersion == Version.V30_UEKAE_INF)
        {
                return new Command30Kimlik(cc,  mCardVersion);
        }
        else
        { 
        		// Any resolved Version not named in a branch above ends here, so supporting a new
        		// card needs both a Version value and a branch.
        		throw new UnrecognizedCardException();
        }        	                                                
	}

	/**
	 * Builds a two-byte code from fixed positions in the ATR and hands it to Version.getVersion.
	 * Branches are tried in order, and the first whose marker bytes match decides the layout, so
	 * reordering them changes which cards map to which version. Indexes reach historicalBytes[8]
	 * and atr[10], and a shorter array that reaches such a test throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Version resolveVersionFromATR(byte[] atr, byte[] historicalBytes) throws UnrecognizedCardException
	{
		// Compared against historical bytes 0-4 and, in the fallback branch, bytes 2-6.
		// Arrays.copyOfRange pads with zeros when the array is shorter than the range end.
		byte[] akis = { 0x55, 0x45, 0x4b, 0x41, 0x45 }; 
		// If no branch below assigns this array, it keeps its default contents and is still passed
		// to Version.getVersion.
		byte[] versionBytes = new byte[2];
		
        if (!(Arrays.equals(akis, Arrays.copyOfRange(historicalBytes, 0, 5)))) //UEKAE
        {
        	if (historicalBytes[2] == 0x47) // Gezgin versiyonlu kartlar
        	{
        		// Keeps the high nibble of byte 4 and builds the low nibble from byte 4's three
        		// low bits shifted left plus the top bit of byte 5. For example, bytes 0x23 and
        		// 0x80 give 0x20 | (6 + 1) = 0x27. The sum is at most 15, so it never carries into
        		// the high nibble, and bit 3 of byte 4 is dropped.
        		versionBytes[0] = (byte) ((historicalBytes[4] & 0xf0) | 
        				(((historicalBytes[4] & 0x07)<<1) + ((historicalBytes[5]>>7) & 0x01) ));
        		// Keeps the six low bits of byte 3 and sets 0x30, so this byte always lies in
        		// 0x30-0x3F.
        		versionBytes[1] = (byte) (0x30 | (historicalBytes[3] & 0x3f));
        	}
        	else if (historicalBytes[3] == 0x32)
        	{
        		versionBytes[0] = (byte) 0x30;
        		versionBytes[1] = (byte) 0x12;
        	}
        	else if (historicalBytes[7] == (byte) 0x20 && historicalBytes[8] == (byte) 0x12)
			{
				// Bytes 7 and 8 are copied only after being checked, so this branch and the next
				// always yield 0x2012 and 0x2013 respectively.
				versionBytes[0] = historicalBytes[7];
				versionBytes[1] = historicalBytes[8];
			}
        	else if (historicalBytes[7] == (byte) 0x20 && historicalBytes[8] == (byte) 0x13)
			{
				versionBytes[0] = historicalBytes[7];
				versionBytes[1] = historicalBytes[8];
			}
        	else if (historicalBytes[5] == (byte) 0x20)
    		{      
        		// With byte 5 equal to 0x20, the packed form reduces to 0x20 or 0x21, depending on
        		// the top bit of byte 6. When byte 4 is also 0x20, the second byte comes from byte
        		// 6 instead of byte 4.
        		if (historicalBytes[4] == (byte) 0x20)
        		{
	        		versionBytes[0] = historicalBytes[5];
	        		versionBytes[1] = (byte) (historicalBytes[6] & 0x3f);
        		}
        		else
        		{
	        		versionBytes[0] = (byte) ((historicalBytes[5] & 0xf0) | 
	        				(((historicalBytes[5] & 0x07)<<1) + ((historicalBytes[6]>>7) & 0x01) ));
	        		versionBytes[1] = historicalBytes[4];
        		}
    		}
        	else if ((byte)(historicalBytes[5] & 0xf0) == 0x20)
        	{
        		versionBytes[0] = (byte) ((historicalBytes[5] & 0xf0) | 
        				(((historicalBytes[5] & 0x07)<<1) + ((historicalBytes[6]>>7) & 0x01) ));
        		versionBytes[1] = (byte) (historicalBytes[4] & 0x3f);
        	}
        	else if (atr[9] == 20 && atr[10] == 19)
        	{
        		versionBytes[0] = atr[9];
        		versionBytes[1] = atr[10];
        	}
        	else if (atr[9] == 20 && atr[10] == 18)
        	{
        		versionBytes[0] = atr[9];
        		versionBytes[1] = atr[10];
        	}
            else if (historicalBytes[0] == 0x00 || historicalBytes[0] == (byte)0x80)
            {
            	if (Arrays.equals(akis, Arrays.copyOfRange(historicalBytes, 2, 7)))
            	{
    	        	versionBytes[0] = historicalBytes[7];
    	        	versionBytes[1] = historicalBytes[8];
            	}
            	else if ((historicalBytes[1] == (byte) 0x65) && (historicalBytes[2] == (byte) 0x13))
            	{
            		versionBytes[0] = historicalBytes[4];
            		versionBytes[1] = historicalBytes[5];
            	}
            }
        }
        else if (Arrays.equals(akis, Arrays.copyOfRange(historicalBytes, 0, 5)))
        {
        	// Historical bytes that start with the akis marker always map to the fixed code
        	// 0x1012.
        	versionBytes[0] = 0x10;
        	versionBytes[1] = 0x12;
        }
        else
        {
        	throw new UnrecognizedCardException();
        }
		
		// BigInteger reads the two bytes as a signed big-endian number, so {0x20, 0x12} becomes
		// 0x2012 (8210), and a first byte of 0x80 or more gives a negative value.
		return Version.getVersion(new BigInteger(versionBytes).intValue());
		
	}
}
