/*
 * Maps a card's two-byte version code to a constant, either directly from an int or by extracting
 * the code from an ATR. The ATR path parses it with javax.smartcardio.ATR and tests the historical
 * bytes against a chain of layouts. It assembles two version bytes and converts them to an int,
 * then looks that up via getVersion(int). The result is null when the code has no constant,
 * including when no layout matches and the bytes stay zero.
 */
package norverix.akis.cif.dataStructures;

import java.math.BigInteger;
import java.util.Arrays;

import javax.smartcardio.ATR;

import norverix.akis.cif.akisExceptions.UnrecognizedCardException;

public enum Version {
	
	V10_UEKAE(0x1012),
	V11_UEKAE_INF(0x1112),
	V12_UEKAE_INF(0x1212),
	V12_UEKAE_NXP(0x1213),
	V121_UEKAE_INF(0x1252),
	V121_UEKAE_NXP(0x1253),
	V122_UEKAE_INF(0x1292),
	V122_UEKAE_NXP(0x1293),
	V12_UEKAE_UKiS(0x1221),
	V121_UEKAE_UKiS(0x1261),
	V121_UEKAE_UKIS_HHNEC(0x1264), // HHNEC card (4708)
	V122_UEKAE_UKiS_HHNEC(0x12A4), // HHNEC card (4772) 
	V122_UEKAE_UKiS_SMIC(0x12A5), // SMIC card (4773)
	V121_UEKAE_UKiS_SMIC(0x12A1),
	
	
	V13_UEKAE_INF(0x1312),
	
	V14_UEKAE_INF(0x1412),
	V14_UEKAE_NXP(0x1413),
	
	V2_UEKAE_INF(0x2012),
	V2_UEKAE_NXP(0x2013),
	V21_UEKAE_INF(0x2112),
	V21_UEKAE_NXP(0x2113),
	V22_UEKAE_INF(0x2212),
	V22_UEKAE_NXP(0x2213),	
	V22_UEKAE_UKIS_HHNEC(0x2224),
	V22_UEKAE_UKIS_SMIC(0x2225),
	
	V25_UEKAE_NXP(0x2513),
	V25_UEKAE_INF(0x2512),
	
	V26_UEKAE_NXP(0x2613),
	V26_UEKAE_INF(0x2612),
	
	V30_UEKAE_INF(0x3012),
	
	GEZGIN_V10_UEKAE_INF(0x1032),
	GEZGIN_V10_UEKAE_NXP(0x1033),
	GEZGIN_V01_UEKAE_NXP(0x0133),
	
	GEZGIN_V11_UEKAE_INF(0x1132),
	GEZGIN_V11_UEKAE_NXP(0x1133),
	
	GEZGIN_V20_UEKAE_NXP(0x2000);
	
	/**
	 * High byte then low byte, e.g. 0x1412 for V14_UEKAE_INF. All values are distinct, so the
	 * lookup is unambiguous.
	 */
	protected int mValue;
	
	Version(int aValue){
		mValue=aValue;
	}

	public int getValue() {return mValue;}
	
	/**
	 * Linear scan of values(); returns null when no constant has this code.
	 */
	public static Version getVersion(int vers) {
		for ( Version value: values() ) {
			if ( value.getValue() == vers ) {
				return value;
			}
		}
		return null;
	}
	
