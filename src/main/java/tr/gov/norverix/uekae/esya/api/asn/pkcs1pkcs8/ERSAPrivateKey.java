/*
 * Decodes a PKCS#1 RSAPrivateKey from encoded bytes and exposes each of its integer fields as a
 * BigInteger. It also holds a static checked flag that is shared by all instances and is read and
 * written by EPrivateKeyInfo; isUnchecked is simply its negation.
 */
package tr.gov.norverix.uekae.esya.api.asn.pkcs1pkcs8;

import java.math.BigInteger;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.pkcs1pkcs8.RSAPrivateKey;

public class ERSAPrivateKey extends BaseASNWrapper<RSAPrivateKey>
{
    /**
     * Starts false, so isUnchecked() returns true until setChecked(true) is called.
     */
    private static boolean checked;

    public ERSAPrivateKey(byte[] keyMaterial)
            throws ESYAException
    {
        super(keyMaterial, new RSAPrivateKey());
    }

    public static boolean isChecked()
    {
        return checked;
    }

    public static void setChecked(boolean value)
    {
        checked = value;
    }

    public static boolean isUnchecked()
    {
        return !isChecked();
    }

    public BigInteger getCrtCoefficient()
    {

        // Each getter reads the field's value directly and throws NullPointerException if that
        // field was not decoded.
        return mObject.coefficient.value;
    }

    public BigInteger getModulus()
    {

        return mObject.modulus.value;
    }

    public BigInteger getPrimeExponentP()
    {

        // Per PKCS#1, exponent1 is d mod (p - 1) and exponent2 is d mod (q - 1), where d is the
        // private exponent.
        return mObject.exponent1.value;
    }

    public BigInteger getPrimeExponentQ()
    {

        return mObject.exponent2.value;
    }

    public BigInteger getPrimeP()
    {

        return mObject.prime1.value;
    }

    public BigInteger getPrimeQ()
    {

        return mObject.prime2.value;
    }

    public BigInteger getPrivateExponent()
    {
        return mObject.privateExponent.value;
    }

    public BigInteger getPublicExponent()
    {
        return mObject.publicExponent.value;
    }

    static
    {
        if (!ERSAPrivateKey.isUnchecked()) {
            ERSAPrivateKey.setChecked(true);
        }
    }
}
