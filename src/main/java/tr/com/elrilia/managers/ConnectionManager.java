/*
 * Turns a numeric request code into a network connection object, sets it up and starts it, so
 * every server call in the app can go through one place. makeRequest first checks connectivity. It
 * then picks the connection class for the code and hands it the listener, code, parameters, upload
 * file name and context. It sends the connection at once, unless the request needs a token and
 * none exists yet; in that case it holds the connection in a shared static list and starts a token
 * refresh. checkQueue later sends everything in that list. signOut wipes stored data and opens the
 * Login screen unless a Login is already up.
 */
package tr.com.elrilia.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import tr.com.elrilia.activities.Login;
import tr.com.elrilia.baseinterface.BaseAsyncConnectionInterface;
import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.connections.App.DilBilgisiConnection;
import tr.com.elrilia.connections.App.DilBilgisiGuncelleConnection;
import tr.com.elrilia.connections.App.DilListesiGetirConnection;
import tr.com.elrilia.connections.App.GirisLogoGetirConnection;
import tr.com.elrilia.connections.App.GirisSayfasiOlusturConnection;
import tr.com.elrilia.connections.App.MobilGirisBilgisiConnection;
import tr.com.elrilia.connections.App.SSOGirisBilgiliConnection;
import tr.com.elrilia.connections.App.SSOGirisOnayConnection;
import tr.com.elrilia.connections.App.VersiyonGetirConnection;
import tr.com.elrilia.connections.App.YardimKilavuzuGetirConnection;
import tr.com.elrilia.connections.BaseAsyncConnection;
import tr.com.elrilia.connections.BekleyenIsler.BekleyenIslerConnection;
import tr.com.elrilia.connections.BekleyenIsler.VekaletBilgileriGetirConnection;
import tr.com.elrilia.connections.BekleyenIsler.VekaletenBekleyenIslerConnection;
import tr.com.elrilia.connections.BelgeArama.BelgeAramaConnection;
import tr.com.elrilia.connections.BelgeArama.BelgeTipGetirConnection;
import tr.com.elrilia.connections.BelgeDetay.BelgeBilgisiConnection;
import tr.com.elrilia.connections.BelgeDetay.BirimKlasorleriGetirConnection;
import tr.com.elrilia.connections.BelgeDetay.DagitimListesiConnection;
import tr.com.elrilia.connections.BelgeDetay.DosyaGosterConnection;
import tr.com.elrilia.connections.BelgeDetay.EYPDogrulaConnection;
import tr.com.elrilia.connections.BelgeDetay.EklerConnection;
import tr.com.elrilia.connections.BelgeDetay.HavaleBirimListesiConnection;
import tr.com.elrilia.connections.BelgeDetay.HavaleGorevTipListeConnection;
import tr.com.elrilia.connections.BelgeDetay.HavalePersonelListesiConnection;
import tr.com.elrilia.connections.BelgeDetay.IlgiListesiConnection;
import tr.com.elrilia.connections.BelgeDetay.KullaniciBirimleriniGetirConnection;
import tr.com.elrilia.connections.BelgeDetay.NotEkleConnection;
import tr.com.elrilia.connections.BelgeDetay.NotEkleriGetirUrlConnection;
import tr.com.elrilia.connections.BelgeDetay.NotGorunurlukGetirConnection;
import tr.com.elrilia.connections.BelgeDetay.NotlarConnection;
import tr.com.elrilia.connections.BelgeDetay.OnIzlemeDosyaBilgisiConnection;
import tr.com.elrilia.connections.BelgeDetay.PersonelleriGetirConnection;
import tr.com.elrilia.connections.BelgeDetay.RotaBilgisiConnection;
import tr.com.elrilia.connections.BelgeTakip.BelgeTakipConnection;
import tr.com.elrilia.connections.Bilgilendirmeler.BilgilendirmeGetirConnection;
import tr.com.elrilia.connections.Bilgilendirmeler.BilgilendirmeIslemListesiConnection;
import tr.com.elrilia.connections.Islemler.EMobilOnayBilgiGonderConnection;
import tr.com.elrilia.connections.Islemler.EMobilOnaylaConnection;
import tr.com.elrilia.connections.Islemler.EPostaGonderConnection;
import tr.com.elrilia.connections.Islemler.HavaleEtConnection;
import tr.com.elrilia.connections.Islemler.HavaleIslemListesiConnection;
import tr.com.elrilia.connections.Islemler.IadeEtConnection;
import tr.com.elrilia.connections.Islemler.IadeIslemListesiConnection;
import tr.com.elrilia.connections.Islemler.MobilImzasizOnaylaConnection;
import tr.com.elrilia.connections.Islemler.MobilKontrolOnaylaConnection;
import tr.com.elrilia.connections.Islemler.MobilOnaylaConnection;
import tr.com.elrilia.connections.Islemler.OnayIslemListesiConnection;
import tr.com.elrilia.connections.Islemler.OzelHavaleBirimleriGetirConnection;
import tr.com.elrilia.connections.Islemler.OzelHavaleKullanicilariGetirConnection;
import tr.com.elrilia.connections.Islemler.SadeceDosyalaConnection;
import tr.com.elrilia.connections.Istatistik.IstatistikGetirYeniConnection;
import tr.com.elrilia.connections.Kullanici.CokFaktorluGirisBilgiliConnection;
import tr.com.elrilia.connections.Kullanici.EimzaGirisBilgiliConnection;
import tr.com.elrilia.connections.Kullanici.KullaniciBirimleriConnection;
import tr.com.elrilia.connections.Kullanici.KullaniciKontrolBilgiliConnection;
import tr.com.elrilia.connections.Kullanici.MobilGirisBilgiliConnection;
import tr.com.elrilia.connections.Kullanici.OturumSonlandirConnection;
import tr.com.elrilia.connections.MobildenDosyaladiklarim.BelgeKlasorIslemListesiConnection;
import tr.com.elrilia.connections.Token.TokenYenileConnection;
import tr.com.elrilia.connections.VekaletIsleri.KullaniciBirimleriGetirConnection;
import tr.com.elrilia.connections.VekaletIsleri.TumBirimleriGetirConnection;
import tr.com.elrilia.connections.VekaletIsleri.VekaletBirimPersonelleriGetirAmirliConnection;
import tr.com.elrilia.connections.VekaletIsleri.VekaletImzaListesiConnection;
import tr.com.elrilia.connections.VekaletIsleri.VekaletKaydetConnection;
import tr.com.elrilia.connections.VekaletIsleri.VekaletListeleConnection;
import tr.com.elrilia.connections.VekaletIsleri.VekaletSonlandirConnection;
import tr.com.elrilia.connections.VekaletIsleri.VekaletTipleriConnection;

