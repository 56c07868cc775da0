/*
 * Stand-in for the e-signature SDK's signer (the SDK cannot be had here): what signs, e.g. a
 * smart card's key. Signing stops at the licence check (LicenseUtil) before a signer is used.
 */
package tr.gov.norverix.uekae.esya.api.common.crypto;

public interface BaseSigner {
}
