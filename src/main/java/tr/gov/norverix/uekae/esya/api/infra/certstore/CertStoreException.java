/*
 * Checked exception for cert store failures, with the standard message and cause constructors.
 */
package tr.gov.norverix.uekae.esya.api.infra.certstore;

public class CertStoreException extends Exception
{

	public CertStoreException()
	{
		super();
	}

	public CertStoreException(String message)
	{
		super(message);
	}

	public CertStoreException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public CertStoreException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * DepoVTKatmani.yeniOturum increments this after opening a connection, but only when
	 * NotFoundException.flag is set.
	 */
	public static int openCount = 0;
}