/**
 * Every member is static, so the held list and the last-built connection are shared by all callers
 * in the process; there is no instance state.
 */
public class ConnectionManager {
	
	/**
	 * Shared by all calls rather than local to one. Within a call it is only read after that same
	 * call assigns it. Held requests are kept by reference in heldConnections, so a later call
	 * replacing this field does not drop them.
	 */
	private static BaseAsyncConnection connection;
    /**
     * Holds the requests that were put on hold because no token existed yet, in order;
     * checkQueue() sends them and clears the list.
     */
    private static final ArrayList<BaseAsyncConnection> heldConnections = new ArrayList<BaseAsyncConnection>();
    
    /**
     * Request codes run from 1 to 67 with no gaps or repeats, and each one matches exactly one
     * case in makeRequest. A code outside this set builds no connection. The code is also handed
     * to the connection through setRequestID after the switch.
     */
    public static final int REQUEST_EIMZA_GIRIS_BILGILI = 1;
    public static final int REQUEST_KULLANICI_KONTROL_BILGILI = 2;
    public static final int REQUEST_MOBIL_GIRIS_BILGILI = 3;
    public static final int REQUEST_MOBIL_GIRIS_BILGISI = 4;
    public static final int REQUEST_LOGO = 5;
    public static final int REQUEST_KULLANICI_BIRIMLERI = 6;
    public static final int REQUEST_ISTATISTIK_GETIR_YENI = 7;
    public static final int REQUEST_BEKLEYEN_ISLER = 8;
    public static final int REQUEST_VEKALETEN_BILGILERI_GETIR = 9;
    public static final int REQUEST_VEKALETEN_BEKLEYEN_ISLER = 10;
    public static final int REQUEST_KULLANICI_BIRIMLERI_GETIR = 11;
    public static final int REQUEST_TUM_BIRIMLERI_GETIR = 12;
    public static final int REQUEST_VEKALET_IMZA_LISTESI = 13;
    public static final int REQUEST_VEKALET_TIPLERI = 14;
    public static final int REQUEST_VEKALET_LISTELE = 15;
    public static final int REQUEST_VEKALET_SONLANDIR = 16;
    public static final int REQUEST_BELGE_TAKIP = 17;
    public static final int REQUEST_BELGE_TIP_GETIR = 18;
    public static final int REQUEST_BILGILENDIRME_ISLEM_LISTESI = 19;
    public static final int REQUEST_BELGE_KLASOR_ISLEM_LISTESI = 20;
    public static final int REQUEST_BELGE_ARAMA = 21;
    public static final int REQUEST_VEKALET_BIRIM_PERSONELLERI_GETIR_AMIRLI = 22;
    public static final int REQUEST_VEKALET_KAYDET = 23;
    public static final int REQUEST_BILGILENDIRME_GETIR = 24;
    public static final int REQUEST_MOBIL_IMZASIZ_ONAYLA = 25;
    public static final int REQUEST_MOBIL_ONAYLA = 26;
    public static final int REQUEST_IADE_ET = 27;
    public static final int REQUEST_EPOSTA_GONDER = 28;
    public static final int REQUEST_SADECE_DOSYALA = 29;
    public static final int REQUEST_HAVALE_ET = 30;
    public static final int REQUEST_HAVALE_ISLEM_LISTESI = 31;
    public static final int REQUEST_IADE_ISLEM_LISTESI = 32;
    public static final int REQUEST_ONAY_ISLEM_LISTESI = 33;
    public static final int REQUEST_BELGE_BILGISI = 34;
    public static final int REQUEST_NOTLAR = 35;
    public static final int REQUEST_EKLER = 36;
    public static final int REQUEST_ON_IZLEME_DOSYA_BILGISI = 37;
    public static final int REQUEST_ILGI_LISTESI = 38;
    public static final int REQUEST_ROTA_BILGISI = 39;
    public static final int REQUEST_DAGITIM_LISTESI = 40;
    public static final int REQUEST_DOSYA_GOSTER = 41;
    public static final int REQUEST_EYP_DOGRULA = 42;
    public static final int REQUEST_NOT_GORUNURLUK_GETIR = 43;
    public static final int REQUEST_NOT_EKLERI_GETIR = 44;
    public static final int REQUEST_HAVALE_GOREV_TIP_LISTE = 45;
    public static final int REQUEST_HAVALE_BIRIM_LISTESI = 46;
    public static final int REQUEST_HAVALE_PERSONEL_LISTESI = 47;
    public static final int REQUEST_PERSONELLERI_GETIR = 48;
    public static final int REQUEST_KULLANICI_BIRIMLERINI_GETIR = 49;
    public static final int REQUEST_BIRIM_KLASORLERI_GETIR = 50;
    public static final int REQUEST_NOT_EKLE = 51;
    public static final int REQUEST_VERSIYON_GETIR = 52;
    public static final int REQUEST_EMOBIL_ONAY_BILGI_GONDER = 53;
    /**
     * This is the only code exempt from being held while no token exists; the check after the
     * switch skips holding for it, so a refresh can always be sent.
     */
    public static final int REQUEST_TOKEN_YENILE = 54;
    public static final int REQUEST_OTURUM_SONLANDIR = 55;
    public static final int REQUEST_EMOBIL_ONAYLA = 56;
    public static final int REQUEST_DIL_BILGISI = 57;
    public static final int REQUEST_DIL_LISTESI = 58;
    public static final int REQUEST_DIL_BILGISI_GUNCELLE = 59;
    public static final int REQUEST_YARDIM_KILAVUZU_GETIR = 60;
    public static final int REQUEST_MOBIL_KONTROL_ONAYLA = 61;
    public static final int REQUEST_COK_FAKTORLU_GIRIS_BILGILI = 62;
    public static final int REQUEST_GIRIS_SAYFASI_OLUSTUR = 63;
    public static final int REQUEST_SSO_GIRIS_BILGILI = 64;
    public static final int REQUEST_SSO_GIRIS_ONAY = 65;
    public static final int REQUEST_OZEL_HAVALE_BIRIMLERI_GETIR = 66;
    public static final int REQUEST_OZEL_HAVALE_KULLANICILARI_GETIR = 67;
    
