/*
 * Stand-in for the e-signature SDK's signature types (the SDK cannot be had here): BES, the basic
 * electronic signature (CMS signed data with the signing certificate among its signed attributes).
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.signature;

public enum ESignatureType {
    TYPE_BES
}
