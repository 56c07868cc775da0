/*
 * Turns a numeric card status code into a readable label. getAkisErrorMessage first handles the
 * success code, then three ranges in which the low byte varies, and only then scans
 * ERROR_CODE_TABLE. That table pairs each constant from CardErrorCodes with its label. A code that
 * matches none of these comes back as "UNKNOWN_ERROR".
 */
package norverix.akis.cif.akisExceptions;

public class AkisErrorMessages implements CardErrorCodes
{
	/**
	 * Holds one code and its label; both fields are public and non-final, so any code in the
	 * package can change a table entry after the class loads.
	 */
	static class AkisErrorCode
	{
		AkisErrorCode(long codeValue, String descriptionText) {
			this.code = codeValue;
			this.description = descriptionText;
		}
		
		public long code;
		public String description;
	}
	
	/**
	 * getAkisErrorMessage searches this table from front to back, so if two constants share a
	 * value, only the earlier label is ever returned. Each label equals its constant's name,
	 * except PIN_HATALI, which reports "PIN/PUK_HATALI".
	 */
	static final AkisErrorCode[] ERROR_CODE_TABLE = {
		new AkisErrorCode(OKUNACAK_DAHA_VERI_VAR, "OKUNACAK_DAHA_VERI_VAR"),
		new AkisErrorCode(EDC_HATASI, "EDC_HATASI"),
		new AkisErrorCode(LE_DOSYA_SONUNU_GECIYOR, "LE_DOSYA_SONUNU_GECIYOR"),
		new AkisErrorCode(BELLEK_TEMIZLENDI, "BELLEK_TEMIZLENDI"),
		new AkisErrorCode(NMI_HATASI, "NMI_HATASI"),
		new AkisErrorCode(PIN_HATALI, "PIN/PUK_HATALI"),
		new AkisErrorCode(SIT_TABLOSU_HATALI, "SIT_TABLOSU_HATALI"),
		new AkisErrorCode(DOSYA_BOYU_HATALI, "DOSYA_BOYU_HATALI"),
		new AkisErrorCode(BELLEK_DOLU_HATASI, "BELLEK_DOLU_HATASI"),
		new AkisErrorCode(DIZIN_YOK_HATASI, "DIZIN_YOK_HATASI"),
		new AkisErrorCode(DIZIN_DOLU_HATASI, "DIZIN_DOLU_HATASI"),
		new AkisErrorCode(PIN_GIRILMEDI, "PIN_GIRILMEDI"),
		new AkisErrorCode(ANAHTAR_HATALI, "ANAHTAR_HATALI"),
		new AkisErrorCode(DOSYA_ACIK, "DOSYA_ACIK"),
		new AkisErrorCode(HATALI_FID_TIPI, "HATALI_FID_TIPI"),	
		new AkisErrorCode(HATALI_FID_NO, "HATALI_FID_NO"),
		new AkisErrorCode(ANAHTAR_ZATEN_VAR, "ANAHTAR_ZATEN_VAR"),
		new AkisErrorCode(ANAHTAR_DOSYASI_HATALI, "ANAHTAR_DOSYASI_HATALI"),
		new AkisErrorCode(ANAHTAR_OKUNAMAZ, "ANAHTAR_OKUNAMAZ"),				
		new AkisErrorCode(ANAHTAR_DOLDU, "ANAHTAR_DOLDU"),
		new AkisErrorCode(MF_SECILMEDI, "MF_SECILMEDI"),
		new AkisErrorCode(ANAHTAR_YOK, "ANAHTAR_YOK"),
		new AkisErrorCode(PIN_YOK, "PIN_YOK"),
		new AkisErrorCode(YASAM_EVRESI_HATALI, "YASAM_EVRESI_HATALI"),
		new AkisErrorCode(BELLEK_HATASI, "BELLEK_HATASI"),
		new AkisErrorCode(YANLIS_ALANA_YAZILDI, "YANLIS_ALANA_YAZILDI"),
		new AkisErrorCode(BASLANGICTA_BELLEK_HATASI, "BASLANGICTA_BELLEK_HATASI"),
		new AkisErrorCode(YETERLI_BELLEK_YOK, "YETERLI_BELLEK_YOK"),
		new AkisErrorCode(KART_HATALI, "KART_HATALI"),
		new AkisErrorCode(ISIM_HATASI, "ISIM_HATASI"),
		new AkisErrorCode(ZINCIR_BOYU_HATALI, "ZINCIR_BOYU_HATALI"),
		new AkisErrorCode(ZINCIR_MESAJ_DESTEKLENMIYOR, "ZINCIR_MESAJ_DESTEKLENMIYOR"),
		new AkisErrorCode(UYUMSUZ_VERI, "UYUMSUZ_VERI"),
		new AkisErrorCode(EEPROM_YAZMA_HATASI, "EEPROM_YAZMA_HATASI"),
		new AkisErrorCode(EEPROM_ARDES_HATASI, "EEPROM_ARDES_HATASI"),
		new AkisErrorCode(CANLANDIRMA_EVRESI_HATASI, "CANLANDIRMA_EVRESI_HATASI"),
		new AkisErrorCode(LC_HATASI_LE_HATASI, "LC_HATASI_LE_HATASI"),	
		new AkisErrorCode(ERISIM_HATASI_LC_KAYIT_UYUMSUZLUGU_DOSYA_TIPI_UYUMSUZLUGU, "ERISIM_HATASI_LC_KAYIT_UYUMSUZLUGU_DOSYA_TIPI_UYUMSUZLUGU"),						
		new AkisErrorCode(GUVENLIK_KOSULU_SAGLANAMADI, "GUVENLIK_KOSULU_SAGLANAMADI"),
		new AkisErrorCode(ALGORITMA_HATASI_ISTENILEN_VERI_GECERSIZ, "ALGORITMA_HATASI_ISTENILEN_VERI_GECERSIZ"),
		new AkisErrorCode(KULLANIM_KOSULLARI_SAGLANMIYOR, "KULLANIM_KOSULLARI_SAGLANMIYOR"),
		new AkisErrorCode(DOSYA_YUVASI_BOS, "DOSYA_YUVASI_BOS"),
		new AkisErrorCode(ISTENILEN_ANAHTAR_YUKLU_DEGIL, "ISTENILEN_ANAHTAR_YUKLU_DEGIL"),
		new AkisErrorCode(BILGI_VERILMIYOR, "BILGI_VERILMIYOR"),
		new AkisErrorCode(FONKSIYON_DESTEKLENMIYOR, "FONKSIYON_DESTEKLENMIYOR"),
		new AkisErrorCode(DOSYA_YOK_HATASI, "DOSYA_YOK_HATASI"),
		new AkisErrorCode(KAYIT_BULUNAMADI, "KAYIT_BULUNAMADI"), 
		new AkisErrorCode(DOSYADA_YER_YOK, "DOSYADA_YER_YOK"), 
		new AkisErrorCode(TLV_LC_UYUSMAZLIGI, "TLV_LC_UYUSMAZLIGI"),
		new AkisErrorCode(DESTEKLENMEYEN_PARAMETRE_HATALI_PARAMETRE, "DESTEKLENMEYEN_PARAMETRE_HATALI_PARAMETRE"),
		new AkisErrorCode(PARAMETRELERLE_UYUSMAYAN_NC, "PARAMETRELERLE_UYUSMAYAN_NC"),
		new AkisErrorCode(BASVURULAN_VERI_YOK, "BASVURULAN_VERI_YOK"),
		new AkisErrorCode(DOSYA_ZATEN_VAR, "DOSYA_ZATEN_VAR"),
		new AkisErrorCode(DIZIN_ZATEN_VAR_HATASI, "DIZIN_ZATEN_VAR_HATASI"),
		new AkisErrorCode(KAYIT_YOK, "KAYIT_YOK"),
		new AkisErrorCode(LE_DAHA_UZUN, "LE_DAHA_UZUN"),
		new AkisErrorCode(INS_HATASI, "INS_HATASI"),
		new AkisErrorCode(CLA_HATASI, "CLA_HATASI")
	};
	