	public static Version getVersion(byte[] atr) {
		byte[] akis = {(byte)0x55,(byte)0x45,(byte)0x4B,(byte)0x41,(byte)0x45};
		byte[] versionBytes = new byte[2];
		
		final ATR atrC = new ATR(atr);
		byte[] historicalBytes = atrC.getHistoricalBytes();
	
		// Historical bytes starting with the five-byte signature fix the code at 0x1012,
		// V10_UEKAE. copyOfRange pads with zeros when fewer than five bytes exist.
		if ( Arrays.equals(akis,Arrays.copyOfRange(historicalBytes,0,5) ) ) {
			if ( Arrays.equals(akis,Arrays.copyOfRange(historicalBytes,0,5) ) ) {
				byte [] defaultATCBytes = {(byte)0x10,(byte)0x12}; 
				versionBytes[0] = defaultATCBytes[0];
				versionBytes[1] = defaultATCBytes[1];	
			} else {
				throw new UnrecognizedCardException();
			}
		} else if (historicalBytes[2]==('G')) {
			// Example: bytes 3, 4 and 5 of 0x12, 0x10 and 0x00 give 0x10 and 0x32, so 0x1032,
			// GEZGIN_V10_UEKAE_INF.
			versionBytes[0] = (byte)(( (historicalBytes[4] & 0x07) << 1) + ((historicalBytes[5] >> 7) & 0x01) + (historicalBytes[4] & 0xF0));
			versionBytes[1] = (byte) ( (historicalBytes[3] & 0x3F) | 0x30);
		} else if (historicalBytes[7] == ' ' && historicalBytes[8] == '\u0012') { // It is zeroized card.
			versionBytes[0] = (historicalBytes[7]);
			versionBytes[1] = (historicalBytes[8]);
		} else if (historicalBytes[7] == ' ' && historicalBytes[8] == '\u0013') { // It is zeroized card.
			versionBytes[0] = (historicalBytes[7]);
			versionBytes[1] = (historicalBytes[8]);
		} else if (historicalBytes[5] == ' ') {
			// Example: byte 6 of 0x13 gives 0x2013, V2_UEKAE_NXP.
			if (historicalBytes[4] == ' ') { // New Version ATR support.
				versionBytes[0] = (historicalBytes[5]);
				versionBytes[1] = (byte) ((historicalBytes[6] & 0x3F));
			} else {
				// Example: byte 6 of 0x80 and byte 4 of 0x12 give 0x21 and 0x12, so V21_UEKAE_INF.
				versionBytes[0] = (byte)((historicalBytes[5] & 0xF0) | (( (historicalBytes[6] >> 7) & 0x01)));
				versionBytes[1] = (historicalBytes[4]);
			}

		} else if ( (byte)( (historicalBytes[5] & 0xF0)) == ' ') {
			// Example: byte 5 of 0x21, byte 6 of 0x00 and byte 4 of 0x13 give 0x2213,
			// V22_UEKAE_NXP.
			versionBytes[0] = (byte)( (historicalBytes[5] & 0xF0)| ((( (historicalBytes[5] & 0x07) << 1) + ((historicalBytes[6] >> 7) & 0x01))));
			versionBytes[1] = (byte)(historicalBytes[4] & 0x3F);
		} else if (atrC.getBytes()[9] == 20 && atrC.getBytes()[10]==19 ){ // Old card ATR, it is not specified in ATR spec
			versionBytes[0] = (atrC.getBytes()[9]);
			versionBytes[1] = (atrC.getBytes()[10]);
		} else if (atrC.getBytes()[9] == 20 && atrC.getBytes()[10]==18 ){ // Old card ATR, it is not specified in ATR spec
			versionBytes[0] = (atrC.getBytes()[9]);
			versionBytes[1] = (atrC.getBytes()[10]);
		} else if (historicalBytes[0] == 0 || historicalBytes[0] == (byte)0x80) {
			if ( Arrays.equals(akis,Arrays.copyOfRange(historicalBytes,2,7) ) ) {
				versionBytes[0] = historicalBytes[7];
				versionBytes[1] = historicalBytes[8];
			} else {
				throw new UnrecognizedCardException();
			}
		}
		
		// BigInteger reads the bytes as signed big-endian. A first byte with its high bit set
		// gives a negative code, and zeros from an unmatched ATR give 0; neither matches, so null
		// is returned.
		return getVersion(new BigInteger(versionBytes).intValue());
	}		
}
