/*
 * Stands in for the EBYS server (the document-management back end the app talks to): its
 * institution side. Units and people, folders, proxies (vekalet), the people a document can be
 * transferred to, languages and notifications, and whose work a request acts on.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonElement;

import stubs.server.EbysServer.Hata;
import stubs.server.EbysServer.Istek;

import static stubs.server.Veri.m;

class Kurum {

    static final Locale TR = new Locale("tr", "TR");
    private static final DateTimeFormatter VEKALET_TARIHI = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** Whose work a request acts on (the signed-in user or a proxy's giver), and in which unit only, if any. */
    record Kimlik(Veri.Kullanici kisi, String birim) {
    }

    private final Veri veri;

    Kurum(Veri veri) {
        this.veri = veri;
    }

    /**
     * Reads a user id as the app sends it: K_ID, or a unit's BRM_H_ID, optionally followed by
     * "*" and the K_ID of a proxy's giver; or the giver's K_ID alone.
     */
    Kimlik kimlik(Istek is, String deger) {
        Veri.Kullanici oturan = is.oturum.kullanici;
        String[] parca = deger.split("\\*");
        String temel = parca[0];
        boolean kendi = temel.equals(oturan.K_ID) || oturan.birimler.contains(temel);
        if (parca.length > 1 && kendi) {
            Veri.Vekalet v = etkinVekalet(parca[1], oturan.K_ID);
            return new Kimlik(veri.kullanici(v.veren), v.verenBirim);
        }
        if (kendi)
            return new Kimlik(oturan, oturan.birimler.contains(temel) ? temel : null);
        Veri.Vekalet v = etkinVekalet(temel, oturan.K_ID);
        return new Kimlik(veri.kullanici(v.veren), v.verenBirim);
    }

    Veri.Kullanici kisi(Istek is) {
        return kimlik(is, is.p(0)).kisi();
    }

    static boolean etkin(Veri.Vekalet v) {
        LocalDateTime simdi = LocalDateTime.now();
        return !v.sonlandi && !simdi.isBefore(Veri.zaman(v.bas)) && !simdi.isAfter(Veri.zaman(v.bit));
    }

    private Veri.Vekalet etkinVekalet(String veren, String alan) {
        for (Veri.Vekalet v : veri.vekaletler)
            if (v.veren.equals(veren) && v.alan.equals(alan) && etkin(v))
                return v;
        throw new Hata("Bu kullanıcı adına işlem yapma yetkiniz bulunmamaktadır");
    }

    Veri.Birim birim(String H_ID) {
        Veri.Birim b = veri.birim(H_ID);
        if (b == null)
            throw new Hata("Birim bulunamadı");
        return b;
    }

    private String amirliAd(Veri.Birim b) {
        return b.H_AD + " - " + veri.adi(b.AMIR);
    }

    // ---- Units, folders and people

    Object kullaniciBirimleriCombo(Istek is) {
        List<Object> l = new ArrayList<>();
        for (String h : kisi(is).birimler)
            l.add(m("BRM_H_ID", h, "BRM_KISAKOD", veri.birim(h).KISAKOD));
        return l;
    }

    Object kullaniciBirimleri(Istek is) {
        List<Object> l = new ArrayList<>();
        for (String h : kisi(is).birimler)
            l.add(m("H_ID", h, "H_AD", veri.birim(h).H_AD));
        return m("Birim", l);
    }

    Object tumBirimler() {
        List<Object> l = new ArrayList<>();
        for (Veri.Birim b : veri.birimler)
            l.add(m("H_ID", b.H_ID, "AMIRLIBIRIMADI", amirliAd(b)));
        return m("Birim", l);
    }

    Object birimKlasorleri(Istek is) {
        Veri.Kullanici k = kisi(is);
        if (!k.birimler.contains(is.p(1)))
            throw new Hata("Birim bulunamadı");
        return m("BirimKlasorleriGetir", birim(is.p(1)).klasorler);
    }

    private List<Veri.Kullanici> birimPersoneli(String H_ID, Veri.Kullanici haric) {
        birim(H_ID);
        List<Veri.Kullanici> l = new ArrayList<>();
        for (Veri.Kullanici k : veri.kullanicilar)
            if (k.birimler.contains(H_ID) && k != haric)
                l.add(k);
        return l;
    }

    Object birimPersonelleri(Istek is) {
        List<Object> l = new ArrayList<>();
        String H_ID = is.p(1);
        for (Veri.Kullanici k : birimPersoneli(H_ID, kisi(is)))
            l.add(m("K_ID", k.K_ID, "K_ADISOYADI", k.ADISOYADI, "AMIR", k.K_ID.equals(veri.birim(H_ID).AMIR) ? 1 : 0));
        return m("Kullanici", l);
    }

    Object havaleBirimleri(Istek is) {
        kisi(is);
        List<Object> l = new ArrayList<>();
        for (Veri.Birim b : veri.birimler)
            l.add(m("H_ID", b.H_ID, "BirimKod", b.H_AD, "SorumluAdi", veri.adi(b.AMIR)));
        return m("HavaleBirimListesi", l);
    }

    Object havalePersonelleri(Istek is) {
        List<Object> l = new ArrayList<>();
        String H_ID = is.p(1);
        for (Veri.Kullanici k : birimPersoneli(H_ID, kisi(is)))
            l.add(m("H_ID", H_ID, "K_ID", k.K_ID, "BirimKod", veri.birim(H_ID).H_AD, "SorumluAdi", k.ADISOYADI));
        return m("HavalePersonelListesi", l);
    }

    private List<Object> kisiler(List<Veri.Kullanici> liste, String H_ID) {
        List<Object> l = new ArrayList<>();
        for (Veri.Kullanici k : liste) {
            String h = H_ID != null ? H_ID : k.birimler.get(0);
            l.add(m("H_ID", h, "K_ID", k.K_ID, "BirimKod", veri.birim(h).H_AD, "K_ADISOYADI", k.ADISOYADI));
        }
        return l;
    }

    Object personelleriGetir(Istek is) {
        Veri.Kullanici ben = kisi(is);
        String aranan = is.p(1).trim().toLowerCase(TR);
        List<Veri.Kullanici> l = new ArrayList<>();
        for (Veri.Kullanici k : veri.kullanicilar)
            if (k != ben && k.ADISOYADI.toLowerCase(TR).contains(aranan))
                l.add(k);
        return m("Kullanici", kisiler(l, null));
    }

    private Veri.Kullanici ozelHavaleYetkisi(Istek is) {
        Veri.Kullanici k = kisi(is);
        if (!"1".equals(k.KisiyeOzelHavale))
            throw new Hata("Kişiye özel havale yetkiniz bulunmamaktadır");
        if (veri.belge(is.p(1)) == null)
            throw new Hata("Belge bulunamadı");
        return k;
    }

    Object ozelHavaleBirimleri(Istek is) {
        ozelHavaleYetkisi(is);
        List<Object> l = new ArrayList<>();
        for (Veri.Birim b : veri.birimler)
            l.add(m("H_ID", b.H_ID, "AMIRLI_H_AD", amirliAd(b)));
        return m("Code", 1000, "BirimListesi", l);
    }

    Object ozelHavaleKullanicilari(Istek is) {
        Veri.Kullanici k = ozelHavaleYetkisi(is);
        return m("Code", 1000, "KullaniciListesi", kisiler(birimPersoneli(is.p(3), k), is.p(3)));
    }

    // ---- Proxies (vekalet)

    Object vekaletBilgileri(Istek is) {
        Veri.Kullanici k = kisi(is);
        List<Object> l = new ArrayList<>();
        List<String> verenler = new ArrayList<>();
        for (Veri.Vekalet v : veri.vekaletler)
            if (v.alan.equals(k.K_ID) && etkin(v) && !verenler.contains(v.veren)) {
                verenler.add(v.veren);
                l.add(m("K_ID", v.veren, "K_ADISOYADI", veri.adi(v.veren)));
            }
        return m("VekaletBilgileri", l);
    }

    Object vekaletImzaListesi(Istek is) {
        Veri.Kullanici k = kisi(is);
        List<Object> l = new ArrayList<>();
        for (Veri.Birim b : veri.birimler)
            if (b.AMIR != null && !b.AMIR.equals(k.K_ID))
                l.add(m("H_ID", b.H_ID, "H_AD_AMIRLI", amirliAd(b)));
        return m("ImzaMakami", l);
    }

    private static LocalDateTime vekaletTarihi(String s) {
        try {
            return LocalDateTime.parse(s);
        } catch (RuntimeException e) {
            throw new Hata("Lütfen vekalet başlangıç ve bitiş tarihlerini giriniz");
        }
    }

    /** [M, giving unit, receiving unit, receiver K_ID, start, end, b64(reason), signer unit or "", device id] */
    Object vekaletKaydet(Istek is) {
        Veri.Kullanici veren = kisi(is);
        if (!veren.birimler.contains(is.p(1)))
            throw new Hata("Vekalet bırakılacak birim seçiniz");
        birim(is.p(2));
        Veri.Kullanici alan = veri.kullanici(is.p(3));
        if (alan == null || !alan.birimler.contains(is.p(2)))
            throw new Hata("Vekalet bırakılacak personeli seçiniz");
        if (alan == veren)
            throw new Hata("Kendinize vekalet bırakamazsınız");
        LocalDateTime bas = vekaletTarihi(is.p(4)), bit = vekaletTarihi(is.p(5));
        if (!bit.isAfter(bas))
            throw new Hata("Bitiş tarihi başlangıç tarihinden sonra olmalıdır");
        if (!is.p(7).isEmpty())
            birim(is.p(7));
        for (Veri.Vekalet v : veri.vekaletler)
            if (v.veren.equals(veren.K_ID) && v.verenBirim.equals(is.p(1)) && !v.sonlandi
                    && bas.isBefore(Veri.zaman(v.bit)) && bit.isAfter(Veri.zaman(v.bas)))
                throw new Hata("Bu tarihler arasında bıraktığınız bir vekalet bulunmaktadır");
        Veri.Vekalet v = new Veri.Vekalet();
        v.V_ID = veri.yeniId();
        v.veren = veren.K_ID;
        v.verenBirim = is.p(1);
        v.alanBirim = is.p(2);
        v.alan = alan.K_ID;
        v.bas = bas.toString();
        v.bit = bit.toString();
        try {
            v.neden = new String(Base64.getDecoder().decode(is.p(6)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Hata("Vekalet nedeni okunamadı");
        }
        v.imzalayan = is.p(7).isEmpty() ? null : is.p(7);
        veri.vekaletler.add(v);
        return null;
    }

    Object vekaletListele(Istek is) {
        Veri.Kullanici k = kisi(is);
        List<Object> l = new ArrayList<>();
        for (int i = veri.vekaletler.size() - 1; i >= 0; i--) {
            Veri.Vekalet v = veri.vekaletler.get(i);
            if (v.veren.equals(k.K_ID)) {
                boolean suruyor = !v.sonlandi && LocalDateTime.now().isBefore(Veri.zaman(v.bit));
                l.add(m("V_ID", v.V_ID, "H_AD", veri.birim(v.verenBirim).H_AD, "ALAN_K_ADISOYADI", veri.adi(v.alan),
                        "V_BASTAR", Veri.zaman(v.bas).format(VEKALET_TARIHI), "V_BITTAR", Veri.zaman(v.bit).format(VEKALET_TARIHI),
                        "SONLANDIR", suruyor ? 1 : 0));
            }
        }
        return m("Vekaletler", l);
    }

    Object vekaletSonlandir(Istek is) {
        Veri.Kullanici k = kisi(is);
        for (Veri.Vekalet v : veri.vekaletler) {
            if (v.V_ID.equals(is.p(1)) && v.veren.equals(k.K_ID) && !v.sonlandi) {
                v.sonlandi = true;
                if (LocalDateTime.now().isBefore(Veri.zaman(v.bit)))
                    v.bit = Veri.simdi();
                return null;
            }
        }
        throw new Hata("Sonlandırılacak vekalet bulunamadı");
    }

    // ---- Notifications and languages

    Object bilgilendirmeler() {
        List<Object> l = new ArrayList<>();
        LocalDateTime simdi = LocalDateTime.now();
        for (Veri.Bilgilendirme b : veri.bilgilendirmeler)
            if (!simdi.isBefore(Veri.zaman(b.bas)) && !simdi.isAfter(Veri.zaman(b.bit)))
                l.add(m("BHD_ID", b.BHD_ID, "BHD_KONU", b.Konu, "KAYDEDEN_ADISOYADI", veri.adi(b.K_ID)));
        return l;
    }

    Object bilgilendirme(Istek is) {
        for (Veri.Bilgilendirme b : veri.bilgilendirmeler)
            if (b.BHD_ID.equals(is.p(1)))
                return m("Konu", b.Konu, "Aciklama", b.Aciklama, "BaslamaTarihi", Veri.goster(b.bas), "BitisTarihi", Veri.goster(b.bit));
        throw new Hata("Bilgilendirme bulunamadı");
    }

    Object dilListesi() {
        List<Object> l = new ArrayList<>();
        for (Veri.Dil d : veri.diller)
            l.add(m("DIL_ID", d.DIL_ID, "DIL_AD", d.DIL_AD));
        return l;
    }

    private Veri.Dil dil(String DIL_ID) {
        Veri.Dil d = veri.dil(DIL_ID);
        if (d == null)
            throw new Hata("Dil bulunamadı");
        return d;
    }

    /** [M, DIL] + body DilIcerik [{Turkce, Yabanci}]: each word with its translation (the word itself if none). */
    Object dilBilgisi(Istek is) {
        Veri.Dil d = dil(is.p(1));
        List<Object> l = new ArrayList<>();
        if (is.govde.has("DilIcerik") && is.govde.get("DilIcerik").isJsonArray())
            for (JsonElement e : is.govde.getAsJsonArray("DilIcerik")) {
                String turkce = e.getAsJsonObject().get("Turkce").getAsString();
                l.add(m("Turkce", turkce, "Yabanci", d.ceviriler.getOrDefault(turkce, turkce)));
            }
        return l;
    }

    /** Stores the signed-in user's language, returned by the next sign-in. */
    Object dilBilgisiGuncelle(Istek is) {
        is.oturum.kullanici.DIL = dil(is.p(1)).DIL_ID;
        return null;
    }
}