	/**
	 * Every path ends in a string literal or a table description, so the result is never null.
	 */
	public static String getAkisErrorMessage(long code) 
	{
		
		// Checked first, so the success code gets its own label even if it also lies in a range
		// below or in the table.
		if(code == BASARILI)
		{
			return "BASARILI";
		}
		
		// The bounds are exclusive, so the test below accepts 0x6101 through 0x61FE, while 0x6100
		// and 0x61FF fall through to the table scan.
		final long OKUNACAK_DAHA_VERI_VAR_UPPER_LIM = 0x61FF;
		final long OKUNACAK_DAHA_VERI_VAR_LOWER_LIM = 0x6100;
		
        // Together these bounds admit 0x63C0 through 0x63CF. That span is decided here, so a table
        // entry with a value inside it is never reached.
        final long PIN_HATALI_UPPER_LIM = 0x63D0;
        final long PIN_HATALI_LOWER_LIM = 0x63BF;
        
        // These bounds admit 0x6CC0 through 0x6CCF, and every one of those codes is reported as
        // "LE_DAHA_UZUN".
        final long LE_DAHA_UZUN_UPPER_LIM = 0x6CD0;
        final long LE_DAHA_UZUN_LOWER_LIM = 0x6CBF;
        
        if(code < OKUNACAK_DAHA_VERI_VAR_UPPER_LIM 
        		&& code > OKUNACAK_DAHA_VERI_VAR_LOWER_LIM)
        {
        	return "OKUNACAK_DAHA_VERI_VAR";
        }
        else if (code < PIN_HATALI_UPPER_LIM 
        		&& code > PIN_HATALI_LOWER_LIM)
        {
            // Within the range, 0x63C1 gives the last-attempt label and 0x63C0 gives the blocked
            // label. Any other value, such as 0x63C5, fails both tests and returns plain
            // "PIN/PUK_HATALI".
            if(code == 0x6301 || code == 0x63C1) 
            {
            	return "PIN/PUK_HATALI(SON DENEME)";
            }
            else if(code == 0x6301 ||code == 0x63C0)
            {
            	return "PIN/PUK_BLOKE_OLDU";
            } 
            else 
                return "PIN/PUK_HATALI";
        }
        else if(code < LE_DAHA_UZUN_UPPER_LIM
        		&& code > LE_DAHA_UZUN_LOWER_LIM)
        {
        	return "LE_DAHA_UZUN";
        }
        
        // A linear scan for an exact match, in which the first matching entry wins.
        int i = 0;
        while(i < ERROR_CODE_TABLE.length) 
        {
        	if(ERROR_CODE_TABLE[i].code == code) 
        	{
        		return ERROR_CODE_TABLE[i].description;
        	}
        	i++;
        }
        
		// Reached for codes outside all three ranges that have no table entry, including the
		// excluded range ends such as 0x61FF when no constant equals them.
		return "UNKNOWN_ERROR";
	}
}
