/*
 * Holds six String fields and implements Parcelable, so a Note can be written into an Android
 * Parcel by writeToParcel and rebuilt through CREATOR, which calls the Parcel-reading constructor.
 * That constructor reads the strings in exactly the order writeToParcel writes them, and this
 * order alone maps each value back to its field.
 */
package tr.com.elrilia.types;

import android.os.Parcel;
import android.os.Parcelable;

public class Note implements Parcelable {
    public String KayitTarihi;
    public String Kaydeden;
    public String Konu;
    public String Aciklama;
    public String Ek;
    public String NOT_ID;
    
    /**
     * Must read KayitTarihi, Kaydeden, Konu, Aciklama, Ek and NOT_ID in this order; adding or
     * moving a field here without the same change in writeToParcel shifts every later value into
     * the wrong field.
     */
    protected Note(Parcel in) {
        KayitTarihi = in.readString();
        Kaydeden = in.readString();
        Konu = in.readString();
        Aciklama = in.readString();
        Ek = in.readString();
        NOT_ID = in.readString();
    }

    /**
     * Android uses this static field to rebuild Notes and Note arrays from a Parcel; newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };


    public String getNOT_ID() {
        return NOT_ID;
    }

    public void setNOT_ID(String NOT_ID) {
        this.NOT_ID = NOT_ID;
    }

    public String getKayitTarihi() {
        return KayitTarihi;
    }

    public void setKayitTarihi(String kayitTarihi) {
        this.KayitTarihi = kayitTarihi;
    }

    public String getKaydeden() {
        return Kaydeden;
    }

    public void setKaydeden(String kaydeden) {
        this.Kaydeden = kaydeden;
    }

    public String getKonu() {
        return Konu;
    }

    public void setKonu(String konu) {
        this.Konu = konu;
    }

    public String getAciklama() {
        return Aciklama;
    }

    public void setAciklama(String aciklama) {
        this.Aciklama = aciklama;
    }

    public String getEk() {
        return Ek;
    }

    public void setEk(String ek) {
        this.Ek = ek;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(KayitTarihi);
        parcel.writeString(Kaydeden);
        parcel.writeString(Konu);
        parcel.writeString(Aciklama);
        parcel.writeString(Ek);
        parcel.writeString(NOT_ID);
    }
}
