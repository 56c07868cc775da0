/*
 * Holds public String fields with getter and setter pairs, where every setter but setTOKEN just
 * assigns. setTOKEN stores the string first, then parses it as JSON and passes the result to
 * TokenManager.shared().parseToken, so setting a token changes TokenManager state as a side
 * effect. DIL and DilAktif start at "0", and every other field starts as null.
 */
package tr.com.elrilia.types;

import org.json.JSONObject;

import tr.com.elrilia.managers.TokenManager;

public class Member {

    public String ADISOYADI;
    public String getADISOYADI() {
        return ADISOYADI;
    }

    public void setADISOYADI(String ADISOYADI) {
        this.ADISOYADI = ADISOYADI;
    }

    public String AKTIFBIRIM_AD;

    public String getAKTIFBIRIM_AD() {
        return AKTIFBIRIM_AD;
    }

    public void setAKTIFBIRIM_AD(String AKTIFBIRIM_AD) {
        this.AKTIFBIRIM_AD = AKTIFBIRIM_AD;
    }


    public String getAKTIFBIRIM_ID() {
        return AKTIFBIRIM_ID;
    }

    public void setAKTIFBIRIM_ID(String AKTIFBIRIM_ID) {
        this.AKTIFBIRIM_ID = AKTIFBIRIM_ID;
    }

    public String AKTIFBIRIM_ID;

    public String getAKTIFBIRIM_KISAKOD() {
        return AKTIFBIRIM_KISAKOD;
    }

    public void setAKTIFBIRIM_KISAKOD(String AKTIFBIRIM_KISAKOD) {
        this.AKTIFBIRIM_KISAKOD = AKTIFBIRIM_KISAKOD;
    }

    public String AKTIFBIRIM_KISAKOD;
    public String K_ID;

    public String getK_ID() {
        return K_ID;
    }

    public void setK_ID(String k_ID) {
        this.K_ID = k_ID;
    }


    public String KULLANICIADI;

    public String getKULLANICIADI() {
        return KULLANICIADI;
    }

    public void setKULLANICIADI(String KULLANICIADI) {
        this.KULLANICIADI = KULLANICIADI;
    }


    public String MOBILBEKLEYENISLERGELSIN;

    public String getMOBILBEKLEYENISLERGELSIN() {
        return MOBILBEKLEYENISLERGELSIN;
    }

    public void setMOBILBEKLEYENISLERGELSIN(String MOBILBEKLEYENISLERGELSIN) {
        this.MOBILBEKLEYENISLERGELSIN = MOBILBEKLEYENISLERGELSIN;
    }

    public String MUSTERI_ID;

    public String getMUSTERI_ID() {
        return MUSTERI_ID;
    }

    public void setMUSTERI_ID(String MUSTERI_ID) {
        this.MUSTERI_ID = MUSTERI_ID;
    }


    public String ONIZLEMEGELSINGELSIN;

    public String getONIZLEMEGELSINGELSIN() {
        return ONIZLEMEGELSINGELSIN;
    }

    public void setONIZLEMEGELSINGELSIN(String ONIZLEMEGELSINGELSIN) {
        this.ONIZLEMEGELSINGELSIN = ONIZLEMEGELSINGELSIN;
    }

    /**
     * Because of these initializers, getDIL and getDilAktif return "0" rather than null on a fresh
     * instance; their setters accept any string.
     */
    public String DIL = "0";
    public String DilAktif = "0"; // dil aktif ya da pasif

    public String RESIM;

    public String getRESIM() {
        return RESIM;
    }

    public void setRESIM(String RESIM) {
        this.RESIM = RESIM;
    }

    public String TC;

    public String getTC() {
        return TC;
    }

    public void setTC(String TC) {
        this.TC = TC;
    }

    public String UNVAN;

    public String getUNVAN() {
        return UNVAN;
    }

    public void setUNVAN(String UNVAN) {
        this.UNVAN = UNVAN;
    }

    public String VEKALETTIPSECIMI;

    public String getVEKALETTIPSECIMI() {
        return VEKALETTIPSECIMI;
    }

    public void setVEKALETTIPSECIMI(String VEKALETTIPSECIMI) {
        this.VEKALETTIPSECIMI = VEKALETTIPSECIMI;
    }

    public String MAIL;
    public String getMAIL() {
        return MAIL;
    }

    public void setMAIL(String MAIL) {
        this.MAIL = MAIL;
    }

    public String KisiyeOzelHavale;
    public String getKisiyeOzelHavale() {
        return KisiyeOzelHavale;
    }

    public void setKisiyeOzelHavale(String kisiyeOzelHavale) {
        KisiyeOzelHavale = kisiyeOzelHavale;
    }

    public String VekaletSuresiIslemKapali;
    public String getVekaletSuresiIslemKapali() {
        return VekaletSuresiIslemKapali;
    }

    public void setVekaletSuresiIslemKapali(String vekaletSuresiIslemKapali) {
        VekaletSuresiIslemKapali = vekaletSuresiIslemKapali;
    }

    /**
     * Public, so writing this field directly skips the parsing in setTOKEN, and parseToken is not
     * called.
     */
    public String TOKEN;

    public String getTOKEN() {
        return TOKEN;
    }

    public void setTOKEN(String TOKEN) {
        // Assigned before parsing, so the field holds the new string even when parsing fails.
        this.TOKEN = TOKEN;
        try {

            // The JSONObject constructor throws when the text is not a JSON object; that
            // exception, and any thrown by parseToken, is caught below.
            JSONObject jsonObject = new JSONObject(this.TOKEN);
            // Runs on every call, so each new token is parsed again on the calling thread.
            TokenManager.shared().parseToken(jsonObject);

        } catch (Exception e) {
            // Failures are only printed, not rethrown, so the caller returns normally and TOKEN
            // keeps the unparsed string.
            e.printStackTrace();
        }
    }

    public String getDIL() {
        return DIL;
    }

    public void setDIL(String DIL) {
        this.DIL = DIL;
    }

    public String getDilAktif() {
        return DilAktif;
    }

    public void setDilAktif(String dilAktif) {
        DilAktif = dilAktif;
    }

}
