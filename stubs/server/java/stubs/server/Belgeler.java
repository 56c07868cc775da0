/*
 * Stands in for the EBYS server (the document-management back end the app talks to): its
 * documents. Pending work and tracking lists are read from each document's flow steps (Akis);
 * approving, returning, transferring and filing close the user's pending step and open the next
 * ones, so every list, count and statistic follows.
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import stubs.server.EbysServer.Hata;
import stubs.server.EbysServer.Istek;
import stubs.server.Kurum.Kimlik;
import tr.com.elrilia.utilities.Security;

import static stubs.server.Veri.m;

class Belgeler {

    static final String HAVALE_EDILDI = "Havale Edildi", IADE_EDILDI = "İade Edildi", ONAYLANDI = "Onaylandı",
            KONTROL_EDILDI = "Kontrol Edildi", DOSYALANDI = "Dosyalandı";
    /** BelgeTakip types and the "filed from mobile" list, with their titles for the statistics. */
    private static final Map<String, String> TAKIP = new LinkedHashMap<>();
    private static final int SAYFA = 20;

    static {
        TAKIP.put("20", "Havale Ettiklerim");
        TAKIP.put("5", "İade Ettiklerim");
        TAKIP.put("8", "Onayladığım Belgeler");
        TAKIP.put("4", "Onaylanmış Belgeler");
        TAKIP.put("6", "Onay Bekleyen Belgeler");
        TAKIP.put("9", "Posta Bekleyen Belgeler");
        TAKIP.put("klasor", "Mobilden Dosyaladıklarım");
    }

    /** A document in a list, by the step that puts it there and that step's date. */
    record Kayit(Veri.Belge b, Veri.Akis a, String tarih) {
    }

    /** An e-signature approval waiting for its signed data: the step and whose work it is. */
    private record EOnay(Veri.Akis a, String K_ID) {
    }

    private final Veri veri;
    private final Kurum kurum;
    private final Map<String, EOnay> eOnaylar = new HashMap<>();

    Belgeler(Veri veri, Kurum kurum) {
        this.veri = veri;
        this.kurum = kurum;
    }

    Veri.Belge belge(String B_ID) {
        Veri.Belge b = veri.belge(B_ID);
        if (b == null)
            throw new Hata("Belge bulunamadı");
        return b;
    }

    private String islem(Veri.Akis a) {
        Veri.IslemTipi t = veri.islemTipi(a.ISLEM_TIPI);
        return t == null ? "" : t.ISLEM;
    }

    // ---- Lists

    private List<Kayit> bekleyen(Kimlik k) {
        List<Kayit> l = new ArrayList<>();
        for (Veri.Belge b : veri.belgeler)
            for (Veri.Akis a : b.akis)
                if (a.bit == null && a.K_ID.equals(k.kisi().K_ID) && (k.birim() == null || k.birim().equals(a.H_ID)))
                    l.add(new Kayit(b, a, a.bas));
        return l;
    }

    /** A tracking list (BelgeTakip type or "klasor"), newest first. */
    private List<Kayit> takip(Kimlik k, String tip) {
        String K_ID = k.kisi().K_ID;
        List<Kayit> l = new ArrayList<>();
        for (Veri.Belge b : veri.belgeler) {
            for (Veri.Akis a : b.akis) {
                boolean benim = K_ID.equals(a.K_ID) && (k.birim() == null || k.birim().equals(a.H_ID));
                boolean sahibi = K_ID.equals(b.Kaydeden);
                boolean sec = switch (tip) {
                    case "20" -> benim && HAVALE_EDILDI.equals(a.durum);
                    case "5" -> benim && IADE_EDILDI.equals(a.durum);
                    case "8" -> benim && (ONAYLANDI.equals(a.durum) || KONTROL_EDILDI.equals(a.durum));
                    case "4" -> sahibi && ONAYLANDI.equals(a.durum);
                    case "6" -> sahibi && a.bit == null && islem(a).equals("imza");
                    case "9" -> sahibi && ONAYLANDI.equals(a.durum) && "Posta".equals(b.GonderiTipi);
                    case "klasor" -> benim && (DOSYALANDI.equals(a.durum) || a.BKL_ID != null);
                    default -> throw new Hata("Geçersiz belge takip tipi");
                };
                if (sec)
                    l.add(new Kayit(b, a, a.bit != null ? a.bit : a.bas));
            }
        }
        l.sort(Comparator.comparing(Kayit::tarih).reversed());
        return l;
    }

    private Map<String, Object> satir(Kayit r, boolean okundu) {
        Veri.Belge b = r.b();
        String tarih = Veri.goster(r.tarih());
        String tip = veri.belgeTipiAdi(b.BT_ID);
        String havaleTipi = r.a().BKL_ID != null && !HAVALE_EDILDI.equals(r.a().durum)
                ? veri.klasor(r.a().BKL_ID).BKL_AD : veri.gorevAdi(r.a().gorev);
        return m("B_ID", b.B_ID, "AKIS_ID", r.a().AKIS_ID, "BelgeTipi", tip, "ADI", tip, "HavaleTarihi", tarih,
                "HavaleTipi", havaleTipi, "Konu", b.Konu, "KurumSayisi", b.KurumSayisi,
                "IslemDurum", okundu || r.a().okundu ? 1 : 0, "YaziRenk", b.YaziRenk != null ? b.YaziRenk : "",
                "ArkaRenk", "");
    }

    private List<Object> satirlar(List<Kayit> l, boolean okundu) {
        List<Object> r = new ArrayList<>();
        for (Kayit k : l)
            r.add(satir(k, okundu));
        return r;
    }

    private static <T> List<T> sayfa(List<T> l, String sayfa) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(sayfa.trim()));
        } catch (NumberFormatException e) {
            n = 1;
        }
        return l.subList(Math.min(l.size(), (n - 1) * SAYFA), Math.min(l.size(), n * SAYFA));
    }

    /** dd.MM.yyyy start and end days, both included. */
    private static boolean aralikta(String tarih, String bas, String bit) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        LocalDate gun = Veri.zaman(tarih).toLocalDate();
        try {
            return !gun.isBefore(LocalDate.parse(bas.trim(), f)) && !gun.isAfter(LocalDate.parse(bit.trim(), f));
        } catch (RuntimeException e) {
            throw new Hata("Tarihler gg.aa.yyyy biçiminde olmalıdır");
        }
    }

    Object istatistik(Istek is) {
        Kimlik k = kurum.kimlik(is, is.p(0));
        List<Object> bekleyenler = new ArrayList<>();
        List<Kayit> bekleyen = bekleyen(k);
        for (Veri.IslemTipi t : veri.islemTipleri)
            bekleyenler.add(m("ADI", t.ADI, "SAYI", bekleyen.stream().filter(r -> r.a().ISLEM_TIPI == t.ISLEM_TIPI).count()));
        List<Object> takipler = new ArrayList<>();
        for (Map.Entry<String, String> t : TAKIP.entrySet())
            takipler.add(m("ADI", t.getValue(), "SAYI", takip(k, t.getKey()).size()));
        return m("Bekleyen İşlerim", bekleyenler, "Belge Takip", takipler);
    }

    /** [U] for BekleyenIsler, [giver K_ID] for VekaletenBekleyenIsler: pending work counted per kind. */
    Object bekleyenIsler(Istek is) {
        List<Kayit> bekleyen = bekleyen(kurum.kimlik(is, is.p(0)));
        List<Object> l = new ArrayList<>();
        for (Veri.IslemTipi t : veri.islemTipleri) {
            long sayi = bekleyen.stream().filter(r -> r.a().ISLEM_TIPI == t.ISLEM_TIPI).count();
            if (sayi > 0)
                l.add(m("ISLEM", t.ISLEM, "ADI", t.ADI, "SAYI", sayi, "ISLEM_TIPI", t.ISLEM_TIPI));
        }
        return m("BekleyenIsler", l);
    }

    /** [U, ProcessType]: the pending documents of one kind, newest first. */
    Object islemListesi(Istek is, String islem, String anahtar) {
        List<Kayit> l = new ArrayList<>();
        for (Kayit r : bekleyen(kurum.kimlik(is, is.p(0))))
            if (islem(r.a()).equals(islem) && (is.p(1).isEmpty() || String.valueOf(r.a().ISLEM_TIPI).equals(is.p(1).trim())))
                l.add(r);
        l.sort(Comparator.comparing(Kayit::tarih).reversed());
        return m(anahtar, satirlar(l, false));
    }

    /** [M, type, start, end, page] */
    Object belgeTakip(Istek is) {
        List<Kayit> l = new ArrayList<>();
        for (Kayit r : takip(kurum.kimlik(is, is.p(0)), is.p(1)))
            if (aralikta(r.tarih(), is.p(2), is.p(3)))
                l.add(r);
        return m("BelgeTakip", satirlar(sayfa(l, is.p(4)), true));
    }

    /** [U, page]: documents filed from mobile. */
    Object belgeKlasor(Istek is) {
        return m("BelgeKlasor", satirlar(sayfa(takip(kurum.kimlik(is, is.p(0)), "klasor"), is.p(1)), true));
    }

    private boolean gorebilir(Kimlik k, Veri.Belge b) {
        String K_ID = k.kisi().K_ID;
        if (K_ID.equals(b.Kaydeden) || (k.birim() != null ? k.birim().equals(b.H_ID) : k.kisi().birimler.contains(b.H_ID)))
            return true;
        for (Veri.Akis a : b.akis)
            if (K_ID.equals(a.K_ID) || K_ID.equals(a.kimden))
                return true;
        return false;
    }

    /** [U, page, start, end, BT_ID, b64(subject), institution number] */
    Object belgeArama(Istek is) {
        Kimlik k = kurum.kimlik(is, is.p(0));
        String konu;
        try {
            konu = new String(Base64.getDecoder().decode(is.p(5)), StandardCharsets.UTF_8).trim().toLowerCase(Kurum.TR);
        } catch (IllegalArgumentException e) {
            throw new Hata("Konu okunamadı");
        }
        String sayi = is.p(6).trim();
        List<Kayit> l = new ArrayList<>();
        for (Veri.Belge b : veri.belgeler) {
            if (gorebilir(k, b) && aralikta(b.tarih, is.p(2), is.p(3))
                    && (is.p(4).isEmpty() || is.p(4).equals(b.BT_ID))
                    && b.Konu.toLowerCase(Kurum.TR).contains(konu)
                    && (sayi.isEmpty() || sayi.equals(String.valueOf(b.KurumSayisi)))) {
                Veri.Akis son = b.akis.get(b.akis.size() - 1);
                for (Veri.Akis a : b.akis)
                    if (a.K_ID.equals(k.kisi().K_ID))
                        son = a;
                l.add(new Kayit(b, son, b.tarih));
            }
        }
        l.sort(Comparator.comparing(Kayit::tarih).reversed());
        return m("BelgeArama", satirlar(sayfa(l, is.p(1)), true));
    }

    // ---- A document's details

    private Veri.Akis akis(Veri.Belge b, String AKIS_ID) {
        for (Veri.Akis a : b.akis)
            if (a.AKIS_ID.equals(AKIS_ID))
                return a;
        return null;
    }

    private String sonAkis(Veri.Belge b) {
        return b.akis.isEmpty() ? "" : b.akis.get(b.akis.size() - 1).AKIS_ID;
    }

    /** [A, B_ID, AKIS_ID, (ILGI)]: the document's information; opening a pending one marks it read. */
    Object belgeBilgisi(Istek is) {
        Kimlik k = kurum.kimlik(is, is.p(0));
        Veri.Belge b = belge(is.p(1));
        Veri.Akis a = akis(b, is.p(2));
        if (a != null && a.bit == null && a.K_ID.equals(k.kisi().K_ID))
            a.okundu = true;
        StringBuilder ilgi = new StringBuilder();
        char harf = 'a';
        for (String B_ID : b.ilgiler) {
            Veri.Belge i = veri.belge(B_ID);
            if (i != null)
                ilgi.append(ilgi.length() > 0 ? " " : "").append(harf++).append(") ").append(Veri.goster(i.tarih), 0, 10)
                        .append(" tarihli ve ").append(i.KurumSayisi).append(" sayılı yazı.");
        }
        return m("BelgeID", Integer.parseInt(b.B_ID), "Tipi", veri.belgeTipiAdi(b.BT_ID), "KurumSayisi", b.KurumSayisi,
                "UzerindekiTarih", Veri.goster(b.tarih), "Gonderen", b.Gonderen, "Konusu", b.Konu, "DosyaPlani", b.DosyaPlani,
                "KaydedenKullanici", veri.adi(b.Kaydeden), "KayitTarihi", Veri.goster(b.tarih),
                "ILGI", ilgi.length() > 0 ? ilgi.toString() : null, "GonderiTipi", b.GonderiTipi, "Dosyala", b.Dosyala,
                "OnIzlemeAcik", b.OnIzlemeAcik, "eOnay", b.eOnay, "HavaleEtDosyala", b.HavaleEtDosyala,
                "VekaletSuresiIslemKapali", 0, "HavaleEdebilir", b.HavaleEdebilir, "MailGonderebilir", b.MailGonderebilir);
    }

    private Map<String, Object> ekSatiri(Veri.Ek e) {
        return m("DS_ID", e.DS_ID, "DosyaAdi", e.DosyaAdi, "Kaydeden", veri.adi(e.K_ID), "KayitTarihi", Veri.goster(e.tarih),
                "Imzali", e.Imzali, "Aciklama", e.Aciklama);
    }

    private static List<Object> renkli(List<?> l) {
        List<Object> r = new ArrayList<>();
        r.add(m("renkli", l.isEmpty() ? 0 : 1));
        return r;
    }

    /** [A, B_ID, AKIS_ID]: the notes this user may see (1 everyone, 2 the writer's units, 3 the writer). */
    Object notlar(Istek is) {
        Veri.Kullanici k = kurum.kimlik(is, is.p(0)).kisi();
        Veri.Kullanici oturan = is.oturum.kullanici;
        List<Object> l = new ArrayList<>();
        for (Veri.Not n : belge(is.p(1)).notlar) {
            Veri.Kullanici yazan = veri.kullanici(n.K_ID);
            boolean gorur = n.K_ID.equals(k.K_ID) || n.K_ID.equals(oturan.K_ID) || n.gorunurluk.equals("1")
                    || (n.gorunurluk.equals("2") && yazan.birimler.stream().anyMatch(k.birimler::contains));
            if (gorur)
                l.add(m("NOT_ID", n.NOT_ID, "KayitTarihi", Veri.goster(n.tarih), "Kaydeden", yazan.ADISOYADI, "Konu", n.Konu,
                        "Aciklama", n.Aciklama, "Ek", n.ekler.isEmpty() ? "" : n.ekler.size() + " Ek"));
        }
        return m("Notlar", l, "NotVar", renkli(l));
    }

    Object ekler(Istek is) {
        kurum.kimlik(is, is.p(0));
        List<Object> l = new ArrayList<>();
        for (Veri.Ek e : belge(is.p(1)).ekler)
            l.add(ekSatiri(e));
        return m("Ekler", l, "EkVar", renkli(l));
    }

    Object notEkleri(Istek is) {
        for (Veri.Belge b : veri.belgeler)
            for (Veri.Not n : b.notlar)
                if (n.NOT_ID.equals(is.p(1))) {
                    List<Object> l = new ArrayList<>();
                    for (Veri.Ek e : n.ekler)
                        l.add(ekSatiri(e));
                    return m("Ekler", l);
                }
        throw new Hata("Not bulunamadı");
    }

    Object onizleme(Istek is) {
        List<Object> l = new ArrayList<>();
        for (Veri.Onizleme o : belge(is.p(1)).onizleme)
            l.add(m("DS_ID", o.DS_ID, "DOSYAADI", o.DOSYAADI, "IlkDosya", o.IlkDosya));
        return m("OnIzlemeDosyaBilgisi", l);
    }

    Object ilgiListesi(Istek is) {
        List<Object> l = new ArrayList<>();
        for (String B_ID : belge(is.p(1)).ilgiler) {
            Veri.Belge i = veri.belge(B_ID);
            if (i != null)
                l.add(m("B_ID", i.B_ID, "AKIS_ID", sonAkis(i), "Tipi", veri.belgeTipiAdi(i.BT_ID),
                        "UzerindekiTarih", Veri.goster(i.tarih), "KurumSayisi", String.valueOf(i.KurumSayisi), "Konu", i.Konu));
        }
        return m("IlgiListesi", l);
    }

    Object rota(Istek is) {
        List<Veri.Akis> adimlar = new ArrayList<>(belge(is.p(1)).akis);
        adimlar.sort(Comparator.comparing(a -> a.bas));
        List<Object> l = new ArrayList<>();
        for (Veri.Akis a : adimlar)
            l.add(m("Durum", a.durum != null ? a.durum : "İşlem Bekliyor", "IslemiYapan", a.yapan != null ? veri.adi(a.yapan)
                    : a.bit != null ? veri.adi(a.K_ID) : "", "AkisBasTar", Veri.goster(a.bas), "AkisBitTar", Veri.goster(a.bit),
                    "SorumluPersonel", veri.adi(a.K_ID), "Havale", veri.gorevAdi(a.gorev),
                    "HavaleEden", a.kimden != null ? veri.adi(a.kimden) : ""));
        return m("RotaBilgisi", l);
    }

    private Veri.Ek ek(String DS_ID) {
        for (Veri.Belge b : veri.belgeler)
            for (Veri.Ek e : b.ekler)
                if (e.DS_ID.equals(DS_ID))
                    return e;
        return null;
    }

    Object dosyaGoster(Istek is) {
        byte[] d = veri.dosyalar.get(is.p(1));
        if (d == null)
            throw new Hata("Dosya bulunamadı");
        return Base64.getEncoder().encodeToString(d);
    }

    /**
     * [M, DS_ID]: opens the e-correspondence package, checks its parts and verifies its CAdES
     * signature, detached over the part its summary references, with the signer's certificate.
     */
    Object eypDogrula(Istek is) {
        Veri.Ek e = ek(is.p(1));
        if (e == null || !e.DosyaAdi.toLowerCase(Kurum.TR).endsWith(".eyp"))
            throw new Hata("Dosya bir e-Yazışma paketi değildir");
        Map<String, byte[]> parcalar = new LinkedHashMap<>();
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(veri.dosyalar.get(e.DS_ID)))) {
            for (ZipEntry g = z.getNextEntry(); g != null; g = z.getNextEntry())
                parcalar.put(g.getName(), z.readAllBytes());
        } catch (IOException ex) {
            parcalar.clear();
        }
        String[][] bilesenler = {{"Üst Yazı", "UstYazi/"}, {"Paket Özeti", "PaketOzeti/"}, {"İmza", "Imzalar/"}};
        List<Object> kontrol = new ArrayList<>();
        List<String> eksik = new ArrayList<>();
        for (String[] b : bilesenler) {
            boolean var = parcalar.keySet().stream().anyMatch(p -> p.startsWith(b[1]));
            if (!var)
                eksik.add(b[0]);
            kontrol.add(m("Bilesen", b[0], "Gecerlilik", var ? "Geçerli" : "Geçersiz", "Aciklama", var ? "Bileşen pakette bulundu" : "Bileşen pakette yok"));
        }
        kontrol.add(0, m("Bilesen", "e-Yazışma Paketi", "Gecerlilik", eksik.isEmpty() ? "Geçerli" : "Geçersiz",
                "Aciklama", eksik.isEmpty() ? parcalar.size() + " parça incelendi" : "Eksik bileşen: " + String.join(", ", eksik)));
        String imza = parcalar.keySet().stream().filter(p -> p.startsWith("Imzalar/")).findFirst().orElse(null);
        String sahibi = "", saglayici = "", tarihi = "", gecerlilik = imza == null ? "İmza bulunamadı" : "Geçersiz: imza okunamadı";
        if (imza != null)
            try {
                String ozet = new String(parcalar.getOrDefault("PaketOzeti/PaketOzeti.xml", new byte[0]), StandardCharsets.UTF_8);
                byte[] icerik = parcalar.get(ozet.replaceAll("(?s).*<Reference URI=\"/([^\"]*)\".*", "$1"));
                CMSSignedData s = new CMSSignedData(new CMSProcessableByteArray(icerik), parcalar.get(imza));
                SignerInformation si = s.getSignerInfos().iterator().next();
                X509CertificateHolder c = (X509CertificateHolder) s.getCertificates().getMatches(si.getSID()).iterator().next();
                sahibi = ad(c.getSubject());
                saglayici = ad(c.getIssuer());
                Date t = Time.getInstance(si.getSignedAttributes().get(CMSAttributes.signingTime).getAttrValues().getObjectAt(0)).getDate();
                tarihi = LocalDateTime.ofInstant(t.toInstant(), ZoneId.systemDefault()).format(Veri.GOSTERIM);
                gecerlilik = "Geçersiz: imza doğrulanamadı";
                if (si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(c)))
                    gecerlilik = "Geçerli";
            } catch (Exception ex) {
                // The row keeps what was read before the fault and says why the signature is not valid.
            }
        List<Object> imzalar = new ArrayList<>();
        imzalar.add(m("SertifikaSahibi", sahibi, "SertifikaSaglayici", saglayici, "Tarihi", tarihi, "Gecerlilik", gecerlilik));
        return m("BelgeUzerindekiImzalar", imzalar, "eYazismaPaketKontrolu", kontrol);
    }

    /** A certificate name as read in the dialog: its common name. */
    private static String ad(X500Name n) {
        return IETFUtils.valueToString(n.getRDNs(BCStyle.CN)[0].getFirst().getValue());
    }

    /** [M, B_ID, AKIS_ID, visibility, b64(subject), b64(note)] + optional body "file" (voice recording). */
    Object notEkle(Istek is) {
        kurum.kimlik(is, is.p(0));
        Veri.Belge b = belge(is.p(1));
        if (veri.notGorunurlukleri.stream().noneMatch(g -> g.ID.equals(is.p(3))))
            throw new Hata("Lütfen not görünürlüğünü seçiniz");
        Veri.Not n = new Veri.Not();
        try {
            n.Konu = new String(Base64.getDecoder().decode(is.p(4)), StandardCharsets.UTF_8);
            n.Aciklama = new String(Base64.getDecoder().decode(is.p(5)), StandardCharsets.UTF_8);
            if (is.file != null && !is.file.isEmpty()) {
                Veri.Ek e = new Veri.Ek();
                e.DS_ID = veri.yeniId();
                e.DosyaAdi = "SesliNot.3gp";
                e.K_ID = is.oturum.kullanici.K_ID;
                e.tarih = Veri.simdi();
                e.Imzali = "Hayır";
                e.Aciklama = "Sesli not";
                veri.dosyalar.put(e.DS_ID, Base64.getDecoder().decode(is.file));
                n.ekler.add(e);
            }
        } catch (IllegalArgumentException e) {
            throw new Hata("Not içeriği okunamadı");
        }
        if (n.Aciklama.trim().isEmpty() && n.ekler.isEmpty())
            throw new Hata("Lütfen notunuzu giriniz");
        n.NOT_ID = veri.yeniId();
        n.K_ID = is.oturum.kullanici.K_ID;
        n.tarih = Veri.simdi();
        n.gorunurluk = is.p(3);
        b.notlar.add(n);
        return null;
    }

    // ---- Actions on a pending document

    /** [M, B_ID, AKIS_ID, ...]: the step pending in the acting user's queue. */
    private Veri.Akis bekleyenAdim(Istek is) {
        Kimlik k = kurum.kimlik(is, is.p(0));
        Veri.Akis a = akis(belge(is.p(1)), is.p(2));
        if (a == null || a.bit != null || !a.K_ID.equals(k.kisi().K_ID))
            throw new Hata("Belge bekleyen işleriniz arasında bulunamadı");
        return a;
    }

    private Veri.Akis onayBekleyen(Istek is) {
        Veri.Akis a = bekleyenAdim(is);
        if (!islem(a).equals("imza"))
            throw new Hata("Belge onay bekleyen işleriniz arasında değil");
        return a;
    }

    private void bitir(Veri.Akis a, Istek is, String durum) {
        a.bit = Veri.simdi();
        a.durum = durum;
        a.yapan = is.oturum.kullanici.K_ID;
        a.okundu = true;
    }

    private void yeniAdim(Veri.Belge b, String K_ID, String H_ID, int ISLEM_TIPI, String kimden, int gorev) {
        Veri.Kullanici k = veri.kullanici(K_ID);
        Veri.Akis a = new Veri.Akis();
        a.AKIS_ID = veri.yeniId();
        a.K_ID = K_ID;
        a.H_ID = k.birimler.contains(H_ID) ? H_ID : k.birimler.get(0);
        a.ISLEM_TIPI = ISLEM_TIPI;
        a.kimden = kimden;
        a.gorev = gorev;
        a.bas = Veri.simdi();
        a.belge = b;
        b.akis.add(a);
    }

    Object mobilOnayla(Istek is) {
        Veri.Akis a = onayBekleyen(is);
        String tel = is.oturum.kullanici.TELEFON;
        if (tel == null || tel.isEmpty())
            throw new Hata("Mobil imza için kayıtlı telefon numaranız bulunmamaktadır");
        EbysServer.LOG.info("Mobile signature: " + tel + " signed document " + a.belge.B_ID);
        bitir(a, is, ONAYLANDI);
        return null;
    }

    /** The fourth parameter is the password, URL-encoded and then encrypted again. */
    Object imzasizOnayla(Istek is) {
        Veri.Akis a = onayBekleyen(is);
        String sifre;
        try {
            sifre = URLDecoder.decode(Security.Decrypt(is.p(3)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            sifre = "";
        }
        if (!sifre.equals(is.oturum.kullanici.SIFRE))
            throw new Hata("Şifreniz hatalı");
        bitir(a, is, ONAYLANDI);
        return null;
    }

    /** A checked document goes on to be signed by its unit's head. */
    Object kontrolOnayla(Istek is) {
        Veri.Akis a = onayBekleyen(is);
        bitir(a, is, KONTROL_EDILDI);
        String amir = veri.birim(a.H_ID).AMIR;
        if (amir != null && !amir.equals(a.K_ID))
            yeniAdim(a.belge, amir, a.H_ID, veri.islemTipiNo("imza"), a.K_ID, 1);
        return null;
    }

    /** Starts an e-signature approval: "GUID|base64 of the content to sign". */
    Object eMobilOnayla(Istek is) {
        Veri.Akis a = onayBekleyen(is);
        String guid = UUID.randomUUID().toString().toUpperCase();
        eOnaylar.put(guid, new EOnay(a, a.K_ID));
        Veri.Belge b = a.belge;
        byte[] icerik = b.onizleme.isEmpty() ? b.Konu.getBytes(StandardCharsets.UTF_8) : veri.dosyalar.get(b.onizleme.get(0).DS_ID);
        return guid + "|" + Base64.getEncoder().encodeToString(icerik);
    }

    /** [M, IMIS_GUID] + body "file": the signed data (CMS, DER) that completes the approval. */
    Object eMobilOnayBilgiGonder(Istek is) {
        Kimlik k = kurum.kimlik(is, is.p(0));
        EOnay e = eOnaylar.get(is.p(1));
        if (e == null || !e.K_ID().equals(k.kisi().K_ID))
            throw new Hata("e-İmza onay bilgisi bulunamadı");
        byte[] imza;
        try {
            imza = Base64.getDecoder().decode(is.file == null ? "" : is.file);
        } catch (IllegalArgumentException ex) {
            imza = new byte[0];
        }
        if (imza.length < 2 || imza[0] != 0x30)
            throw new Hata("İmzalı veri geçersiz");
        if (e.a().bit != null)
            throw new Hata("Belge bekleyen işleriniz arasında bulunamadı");
        eOnaylar.remove(is.p(1));
        bitir(e.a(), is, ONAYLANDI);
        return null;
    }

    /** Goes back to whoever sent it (or to its writer). */
    Object iadeEt(Istek is) {
        Veri.Akis a = bekleyenAdim(is);
        String hedef = a.kimden != null ? a.kimden : a.belge.Kaydeden;
        if (hedef == null || hedef.equals(a.K_ID))
            throw new Hata("Belgenin iade edileceği kullanıcı bulunamadı");
        bitir(a, is, IADE_EDILDI);
        yeniAdim(a.belge, hedef, a.H_ID, veri.islemTipiNo("iade"), a.K_ID, 1);
        return null;
    }

    /** [M, B_ID, AKIS_ID, "H_ID:ARGT_ID,...", "K_ID:ARGT_ID,...", (BKL_ID)]; a unit's documents go to its head. */
    Object havaleEt(Istek is) {
        Veri.Akis a = bekleyenAdim(is);
        Map<String, Integer> alicilar = new LinkedHashMap<>();
        Map<String, String> birimleri = new HashMap<>();
        for (int liste = 3; liste <= 4; liste++) {
            for (String s : is.p(liste).split(",")) {
                if (s.trim().isEmpty())
                    continue;
                String[] c = s.trim().split(":");
                int gorev = c.length > 1 && c[1].matches("\\d+") ? Integer.parseInt(c[1]) : 0;
                if (veri.gorevAdi(gorev).isEmpty())
                    throw new Hata("Lütfen görev tipini seçiniz");
                String K_ID = c[0];
                if (liste == 3) {
                    Veri.Birim b = kurum.birim(c[0]);
                    K_ID = b.AMIR;
                    birimleri.put(K_ID, b.H_ID);
                } else if (veri.kullanici(K_ID) == null) {
                    throw new Hata("Havale edilecek kullanıcı bulunamadı");
                }
                alicilar.putIfAbsent(K_ID, gorev);
            }
        }
        if (alicilar.isEmpty())
            throw new Hata("Lütfen havale edilecek birim ya da kişi seçiniz");
        String klasor = is.p(5).trim();
        if (!klasor.isEmpty() && veri.klasor(klasor) == null)
            throw new Hata("Klasör bulunamadı");
        bitir(a, is, HAVALE_EDILDI);
        a.BKL_ID = klasor.isEmpty() ? null : klasor;
        for (Map.Entry<String, Integer> h : alicilar.entrySet())
            yeniAdim(a.belge, h.getKey(), birimleri.get(h.getKey()), veri.islemTipiNo("havale"), a.K_ID, h.getValue());
        return null;
    }

    /** [M, B_ID, AKIS_ID, (BKL_ID)] */
    Object sadeceDosyala(Istek is) {
        Veri.Akis a = bekleyenAdim(is);
        String klasor = is.p(3).trim();
        if (klasor.isEmpty() && a.belge.Dosyala == 1)
            throw new Hata("Lütfen dosyalanacak klasörü seçiniz");
        if (!klasor.isEmpty() && veri.klasor(klasor) == null)
            throw new Hata("Klasör bulunamadı");
        bitir(a, is, DOSYALANDI);
        a.BKL_ID = klasor.isEmpty() ? null : klasor;
        return null;
    }

    /** [M, B_ID, address]: recorded in the outbox. */
    Object ePostaGonder(Istek is) {
        Kimlik k = kurum.kimlik(is, is.p(0));
        Veri.Belge b = belge(is.p(1));
        String adres = is.p(2).trim();
        if (!adres.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new Hata("Lütfen geçerli bir e-posta adresi giriniz");
        veri.postalar.add(new String[] {b.B_ID, adres, k.kisi().K_ID, Veri.simdi()});
        EbysServer.LOG.info("E-mail: document " + b.B_ID + " sent to " + adres);
        return null;
    }
}
