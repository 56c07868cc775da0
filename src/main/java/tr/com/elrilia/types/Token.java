/*
 * Holds two Strings and a java.util.Date in package-private fields with getters and setters.
 */
package tr.com.elrilia.types;

import java.util.Date;

public class Token {

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getSonGecerlilikTarihi() {
        return SonGecerlilikTarihi;
    }

    public void setSonGecerlilikTarihi(String sonGecerlilikTarihi) {
        SonGecerlilikTarihi = sonGecerlilikTarihi;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    String Token;
    String SonGecerlilikTarihi;
    /**
     * Not derived from SonGecerlilikTarihi, since each is set on its own; the Date is stored and
     * returned by reference, so a caller mutating it changes this Token too.
     */
    Date expirationDate;

}