    /**
     * Builds one request and then sends it or holds it. The BELGE_TAKIP,
     * BELGE_KLASOR_ISLEM_LISTESI and BELGE_ARAMA cases read from params directly and need a
     * non-empty list. The only null and size checks on params are in the SSO confirm case.
     * uploadFileName may be null, which is what the four-argument overload passes.
     */
    public static void makeRequest(int requestID, BaseAsyncConnectionInterface listener, ArrayList<String> params, Context context, String uploadFileName) {
        // Connectivity is checked before anything is built. When offline, nothing is created,
        // queued or held: the request is dropped, only a message is shown, and the caller has to
        // issue it again.
        if (BaseInterface._variables.isInternetConnectionAvailable()) {
            // Reset before the switch so that an unrecognized code leaves it null. The block below
            // then skips sending, instead of reusing and resending the connection from the
            // previous call.
            connection = null;

            // Each case only constructs the connection, and all shared setup runs once after the
            // switch. Cases are wrapped in braces so that a local name such as belgeTipi can be
            // declared in more than one case without clashing.
            switch (requestID) {
                case REQUEST_EIMZA_GIRIS_BILGILI:
                    {
                        connection = new EimzaGirisBilgiliConnection();
                    }
                    break;
                case REQUEST_KULLANICI_KONTROL_BILGILI:
                    {
                        connection = new KullaniciKontrolBilgiliConnection();
                    }
                    break;
                case REQUEST_MOBIL_GIRIS_BILGILI:
                    {
                    	connection = new MobilGirisBilgiliConnection();
                    }
                    break;
                case REQUEST_MOBIL_GIRIS_BILGISI:
                    {
                    	connection = new MobilGirisBilgisiConnection();
                    }
                    break;
                case REQUEST_LOGO:
                    {
                        connection = new GirisLogoGetirConnection();
                    }
                    break;
                case REQUEST_KULLANICI_BIRIMLERI:
                    {
                    	connection = new KullaniciBirimleriConnection();
                    }
                    break;
                case REQUEST_ISTATISTIK_GETIR_YENI:
                    {
                    	connection = new IstatistikGetirYeniConnection();
                    }
                    break;
                case REQUEST_BEKLEYEN_ISLER:
                    {
                    	connection = new BekleyenIslerConnection();
                    }
                    break;
                case REQUEST_VEKALETEN_BILGILERI_GETIR:
                    {
                    	connection = new VekaletBilgileriGetirConnection();
                    }
                    break;
                case REQUEST_VEKALETEN_BEKLEYEN_ISLER:
                    {
                    	connection = new VekaletenBekleyenIslerConnection();
                    }
                    break;
                case REQUEST_KULLANICI_BIRIMLERI_GETIR:
                    {
                    	connection = new KullaniciBirimleriGetirConnection();
                    }
                    break;
                case REQUEST_TUM_BIRIMLERI_GETIR:
                    {
                    	connection = new TumBirimleriGetirConnection();
                    }
                    break;
                case REQUEST_VEKALET_IMZA_LISTESI:
                	{
                		connection = new VekaletImzaListesiConnection();
                	}
                	break;
                case REQUEST_VEKALET_TIPLERI:
                	{
                		connection = new VekaletTipleriConnection();
                	}
                	break;
                case REQUEST_VEKALET_LISTELE:
                	{
                		connection = new VekaletListeleConnection();
                	}
                	break;
                case REQUEST_VEKALET_SONLANDIR:
                	{
                		connection = new VekaletSonlandirConnection();
                	}
                	break;
                case REQUEST_BELGE_TAKIP:
                	{
                		// The mode flag comes from the last parameter: "1" gives false and
                		// anything else gives true. For params ["123", "1"], islemTipi is "1" and
                		// the connection gets false; for ["123", "2"] it gets true. An empty list
                		// throws IndexOutOfBoundsException, and a null list or null last element
                		// throws NullPointerException, before anything is sent.
                		String islemTipi = params.get(params.size() - 1);
                		connection = new BelgeTakipConnection(!islemTipi.equals("1"));
                	}
                	break;
                case REQUEST_BELGE_TIP_GETIR:
                	{
                		connection = new BelgeTipGetirConnection();
                	}
                	break;
                case REQUEST_BILGILENDIRME_ISLEM_LISTESI:
	            	{
	            		connection = new BilgilendirmeIslemListesiConnection();
	            	}
	            	break;
                case REQUEST_BELGE_KLASOR_ISLEM_LISTESI:
	            	{
	            		// The same rule where "1" means false, but read from the first parameter.
	            		// For ["1", ...] the flag is false; for ["0", ...] it is true. An empty or
	            		// null list throws here as well.
	            		String belgeTipi = params.get(0);
	            		connection = new BelgeKlasorIslemListesiConnection(!belgeTipi.equals("1"));
	            	}
	            	break;
                case REQUEST_BELGE_ARAMA:
	            	{
	            		// Reads the first parameter exactly as the folder-list case above does, so
	            		// ["1"] gives false and any other first value gives true.
	            		String belgeTipi = params.get(0);
	            		connection = new BelgeAramaConnection(!belgeTipi.equals("1"));
	            	}
	            	break;
	            	
                case REQUEST_VEKALET_BIRIM_PERSONELLERI_GETIR_AMIRLI:
            	{
            		connection = new VekaletBirimPersonelleriGetirAmirliConnection();
            	}
            	break;
            	
                case REQUEST_VEKALET_KAYDET:
	            {
		           connection = new VekaletKaydetConnection();
	            }
	            break;
                case REQUEST_BILGILENDIRME_GETIR:
	            {
                    connection = new BilgilendirmeGetirConnection();
	            }
	            break;
                case REQUEST_MOBIL_IMZASIZ_ONAYLA:
	            {
                    connection = new MobilImzasizOnaylaConnection();
	            }
	            break;
                case REQUEST_MOBIL_ONAYLA:
	            {
                    connection = new MobilOnaylaConnection();
	            }
	            break;
                case REQUEST_IADE_ET:
	            {
                    connection = new IadeEtConnection();
	            }
	            break;
                case REQUEST_EPOSTA_GONDER:
	            {
                    connection = new EPostaGonderConnection();
	            }
	            break;
                case REQUEST_SADECE_DOSYALA:
	            {
                    connection = new SadeceDosyalaConnection();
	            }
	            break;
                case REQUEST_HAVALE_ET:
	            {
                    connection = new HavaleEtConnection();
	            }
	            break;
                case REQUEST_HAVALE_ISLEM_LISTESI:
	            {
                    connection = new HavaleIslemListesiConnection();
	            }
	            break;
                case REQUEST_IADE_ISLEM_LISTESI:
	            {
                    connection = new IadeIslemListesiConnection();
	            }
	            break;
                case REQUEST_ONAY_ISLEM_LISTESI:
	            {
                    connection = new OnayIslemListesiConnection();
	            }
	            break;
                case REQUEST_BELGE_BILGISI:
	            {
                    connection = new BelgeBilgisiConnection();
	            }
	            break;
                case REQUEST_NOTLAR:
	            {
                    connection = new NotlarConnection();
	            }
	            break;
                case REQUEST_EKLER:
	            {
                    connection = new EklerConnection();
	            }
	            break;
                case REQUEST_ON_IZLEME_DOSYA_BILGISI:
	            {
                    connection = new OnIzlemeDosyaBilgisiConnection();
	            }
	            break;
                case REQUEST_ILGI_LISTESI:
	            {
                    connection = new IlgiListesiConnection();
	            }
	            break;
                case REQUEST_ROTA_BILGISI:
	            {
                    connection = new RotaBilgisiConnection();
	            }
	            break;
                case REQUEST_DAGITIM_LISTESI:
	            {
                    connection = new DagitimListesiConnection();
	            }
	            break;
                case REQUEST_DOSYA_GOSTER:
	            {
                    connection = new DosyaGosterConnection();
	            }
	            break;
                case REQUEST_EYP_DOGRULA:
	            {
                    connection = new EYPDogrulaConnection();
	            }
	            break;
                case REQUEST_NOT_GORUNURLUK_GETIR:
	            {
                    connection = new NotGorunurlukGetirConnection();
	            }
	            break;
                case REQUEST_NOT_EKLERI_GETIR:
	            {
                    connection = new NotEkleriGetirUrlConnection();
	            }
	            break;
                case REQUEST_HAVALE_GOREV_TIP_LISTE:
	            {
                    connection = new HavaleGorevTipListeConnection();
	            }
	            break;
                case REQUEST_HAVALE_BIRIM_LISTESI:
	            {
                    connection = new HavaleBirimListesiConnection();
	            }
	            break;
                case REQUEST_HAVALE_PERSONEL_LISTESI:
	            {
                    connection = new HavalePersonelListesiConnection();
	            }
	            break;
                case REQUEST_PERSONELLERI_GETIR:
	            {
                    connection = new PersonelleriGetirConnection();
	            }
	            break;
                case REQUEST_KULLANICI_BIRIMLERINI_GETIR:
	            {
                    connection = new KullaniciBirimleriniGetirConnection();
	            }
	            break;
                case REQUEST_BIRIM_KLASORLERI_GETIR:
	            {
                    connection = new BirimKlasorleriGetirConnection();
	            }
	            break;
                case REQUEST_NOT_EKLE:
	            {
                    connection = new NotEkleConnection();
	            }
	            break;
                case REQUEST_VERSIYON_GETIR:
	            {
                    connection = new VersiyonGetirConnection();
	            }
	            break;
                case REQUEST_EMOBIL_ONAY_BILGI_GONDER:
	            {
                    connection = new EMobilOnayBilgiGonderConnection();
	            }
	            break;
                case REQUEST_TOKEN_YENILE:
	            {
	                connection = new TokenYenileConnection();
	            }
                break;
                case REQUEST_OTURUM_SONLANDIR:
                {
                    connection = new OturumSonlandirConnection();
                }
                break;
                case REQUEST_EMOBIL_ONAYLA:
                {
                    connection = new EMobilOnaylaConnection();
                }
                break;
                case REQUEST_DIL_BILGISI:
                {
                    connection = new DilBilgisiConnection();
                }
                break;
                case REQUEST_DIL_LISTESI:
                {
                    connection = new DilListesiGetirConnection();
                }
                break;
                case REQUEST_DIL_BILGISI_GUNCELLE:
                {
                    connection = new DilBilgisiGuncelleConnection();
                }
                break;
                case REQUEST_YARDIM_KILAVUZU_GETIR:
                {
                    connection = new YardimKilavuzuGetirConnection();
                }
                break;
                case REQUEST_MOBIL_KONTROL_ONAYLA:
                {
                    connection = new MobilKontrolOnaylaConnection();
                }
                break;
                case REQUEST_COK_FAKTORLU_GIRIS_BILGILI:
                {
                    connection = new CokFaktorluGirisBilgiliConnection();
                }
                break;
                case REQUEST_GIRIS_SAYFASI_OLUSTUR:
                {
                    connection = new GirisSayfasiOlusturConnection();
                }
                break;
                case REQUEST_SSO_GIRIS_BILGILI:
                {
                    connection = new SSOGirisBilgiliConnection();
                }
                break;
                case REQUEST_SSO_GIRIS_ONAY:
                {
                    // Unlike the other cases, this one copies values out of params onto public
                    // fields before the shared setup, and it tolerates a null or short list. With
                    // ["tok"] only ssoToken is set and controlId keeps its initial value. With
                    // ["tok", "id"] both are set. Any further entries are ignored here but still
                    // passed on through setParams.
                    SSOGirisOnayConnection ssoOnayConnection = new SSOGirisOnayConnection();
                    if (params != null && params.size() > 0) {
                        ssoOnayConnection.ssoToken = params.get(0);
                    }
                    if (params != null && params.size() > 1) {
                        ssoOnayConnection.controlId = params.get(1);
                    }
                    connection = ssoOnayConnection;
                }
                break;
                case REQUEST_OZEL_HAVALE_BIRIMLERI_GETIR:
                {
                    connection = new OzelHavaleBirimleriGetirConnection();
                }
                break;
                case REQUEST_OZEL_HAVALE_KULLANICILARI_GETIR:
                {
                    connection = new OzelHavaleKullanicilariGetirConnection();
                }
                break;
            }
            
            // The setters run before the token check, so a held connection already carries its
            // listener, code, params, file path and context. checkQueue sends held items without
            // setting them again.
            if (connection != null) {
                connection.setListener(listener);
                connection.setRequestID(requestID);
                connection.setParams(params);
                // Receives null for every call made through the four-argument overload.
                connection.setFilePath(uploadFileName);
                connection.setContext(context);

                // Without a token, queue the request and refresh the token first; checkQueue() sends it afterwards.
                if (requestID != REQUEST_TOKEN_YENILE && connection.requiresToken() && TokenManager.shared().currentToken() == null) {
                    // The token refresh request itself is never held, so it always goes out
                    // directly, even when no token exists. Any other token-less request made
                    // before checkQueue() runs is held as well, and all of them are sent in order.
                    heldConnections.add(connection);
                    // While no token exists, every token-needing request that arrives starts
                    // another refresh call. Three such requests in a row therefore start three
                    // refreshes, while all three wait in the held list.
                    TokenManager.shared().TokenYenile(context);
                } else {
                    // Sent immediately in three cases: a token already exists, the connection
                    // reports it needs no token, or this is the refresh request itself.
                    connection.makeRequest();
                }
            }
        } else {
            // The text is looked up by the NoInternetConnection key, so it follows the current
            // language. Nothing is added to the held list on this path, so checkQueue will not
            // send this request later.
            BaseInterface._utils.showMessage(context, LanguageManager.localized("NoInternetConnection"));
        }
    }
	
