/*
 * Stands in for the EBYS server (the document-management back end the app talks to): its data.
 * Everything here is read from stubs/server/seed.json at every start and then changed in memory
 * by the requests. Field names are those of the seed file, and where they reach the app, those of
 * the app's own types.
 */
package stubs.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Veri {

    static final DateTimeFormatter GOSTERIM = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

    static class Uygulama {
        String baslik, versiyon, girisAnahtari, uygulamaKimligi, logo, yardim, paket;
        int tokenDakika, smsSaniye;
    }

    static class Birim {
        String H_ID, H_AD, KISAKOD, AMIR;
        List<Klasor> klasorler = new ArrayList<>();
    }

    static class Klasor {
        String BKL_ID, BKL_AD, BKL_UST_BKL_ID;
    }

    static class Kullanici {
        String K_ID, KULLANICIADI, SIFRE, ADISOYADI, UNVAN, TC, TELEFON, MAIL, MUSTERI_ID;
        String ONIZLEMEGELSINGELSIN, MOBILBEKLEYENISLERGELSIN, DIL, DilAktif, VEKALETTIPSECIMI, KisiyeOzelHavale;
        boolean ikinciFaktor;
        List<String> birimler = new ArrayList<>();
    }

    static class Belge {
        String B_ID, BT_ID, Konu, Gonderen, DosyaPlani, Kaydeden, H_ID, tarih, GonderiTipi, YaziRenk;
        int KurumSayisi, Dosyala = 1, OnIzlemeAcik = 1, eOnay, HavaleEtDosyala, HavaleEdebilir = 1, MailGonderebilir = 1;
        List<Onizleme> onizleme = new ArrayList<>();
        List<Ek> ekler = new ArrayList<>();
        List<Not> notlar = new ArrayList<>();
        List<String> ilgiler = new ArrayList<>();
        List<Dagitim> dagitim = new ArrayList<>();
        List<Akis> akis = new ArrayList<>();
    }

    /** One step of a document's flow: pending in K_ID's queue while bit is null. */
    static class Akis {
        String AKIS_ID, K_ID, H_ID, kimden, bas, bit, durum, BKL_ID, yapan;
        int ISLEM_TIPI, gorev;
        boolean okundu;
        transient Belge belge;
    }

    static class Not {
        String NOT_ID, K_ID, tarih, Konu, Aciklama, gorunurluk;
        List<Ek> ekler = new ArrayList<>();
    }

    static class Ek {
        String DS_ID, DosyaAdi, K_ID, tarih, Imzali, Aciklama, dosya;
    }

    static class Onizleme {
        String DS_ID, DOSYAADI, dosya;
        int IlkDosya;
    }

    static class Dagitim {
        String ADI;
    }

    static class Vekalet {
        String V_ID, veren, verenBirim, alanBirim, alan, bas, bit, neden, imzalayan;
        boolean sonlandi;
    }

    static class Bilgilendirme {
        String BHD_ID, Konu, Aciklama, K_ID, bas, bit;
    }

    static class Dil {
        String DIL_ID, DIL_AD;
        Map<String, String> ceviriler = new HashMap<>();
    }

    static class BelgeTipi {
        String BT_ID, BT_AD;
    }

    static class IslemTipi {
        int ISLEM_TIPI;
        String ISLEM, ADI;
    }

    static class GorevTipi {
        int ARGT_ID;
        String ARGT_AD;
    }

    static class Secenek {
        String ID, ADI;
    }

    static class VekaletTipi {
        String VTIP_ID, VTIP_AD;
    }

    Uygulama uygulama;
    List<Birim> birimler;
    List<Kullanici> kullanicilar;
    List<BelgeTipi> belgeTipleri;
    List<IslemTipi> islemTipleri;
    List<GorevTipi> gorevTipleri;
    List<Secenek> notGorunurlukleri;
    List<VekaletTipi> vekaletTipleri;
    List<Dil> diller;
    List<Bilgilendirme> bilgilendirmeler;
    List<Vekalet> vekaletler;
    List<Belge> belgeler;

    /** File contents by DS_ID (seeded files and uploaded voice notes). */
    transient Map<String, byte[]> dosyalar = new HashMap<>();
    /** E-mails sent from documents: {B_ID, address, K_ID, time}. */
    transient List<String[]> postalar = new ArrayList<>();
    transient byte[] logo, yardim;
    /** The app's package for the seeded version, served as its new-version download. */
    transient byte[] paket;
    private transient int sonId = 90000;

    static Veri yukle(Path klasor) throws IOException {
        Veri v = new Gson().fromJson(Files.readString(klasor.resolve("seed.json")), Veri.class);
        v.dosyalar = new HashMap<>();
        v.postalar = new ArrayList<>();
        v.sonId = 90000;
        v.logo = Files.readAllBytes(klasor.resolve(v.uygulama.logo));
        v.yardim = Files.readAllBytes(klasor.resolve(v.uygulama.yardim));
        v.paket = Files.readAllBytes(klasor.resolve(v.uygulama.paket));
        for (Belge b : v.belgeler) {
            b.tarih = mutlak(b.tarih);
            for (Akis a : b.akis) {
                a.bas = mutlak(a.bas);
                a.bit = mutlak(a.bit);
                a.belge = b;
            }
            for (Not n : b.notlar) {
                n.tarih = mutlak(n.tarih);
                v.ekleriYukle(klasor, n.ekler);
            }
            v.ekleriYukle(klasor, b.ekler);
            for (Onizleme o : b.onizleme)
                v.dosyalar.put(o.DS_ID, Files.readAllBytes(klasor.resolve(o.dosya)));
        }
        for (Vekalet x : v.vekaletler) {
            x.bas = mutlak(x.bas);
            x.bit = mutlak(x.bit);
        }
        for (Bilgilendirme x : v.bilgilendirmeler) {
            x.bas = mutlak(x.bas);
            x.bit = mutlak(x.bit);
        }
        return v;
    }

    /** A document's or a note's seeded attachments: their dates made absolute, their files read. */
    private void ekleriYukle(Path klasor, List<Ek> ekler) throws IOException {
        for (Ek e : ekler) {
            e.tarih = mutlak(e.tarih);
            dosyalar.put(e.DS_ID, Files.readAllBytes(klasor.resolve(e.dosya)));
        }
    }

    /**
     * "-2 09:15" (days from today, time) to an absolute date-time. Today's times are scaled into
     * the part of the day already past, so that nothing seeded for today lies in the future.
     */
    static String mutlak(String goreli) {
        if (goreli == null)
            return null;
        String[] p = goreli.trim().split(" ");
        int gun = Integer.parseInt(p[0]);
        LocalTime saat = LocalTime.parse(p[1]);
        if (gun == 0) {
            LocalDateTime simdi = LocalDateTime.now();
            long gecen = ChronoUnit.SECONDS.between(simdi.toLocalDate().atStartOfDay(), simdi);
            return simdi.toLocalDate().atStartOfDay().plusSeconds(gecen * saat.toSecondOfDay() / 86400).toString();
        }
        return LocalDate.now().plusDays(gun).atTime(saat).toString();
    }

    static LocalDateTime zaman(String s) {
        return s == null ? null : LocalDateTime.parse(s);
    }

    static String simdi() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    static String goster(String s) {
        return s == null ? "" : zaman(s).format(GOSTERIM);
    }

    String yeniId() {
        return String.valueOf(++sonId);
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    Kullanici kullanici(String K_ID) {
        for (Kullanici k : kullanicilar)
            if (k.K_ID.equals(K_ID))
                return k;
        return null;
    }

    String adi(String K_ID) {
        Kullanici k = kullanici(K_ID);
        return k == null ? "" : k.ADISOYADI;
    }

    Birim birim(String H_ID) {
        for (Birim b : birimler)
            if (b.H_ID.equals(H_ID))
                return b;
        return null;
    }

    Klasor klasor(String BKL_ID) {
        for (Birim b : birimler)
            for (Klasor k : b.klasorler)
                if (k.BKL_ID.equals(BKL_ID))
                    return k;
        return null;
    }

    Belge belge(String B_ID) {
        for (Belge b : belgeler)
            if (b.B_ID.equals(B_ID))
                return b;
        return null;
    }

    String belgeTipiAdi(String BT_ID) {
        for (BelgeTipi t : belgeTipleri)
            if (t.BT_ID.equals(BT_ID))
                return t.BT_AD;
        return "";
    }

    IslemTipi islemTipi(int ISLEM_TIPI) {
        for (IslemTipi t : islemTipleri)
            if (t.ISLEM_TIPI == ISLEM_TIPI)
                return t;
        return null;
    }

    /** The first ISLEM_TIPI of a pending-work kind (havale, imza, iade). */
    int islemTipiNo(String islem) {
        for (IslemTipi t : islemTipleri)
            if (t.ISLEM.equals(islem))
                return t.ISLEM_TIPI;
        return 0;
    }

    String gorevAdi(int ARGT_ID) {
        for (GorevTipi g : gorevTipleri)
            if (g.ARGT_ID == ARGT_ID)
                return g.ARGT_AD;
        return "";
    }

    Dil dil(String DIL_ID) {
        for (Dil d : diller)
            if (d.DIL_ID.equals(DIL_ID))
                return d;
        return null;
    }
}
