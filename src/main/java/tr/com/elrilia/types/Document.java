/*
 * Carries one document row between screens as a Parcelable. writeToParcel writes twelve fields,
 * strings and ints alike, and the Parcel constructor reads them back in the same order. That order
 * is the only key, so adding, removing or moving a field means changing both lists the same way,
 * or values land in the wrong fields. Setters exist for B_ID, AKIS_ID, ADI, IslemDurum and ILGI;
 * the other fields change only through direct access.
 */
package tr.com.elrilia.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the document and process lists. Travels between screens as the "Document" extra.
 */
public class Document implements Parcelable {
    /**
     * Public, like AKIS_ID, so they can be read without getters as well.
     */
    public String B_ID;
    public String AKIS_ID;
    String ADI;
    String BelgeTipi;
    /**
     * Some lists send the date under "UzerindekiTarih".
     */
    @SerializedName(value = "HavaleTarihi", alternate = {"UzerindekiTarih"})
    String HavaleTarihi;
    String HavaleTipi;
    String Konu;
    int KurumSayisi;
    /**
     * 0 means unread.
     */
    int IslemDurum;
    String YaziRenk;
    String ArkaRenk;
    String ILGI;

    /**
     * A no-argument constructor, so a Document can be made empty, for example by Gson, whose
     * SerializedName the class uses, and then filled field by field.
     */
    public Document() {
    }

    protected Document(Parcel in) {
        // Reads in exactly writeToParcel's order; a null string written there comes back as null.
        B_ID = in.readString();
        AKIS_ID = in.readString();
        ADI = in.readString();
        BelgeTipi = in.readString();
        HavaleTarihi = in.readString();
        HavaleTipi = in.readString();
        Konu = in.readString();
        // KurumSayisi and IslemDurum are ints and must be read with readInt; reading them as
        // strings would shift every later field.
        KurumSayisi = in.readInt();
        IslemDurum = in.readInt();
        YaziRenk = in.readString();
        ArkaRenk = in.readString();
        ILGI = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings and ints are written in one fixed sequence that the Parcel constructor mirrors;
        // both must change together.
        dest.writeString(B_ID);
        dest.writeString(AKIS_ID);
        dest.writeString(ADI);
        dest.writeString(BelgeTipi);
        dest.writeString(HavaleTarihi);
        dest.writeString(HavaleTipi);
        dest.writeString(Konu);
        dest.writeInt(KurumSayisi);
        dest.writeInt(IslemDurum);
        dest.writeString(YaziRenk);
        dest.writeString(ArkaRenk);
        dest.writeString(ILGI);
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild a Document from a parcel, such as an
     * Intent extra, and to make typed arrays.
     */
    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    public String getB_ID() {
        return B_ID;
    }

    public void setB_ID(String b_ID) {
        B_ID = b_ID;
    }

    public String getAKIS_ID() {
        return AKIS_ID;
    }

    public void setAKIS_ID(String AKIS_ID) {
        this.AKIS_ID = AKIS_ID;
    }

    public void setADI(String ADI) {
        this.ADI = ADI;
    }

    public String getBelgeTipi() {
        return BelgeTipi;
    }

    public String getHavaleTarihi() {
        return HavaleTarihi;
    }

    public String getHavaleTipi() {
        return HavaleTipi;
    }

    public String getKonu() {
        return Konu;
    }

    public int getKurumSayisi() {
        return KurumSayisi;
    }

    public int getIslemDurum() {
        return IslemDurum;
    }

    /**
     * The only int with a setter; KurumSayisi can change only through the field.
     */
    public void setIslemDurum(int islemDurum) {
        IslemDurum = islemDurum;
    }

    public String getYaziRenk() {
        return YaziRenk;
    }

    public String getArkaRenk() {
        return ArkaRenk;
    }

    public String getILGI() {
        return ILGI;
    }

    public void setILGI(String ILGI) {
        this.ILGI = ILGI;
    }
}
