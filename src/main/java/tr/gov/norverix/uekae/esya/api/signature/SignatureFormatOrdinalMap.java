/*
 * Builds a table from SignatureFormat ordinals to fixed numbers: XAdES gets 1, CAdES 2 and PAdES
 * 3.
 */
package tr.gov.norverix.uekae.esya.api.signature;

class SignatureFormatOrdinalMap {
	static final int[] formatOrdinals = new int[SignatureFormat.values().length];
    static {
    	// Each constant gets its own try, so a NoSuchFieldError for one constant skips only that
    	// slot, which stays 0, and the other constants are still assigned.
    	try {
    		formatOrdinals[SignatureFormat.XAdES.ordinal()] = 1;
    	} catch(NoSuchFieldError ignored) {}
    	
    	try {
    		formatOrdinals[SignatureFormat.CAdES.ordinal()] = 2;
    	} catch(NoSuchFieldError ignored) {}
    	
    	try {
			formatOrdinals[SignatureFormat.PAdES.ordinal()] = 3;
    	} catch(NoSuchFieldError ignored) {}
	}
}
