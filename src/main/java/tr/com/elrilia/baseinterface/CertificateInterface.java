/*
 * Callbacks for certificate availability, approval completion, and a loaded certificate string.
 */
package tr.com.elrilia.baseinterface;

public interface CertificateInterface
{
    boolean isAvailable();
    void onEApproveCompleted();
    void onCertificateLoaded(String certificate);
}