	/**
	 * Overload for requests without a file upload. It passes null as the upload file name and
	 * behaves the same as the five-argument version in every other way.
	 */
	public static void makeRequest(int requestID, BaseAsyncConnectionInterface listener, ArrayList<String> params, Context context) {
        makeRequest(requestID, listener, params, context, null);
    }
	
	/**
	 * Sends the held requests once and then clears them. It does not recheck internet access or the
	 * token, and the setters are not run again. With nothing held it does nothing.
	 */
	static void checkQueue() {
        // Copies and then clears the list before sending anything. If sending a held request leads
        // to new requests being held, they go into the emptied list for a later call. Otherwise
        // they would change the list being looped over, which would throw
        // ConcurrentModificationException. Copying first also means no held request is sent twice.
        ArrayList<BaseAsyncConnection> held = new ArrayList<BaseAsyncConnection>(heldConnections);
        heldConnections.clear();
        for (BaseAsyncConnection heldConnection : held) {
            heldConnection.makeRequest();
        }
    }
	
	/**
	 * Clears stored data first in every case, including when it returns early. After that, it
	 * opens Login only when no Login is up. The two early returns avoid stacking a second Login on
	 * a visible one, and in those cases the given activity is left running.
	 */
	public static void signOut(Activity activity) {
        BaseInterface._utils.clearAllData();

        // When this static flag on Login is true, no new screen is started and the given activity
        // is not finished, even if it is not the Login itself.
        if (Login.isLoginVisible) {
            return;
        }

        // A Login that calls this for itself stays where it is. A Login that is already finishing
        // falls through, so a fresh Login is opened before the old one goes away.
        if (activity instanceof Login && !activity.isFinishing()) {
            return;
        }

        Intent i = new Intent(activity, Login.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android remove the activities above an existing Login in
        // the task and bring that Login forward, instead of placing a new copy on top of them.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
        // Finishing the caller after starting Login keeps the signed-out screen off the back
        // stack, even when the flag above had no activities to clear.
        activity.finish();
    }
}
