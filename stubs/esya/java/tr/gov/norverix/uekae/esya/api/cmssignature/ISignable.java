/*
 * Stand-in for the e-signature SDK's content to be signed (the SDK cannot be had here).
 */
package tr.gov.norverix.uekae.esya.api.cmssignature;

public interface ISignable {

    byte[] getContent();
}
