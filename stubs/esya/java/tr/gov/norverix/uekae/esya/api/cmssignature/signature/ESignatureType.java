package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public enum ESignatureType {
    TYPE_BES
}
