/*
 * Stands in for the EBYS server (the document-management back end the app talks to), on
 * 127.0.0.1. It answers POST /Servisler/Mobil/<method> with {"parametre": <hex>} decrypted by the
 * app's own Security class, replies {"Success", "Message", "Result", "Signout"}, issues and checks
 * session tokens, signs users in (password with an SMS code, mobile signature, e-signature, single
 * sign-on through its own sign-in pages under /sso/) and refuses every licence download. Its state
 * is read from stubs/server/seed.json at every start.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import tr.com.elrilia.utilities.Security;

import static stubs.server.Veri.m;

public class EbysServer {

    static final Logger LOG = Logger.getLogger("EbysServer");
    private static final String ONEK = "/Servisler/Mobil/";
    /** Methods the app sends without a session token. */
    private static final Set<String> TOKENSIZ = Set.of("KullaniciKontrolBilgili", "MobilGirisBilgili", "EimzaGirisBilgili",
            "CokFarktorluGirisBilgili", "GirisLogoGetir", "VersiyonGetir", "GirisSayfasiOlustur", "SSOGirisBilgili",
            "SSOGirisOnay", "LisansYukle");
    private static final DateTimeFormatter TOKEN_TARIHI = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    /** A request's failure, answered with Success false and this message. */
    static class Hata extends RuntimeException {
        Hata(String mesaj) {
            super(mesaj);
        }
    }

    static class Oturum {
        String token;
        Veri.Kullanici kullanici;
        LocalDateTime bitis;
        boolean iptal;
    }

    /** One decrypted request: its parameters split on '|', body and session. */
    static class Istek {
        String duz, file;
        List<String> p;
        JsonObject govde;
        Oturum oturum;
        String bearer;

        String p(int i) {
            return i < p.size() ? p.get(i) : "";
        }
    }

    private static class SmsKodu {
        Veri.Kullanici kullanici;
        String kod;
        LocalDateTime bitis;
    }

    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final Veri veri;
    private final HttpServer http;
    private final Kurum kurum;
    private final Belgeler belgeler;
    private final SecureRandom rastgele = new SecureRandom();
    private final Map<String, Oturum> oturumlar = new HashMap<>();
    private final Map<String, SmsKodu> smsKodlari = new HashMap<>();
    private final Map<String, String> sonSmsKodlari = new HashMap<>();
    private final Set<String> ssoKontrolleri = new HashSet<>();
    private final Map<String, String[]> ssoTokenlari = new HashMap<>();

    private EbysServer(int port) throws IOException {
        veri = Veri.yukle(Path.of(System.getProperty("ebys.seed.dir", "stubs/server")));
        kurum = new Kurum(veri);
        belgeler = new Belgeler(veri, kurum);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::isle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static EbysServer start(int port) {
        try {
            return new EbysServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String accessUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** The last SMS code sent to this user, as the SMS gateway's log shows it. */
    public synchronized String lastSmsCode(String kullaniciID) {
        return sonSmsKodlari.get(kullaniciID);
    }

    public static void main(String[] args) throws InterruptedException {
        EbysServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("EBYS server stand-in listening on " + server.accessUrl());
        Thread.currentThread().join();
    }

    private void isle(HttpExchange ex) throws IOException {
        try {
            String yol = ex.getRequestURI().getPath();
            String govde = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (yol.startsWith("/sso/")) {
                sso(ex, yol, govde);
            } else if (yol.startsWith(ONEK) && ex.getRequestMethod().equals("POST")) {
                Object yanit;
                synchronized (this) {
                    yanit = cevapla(yol.substring(ONEK.length()), govde, ex.getRequestHeaders().getFirst("Authorization"));
                }
                if (yanit == null)
                    gonder(ex, 404, "text/plain", "Bulunamadı");
                else
                    gonder(ex, 200, "application/json; charset=utf-8", gson.toJson(yanit));
            } else if (yol.equals("/App_Harici/MobilUygulama/EBYS_N_v" + veri.uygulama.versiyon + ".apk")) {
                gonder(ex, 200, "application/vnd.android.package-archive", veri.paket);
            } else {
                gonder(ex, 404, "text/plain", "Bulunamadı");
            }
        } catch (RuntimeException e) {
            LOG.warning("EBYS: " + e);
            gonder(ex, 500, "text/plain", "Sunucu hatası");
        } finally {
            ex.close();
        }
    }

    private static void gonder(HttpExchange ex, int durum, String tur, String icerik) throws IOException {
        gonder(ex, durum, tur, icerik.getBytes(StandardCharsets.UTF_8));
    }

    private static void gonder(HttpExchange ex, int durum, String tur, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tur);
        ex.sendResponseHeaders(durum, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static Map<String, Object> zarf(boolean basarili, String mesaj, Object sonuc, boolean cikis) {
        return m("Success", basarili, "Message", mesaj, "Result", sonuc, "Signout", cikis);
    }

    private Object cevapla(String yontem, String govde, String yetki) {
        Istek is = new Istek();
        try {
            is.govde = JsonParser.parseString(govde).getAsJsonObject();
        } catch (RuntimeException e) {
            return zarf(false, "Geçersiz istek", null, false);
        }
        is.duz = is.govde.has("parametre") && !is.govde.get("parametre").isJsonNull() ? is.govde.get("parametre").getAsString() : "";
        is.p = Arrays.asList(Security.Decrypt(is.duz).split("\\|", -1));
        is.file = is.govde.has("file") && !is.govde.get("file").isJsonNull() ? is.govde.get("file").getAsString() : null;
        is.bearer = yetki != null && yetki.startsWith("Bearer ") ? yetki.substring(7).trim() : null;
        if (!TOKENSIZ.contains(yontem)) {
            is.oturum = oturum(is.bearer, yontem.equals("TokenYenile"));
            if (is.oturum == null)
                return zarf(false, "Oturumunuz sonlanmıştır, lütfen yeniden giriş yapınız.", null, true);
        }
        try {
            Object sonuc = cevap(yontem, is);
            return sonuc == YOK ? null : zarf(true, "", sonuc, false);
        } catch (Hata h) {
            return zarf(false, h.getMessage(), null, false);
        }
    }

    private static final Object YOK = new Object();

    private Object cevap(String yontem, Istek is) {
        switch (yontem) {
            // Sign-in, session and the app's own data
            case "EimzaGirisBilgili": return eimzaGiris(is);
            case "KullaniciKontrolBilgili": return kullaniciKontrol(is);
            case "MobilGirisBilgili": return mobilGiris(is);
            case "CokFarktorluGirisBilgili": return cokFaktorluGiris(is);
            case "GirisSayfasiOlustur": return girisSayfasi(is);
            case "SSOGirisBilgili": return ssoGirisBilgili(is);
            case "SSOGirisOnay": return ssoGirisOnay(is);
            case "TokenYenile": return tokenYenile(is);
            case "OturumSonlandir": is.oturum.iptal = true; return null;
            case "MobilGirisBilgisi": return veri.uygulama.baslik;
            case "GirisLogoGetir": return Base64.getEncoder().encodeToString(veri.logo);
            case "VersiyonGetir": return veri.uygulama.versiyon;
            case "YardimKilavuzuGetir": return Base64.getEncoder().encodeToString(veri.yardim);
            case "LisansYukle": throw new Hata("Lisans dosyası bulunamadı");
            // Units, people, proxies, languages, notifications
            case "KullaniciBirimleriniComboBoxIcerigiGetir": return kurum.kullaniciBirimleriCombo(is);
            case "KullaniciBirimleriGetir":
            case "KullaniciBirimleriniGetir": return kurum.kullaniciBirimleri(is);
            case "TumBirimleriGetir": return kurum.tumBirimler();
            case "BirimKlasorleriGetir": return kurum.birimKlasorleri(is);
            case "VekaletBilgileriGetir": return kurum.vekaletBilgileri(is);
            case "VekaletImzaListesi": return kurum.vekaletImzaListesi(is);
            case "VekaletTipleri": return m("VekaletTipleri", veri.vekaletTipleri);
            case "VekaletBirimPersonelleriGetirAmirli": return kurum.birimPersonelleri(is);
            case "VekaletKaydet": return kurum.vekaletKaydet(is);
            case "VekaletListele": return kurum.vekaletListele(is);
            case "VekaletSonlandir": return kurum.vekaletSonlandir(is);
            case "BelgeTipGetir": return veri.belgeTipleri;
            case "BilgilendirmeIslemListesi": return kurum.bilgilendirmeler();
            case "BilgilendirmeGetir": return kurum.bilgilendirme(is);
            case "NotGorunurlukGetir": return m("NotGorunurluk", veri.notGorunurlukleri);
            case "HavaleGorevTipListe": return m("GorevTip", veri.gorevTipleri);
            case "HavaleBirimListesi": return kurum.havaleBirimleri(is);
            case "HavalePersonelListesi": return kurum.havalePersonelleri(is);
            case "PersonelleriGetir": return kurum.personelleriGetir(is);
            case "OzelHavaleBirimleriGetir": return kurum.ozelHavaleBirimleri(is);
            case "OzelHavaleKullanicilariGetir": return kurum.ozelHavaleKullanicilari(is);
            case "DilListesiGetir": return kurum.dilListesi();
            case "DilBilgisi": return kurum.dilBilgisi(is);
            case "DilBilgisiGuncelle": return kurum.dilBilgisiGuncelle(is);
            // Documents: lists, details and actions
            case "IstatistikGetirYeni": return belgeler.istatistik(is);
            case "BekleyenIsler":
            case "VekaletenBekleyenIsler": return belgeler.bekleyenIsler(is);
            case "HavaleIslemListesi": return belgeler.islemListesi(is, "havale", yontem);
            case "OnayIslemListesi": return belgeler.islemListesi(is, "imza", yontem);
            case "IadeIslemListesi": return belgeler.islemListesi(is, "iade", yontem);
            case "BelgeTakip": return belgeler.belgeTakip(is);
            case "BelgeKlasorIslemListesi": return belgeler.belgeKlasor(is);
            case "BelgeArama": return belgeler.belgeArama(is);
            case "BelgeBilgisi": return belgeler.belgeBilgisi(is);
            case "Notlar": return belgeler.notlar(is);
            case "Ekler": return belgeler.ekler(is);
            case "NotEkleriGetir": return belgeler.notEkleri(is);
            case "OnIzlemeDosyaBilgisi": return belgeler.onizleme(is);
            case "IlgiListesi": return belgeler.ilgiListesi(is);
            case "RotaBilgisi": return belgeler.rota(is);
            case "DagitimListesi": return m("DagitimListesi", belgeler.belge(is.p(1)).dagitim);
            case "DosyaGoster": return belgeler.dosyaGoster(is);
            case "EYPDogrula": return belgeler.eypDogrula(is);
            case "NotEkle": return belgeler.notEkle(is);
            case "MobilOnayla": return belgeler.mobilOnayla(is);
            case "MobilImzasizOnayla": return belgeler.imzasizOnayla(is);
            case "MobilKontrolOnayla": return belgeler.kontrolOnayla(is);
            case "EMobilOnayla": return belgeler.eMobilOnayla(is);
            case "EMobilOnayBilgiGonder": return belgeler.eMobilOnayBilgiGonder(is);
            case "IadeEt": return belgeler.iadeEt(is);
            case "HavaleEt": return belgeler.havaleEt(is);
            case "SadeceDosyala": return belgeler.sadeceDosyala(is);
            case "EPostaGonder": return belgeler.ePostaGonder(is);
            default: return YOK;
        }
    }

    // ---- Sessions

    private String rastgeleHex(int bayt) {
        byte[] b = new byte[bayt];
        rastgele.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b)
            s.append(String.format("%02x", x));
        return s.toString();
    }

    /** A valid session for this bearer token; an expired one only when it is being renewed. */
    private Oturum oturum(String token, boolean yenileme) {
        Oturum o = token == null ? null : oturumlar.get(token);
        if (o == null || o.iptal || (!yenileme && LocalDateTime.now().isAfter(o.bitis)))
            return null;
        return o;
    }

    private Oturum yeniOturum(Veri.Kullanici k) {
        Oturum o = new Oturum();
        o.token = rastgeleHex(24);
        o.kullanici = k;
        o.bitis = LocalDateTime.now().plusMinutes(veri.uygulama.tokenDakika);
        oturumlar.put(o.token, o);
        return o;
    }

    private static Map<String, Object> token(Oturum o) {
        return m("Token", o.token, "SonGecerlilikTarihi", o.bitis.atZone(ZoneId.systemDefault()).format(TOKEN_TARIHI));
    }

    private Object tokenYenile(Istek is) {
        return token(yeniOturum(is.oturum.kullanici));
    }

    // ---- Sign-in

    /** The answer of a completed sign-in: the member, with a new session token as a JSON string. */
    private Map<String, Object> uyeBilgisi(Veri.Kullanici k) {
        Veri.Birim aktif = veri.birim(k.birimler.get(0));
        Map<String, Object> uye = m("ADISOYADI", k.ADISOYADI, "AKTIFBIRIM_AD", aktif.H_AD, "AKTIFBIRIM_ID", aktif.H_ID,
                "AKTIFBIRIM_KISAKOD", aktif.KISAKOD, "K_ID", k.K_ID, "KULLANICIADI", k.KULLANICIADI,
                "MOBILBEKLEYENISLERGELSIN", k.MOBILBEKLEYENISLERGELSIN, "MUSTERI_ID", k.MUSTERI_ID,
                "ONIZLEMEGELSINGELSIN", k.ONIZLEMEGELSINGELSIN, "DIL", k.DIL, "DilAktif", k.DilAktif, "RESIM", null,
                "TC", k.TC, "UNVAN", k.UNVAN, "VEKALETTIPSECIMI", k.VEKALETTIPSECIMI, "MAIL", k.MAIL,
                "KisiyeOzelHavale", k.KisiyeOzelHavale, "VekaletSuresiIslemKapali", "0",
                "TOKEN", gson.toJson(token(yeniOturum(k))));
        List<Object> liste = new ArrayList<>();
        liste.add(uye);
        return m("KullaniciBilgi", liste);
    }

    private void girisAnahtari(Istek is) {
        if (!is.p(0).equals(veri.uygulama.girisAnahtari))
            throw new Hata("Uygulama anahtarı geçersiz");
    }

    /** Sends the second factor's code to the user's phone (the gateway's log) and answers the challenge. */
    private Map<String, Object> smsGonder(Veri.Kullanici k) {
        SmsKodu s = new SmsKodu();
        s.kullanici = k;
        s.kod = String.format("%06d", rastgele.nextInt(1000000));
        s.bitis = LocalDateTime.now().plusSeconds(veri.uygulama.smsSaniye);
        String kimlik = rastgeleHex(16);
        smsKodlari.put(kimlik, s);
        sonSmsKodlari.put(k.K_ID, s.kod);
        LOG.info("SMS to " + k.TELEFON + ": EBYS doğrulama kodunuz " + s.kod);
        String tel = k.TELEFON;
        String maske = tel.substring(0, 4) + " *** ** " + tel.substring(tel.length() - 2);
        return m("kullaniciID", Integer.parseInt(k.K_ID),
                "smsMessage", maske + " numaralı telefonunuza gönderilen doğrulama kodunu giriniz.",
                "code", kimlik, "smsTimeoutValue", veri.uygulama.smsSaniye);
    }

    private Object kullaniciKontrol(Istek is) {
        girisAnahtari(is);
        for (Veri.Kullanici k : veri.kullanicilar)
            if (k.KULLANICIADI.equalsIgnoreCase(is.p(1).trim()) && k.SIFRE.equals(is.p(2)))
                return k.ikinciFaktor ? smsGonder(k) : uyeBilgisi(k);
        throw new Hata("Kullanıcı adı veya şifre hatalı!");
    }

    private static String telefon(String s) {
        String r = s.replaceAll("\\D", "");
        if (r.startsWith("90") && r.length() == 12)
            r = r.substring(2);
        return r.startsWith("0") ? r.substring(1) : r;
    }

    /** Mobile signature sign-in: the phone of a known number approves it. */
    private Object mobilGiris(Istek is) {
        girisAnahtari(is);
        String tel = telefon(is.p(1));
        for (Veri.Kullanici k : veri.kullanicilar) {
            if (!tel.isEmpty() && k.TELEFON != null && telefon(k.TELEFON).equals(tel)) {
                LOG.info("Mobile signature: " + k.TELEFON + " approved the sign-in");
                if (!k.ikinciFaktor)
                    return uyeBilgisi(k);
                Map<String, Object> sms = smsGonder(k);
                sms.put("KullaniciBilgi", new ArrayList<>());
                return sms;
            }
        }
        throw new Hata("Telefon numarası bulunamadı");
    }

    private Object eimzaGiris(Istek is) {
        girisAnahtari(is);
        if (is.p(2).isEmpty())
            throw new Hata("İmzalı giriş bilgisi bulunamadı");
        for (Veri.Kullanici k : veri.kullanicilar)
            if (k.TC.equals(is.p(1).trim()))
                return uyeBilgisi(k);
        throw new Hata("T.C. Kimlik No Uyuşmazlığı");
    }

    private Object cokFaktorluGiris(Istek is) {
        girisAnahtari(is);
        SmsKodu s = smsKodlari.get(is.p(2));
        if (s == null || !s.kullanici.K_ID.equals(is.p(1)))
            throw new Hata("Lütfen geçerli bir kod giriniz");
        if (LocalDateTime.now().isAfter(s.bitis)) {
            smsKodlari.remove(is.p(2));
            throw new Hata("SMS şifre süreniz dolmuştur");
        }
        if (!s.kod.equals(is.p(3).trim()))
            throw new Hata("Lütfen geçerli bir kod giriniz");
        smsKodlari.remove(is.p(2));
        return uyeBilgisi(s.kullanici);
    }

    // ---- Single sign-on: the app's calls and the sign-in service's own pages

    private void uygulamaKimligi(Istek is) {
        if (!is.duz.equals(veri.uygulama.uygulamaKimligi))
            throw new Hata("Uygulama kimliği geçersiz");
    }

    private Object girisSayfasi(Istek is) {
        uygulamaKimligi(is);
        return m("SSOAktif", true);
    }

    private Object ssoGirisBilgili(Istek is) {
        uygulamaKimligi(is);
        String kontrol = rastgeleHex(12);
        ssoKontrolleri.add(kontrol);
        return m("Url", accessUrl() + "/sso/giris?controlId=" + kontrol, "ControlId", kontrol,
                "LogoutUrl", accessUrl() + "/sso/cikis");
    }

    private Object ssoGirisOnay(Istek is) {
        String[] t = is.bearer == null ? null : ssoTokenlari.get(is.bearer);
        if (t == null || !t[0].equals(is.duz))
            throw new Hata("Tek oturum açma doğrulanamadı");
        ssoTokenlari.remove(is.bearer);
        return uyeBilgisi(veri.kullanici(t[1]));
    }

    private static Map<String, String> form(String s) {
        Map<String, String> f = new HashMap<>();
        if (s != null && !s.isEmpty())
            for (String ciftler : s.split("&")) {
                String[] c = ciftler.split("=", 2);
                f.put(URLDecoder.decode(c[0], StandardCharsets.UTF_8), c.length > 1 ? URLDecoder.decode(c[1], StandardCharsets.UTF_8) : "");
            }
        return f;
    }

    private static String sayfa(String govde) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Kurumsal Giriş</title></head><body>" + govde + "</body></html>";
    }

    private void sso(HttpExchange ex, String yol, String govde) throws IOException {
        Map<String, String> f = form(ex.getRequestURI().getRawQuery());
        boolean post = ex.getRequestMethod().equals("POST");
        if (post)
            f.putAll(form(govde));
        String kontrol = f.getOrDefault("controlId", "");
        if (yol.equals("/sso/tamam")) {
            gonder(ex, 200, "text/html; charset=utf-8", sayfa("<p>Giriş tamamlandı, uygulamaya dönülüyor.</p>"));
            return;
        }
        if (yol.equals("/sso/cikis")) {
            gonder(ex, 200, "text/html; charset=utf-8", sayfa("<p>Oturumunuz kapatıldı.</p>"));
            return;
        }
        if (!yol.equals("/sso/giris")) {
            gonder(ex, 404, "text/plain", "Bulunamadı");
            return;
        }
        String mesaj = "";
        synchronized (this) {
            if (!ssoKontrolleri.contains(kontrol)) {
                gonder(ex, 400, "text/html; charset=utf-8", sayfa("<p>Geçersiz giriş isteği.</p>"));
                return;
            }
            if (post) {
                for (Veri.Kullanici k : veri.kullanicilar) {
                    if (k.KULLANICIADI.equalsIgnoreCase(f.getOrDefault("username", "").trim()) && k.SIFRE.equals(f.get("password"))) {
                        String t = rastgeleHex(16);
                        ssoKontrolleri.remove(kontrol);
                        ssoTokenlari.put(t, new String[] {kontrol, k.K_ID});
                        ex.getResponseHeaders().set("Location", accessUrl() + "/sso/tamam?ssoToken=" + t + "&controlId=" + kontrol);
                        ex.sendResponseHeaders(302, -1);
                        return;
                    }
                }
                mesaj = "<p>Kullanıcı adı veya şifre hatalı!</p>";
            }
        }
        gonder(ex, 200, "text/html; charset=utf-8", sayfa(mesaj + "<form method=\"post\" action=\"/sso/giris\">"
                + "<input id=\"username\" name=\"username\" placeholder=\"Kullanıcı adı\">"
                + "<input id=\"password\" name=\"password\" type=\"password\" placeholder=\"Şifre\">"
                + "<input type=\"hidden\" name=\"controlId\" value=\"" + kontrol + "\">"
                + "<button id=\"submit\" type=\"submit\">Giriş</button></form>"));
    }
}
