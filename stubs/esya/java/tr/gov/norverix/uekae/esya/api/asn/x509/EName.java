package tr.gov.norverix.uekae.esya.api.asn.x509;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public class EName {
    public String getSerialNumberAttribute() { throw new UnsupportedOperationException(); }
    public String getCommonNameAttribute() { throw new UnsupportedOperationException(); }
}
