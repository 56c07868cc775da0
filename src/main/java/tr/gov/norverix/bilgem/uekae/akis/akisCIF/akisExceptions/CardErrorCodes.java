/*
 * Status word constants for card responses, each a two-byte SW1-SW2 value stored as a long so it
 * compares directly with AkisException's long error code. As interface fields they are implicitly
 * public, static and final, so a class can implement the interface to use the names unqualified.
 * The constants are grouped by their high byte, which under ISO 7816-4 gives the response class.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions;

public interface CardErrorCodes {

    public static final long BASARILI =                              0x9000L;//success return code

    /**
     * The 0x64 block is the execution-error class in which non-volatile memory is left unchanged,
     * with card-specific low bytes; the declaration order is not numeric, so look codes up by
     * value, not by position.
     */
    public static final long SIT_TABLOSU_HATALI =                    0x6401L;
    public static final long DOSYA_BOYU_HATALI =                     0x6402L;
    public static final long BELLEK_DOLU_HATASI =                    0x6403L;
    public static final long DIZIN_DOLU_HATASI =                     0x6405L;
    public static final long DIZIN_YOK_HATASI =                      0x6404L;
    public static final long PIN_GIRILMEDI =                         0x6406L;
    public static final long GENEL_KART_HATASI =                     0x6400L;
	// 6407 bulunamadi
	// 6408 bulunamadi
	// 6409 bulunamadi
	// 640A bulunamadi
	// 640B bulunamadi
    public static final long BELLEK_HATASI =                         0x641CL;
    public static final long YANLIS_ALANA_YAZILDI =                  0x641DL;
    public static final long YASAM_EVRESI_HATALI =                   0x641BL;
    public static final long BASLANGICTA_BELLEK_HATASI =             0x641EL;
    public static final long HATALI_FID_NO =                         0x6413L;
    public static final long HATALI_FID_TIPI =                       0x6412L;
    public static final long DOSYA_ACIK =                            0x6411L;
    public static final long ANAHTAR_DOLDU =                         0x6417L;
    public static final long ANAHTAR_DOSYASI_HATALI =                0x6415L;
    public static final long ANAHTAR_OKUNAMAZ =                      0x6416L;
    public static final long ANAHTAR_ZATEN_VAR =                     0x6414L;
    public static final long ANAHTAR_HATALI =                        0x6410L;
    public static final long MF_SECILMEDI =                          0x6418L;
    public static final long ANAHTAR_YOK =                           0x6419L;
    public static final long PIN_YOK =                               0x641AL;
    public static final long KART_HATALI =                           0x6420L;
    public static final long NMI_HATASI =                            0x641FL;
    public static final long ISIM_HATASI =                           0x6421L;
    public static final long UYUMSUZ_VERI =                          0x6425L;
    public static final long YETERLI_BELLEK_YOK =                    0x641FL;
    public static final long ZINCIR_BOYU_HATALI =                    0x6422L;
    public static final long ZINCIR_MESAJ_DESTEKLENMIYOR =           0x6423L;
	// 6424 bulunamadi
	// 6426 bulunamadi
    public static final long CANLANDIRMA_EVRESI_HATASI =             0x6600L;
    /**
     * 0x67, 0x6D and 0x6E each reject the whole command on its length, instruction byte or class
     * byte, with a zero second byte.
     */
    public static final long LC_HATASI_LE_HATASI =                   0x6700L;
    public static final long INS_HATASI =                            0x6D00L;
    /**
     * For 0x6Cxx the low byte carries the length the card expects, so a reply equals this constant
     * only when that length is 0xC0.
     */
    public static final long LE_DAHA_UZUN =                          0x6CC0L;
    /**
     * The 0x69 block holds command-not-allowed words, such as unmet security status or a blocked
     * authentication method.
     */
    public static final long ERISIM_HATASI_LC_KAYIT_UYUMSUZLUGU_DOSYA_TIPI_UYUMSUZLUGU = 0x6981L;
    public static final long CLA_HATASI =                            0x6E00L;
    public static final long ASILLAMA_YONTEMI_BLOKE_EDILMISTIR =     0x6983L;
    public static final long GUVENLIK_KOSULU_SAGLANAMADI =           0x6982L;
    public static final long ISTENILEN_ANAHTAR_YUKLU_DEGIL =         0x6987L;
    public static final long KULLANIM_KOSULLARI_SAGLANMIYOR =        0x6985L;
    public static final long DOSYA_YUVASI_BOS =                      0x6986L;
    public static final long LE_DOSYA_SONUNU_GECIYOR =               0x6282L;
    public static final long GUVENLI_MESAJLASMA_VERI_NESNELERI_HATALI =  0x6988L;
    public static final long ALGORITMA_HATASI_ISTENILEN_VERI_GECERSIZ =  0x6984L;
    /**
     * The 0x6A block, from 0x6A80 to 0x6A8A, reports wrong parameters in P1, P2 or the data field.
     */
    public static final long KOMUT_VERI_ALANINDAKI_PARAMETRELER_HATALI = 0x6A80L;
    public static final long DESTEKLENMEYEN_PARAMETRE_HATALI_PARAMETRE = 0x6A86L;
    public static final long DOSYADA_YER_YOK =                           0x6A84L;
    public static final long KAYIT_BULUNAMADI =                          0x6A83L;
    public static final long DOSYA_YOK_HATASI =                          0x6A82L;
    public static final long FONKSIYON_DESTEKLENMIYOR =                  0x6A81L;
    public static final long TLV_LC_UYUSMAZLIGI =                        0x6A85L;
    public static final long PARAMETRELERLE_UYUSMAYAN_NC =               0x6A87L;
    public static final long BASVURULAN_VERI_YOK =                       0x6A88L;
    public static final long DOSYA_ZATEN_VAR =                           0x6A89L;
    public static final long DIZIN_ZATEN_VAR_HATASI =                    0x6A8AL;

    /**
     * Words starting 0x62 or 0x63 are warnings: the command completed, with non-volatile memory
     * unchanged for 0x62 and possibly changed for 0x63.
     */
    public static final long BELLEK_TEMIZLENDI =                         0x6287L;
    /**
     * In 0x61xx the low byte counts the bytes still available, and in 0x63Cx the low nibble counts
     * the remaining tries, so a reply matches these exact values only for those counts.
     */
    public static final long OKUNACAK_DAHA_VERI_VAR =                    0x61C0L;
    public static final long EDC_HATASI =                                0x6281L;
    public static final long SON_YAZMA_KOMUTU_DOSYAYA_AYRILAN_ALANI_DOLDURDU = 0x6381L;
    public static final long PIN_HATALI =                                0x63C0L;

	/**
	 * 0x65 marks an execution error after which non-volatile memory may have changed, unlike the
	 * 0x64 block.
	 */
	public static final long EEPROM_YAZMA_HATASI =   0x6581L;
	public static final long EEPROM_ARDES_HATASI =   0x6582L;

	/**
	 * 0x6A00 is the parameter-error class with no specific low byte.
	 */
	public static final long BILGI_VERILMIYOR =                          0x6A00L;

    /**
     * 0x6B00 reports wrong P1 or P2 without the detail that the 0x6A block gives.
     */
    public static final long KAYIT_YOK =                      0x6B00L;
 }
