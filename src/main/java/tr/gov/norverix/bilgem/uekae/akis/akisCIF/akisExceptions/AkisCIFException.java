/*
 * Checked exception that carries only a message string, passed to Exception.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions;

public class AkisCIFException extends Exception{

    public AkisCIFException(String error){
        super(error);
    }
}
