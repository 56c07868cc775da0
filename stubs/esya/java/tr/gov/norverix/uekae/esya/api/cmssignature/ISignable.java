package tr.gov.norverix.uekae.esya.api.cmssignature;

/*
 * Stand-in for the e-signature SDK class of the same name (the SDK cannot be had here).
 * Only the members the app calls.
 */
public interface ISignable {
}
