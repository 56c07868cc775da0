/*
 * Groups eight P1P2 values, one for each operation: cds, vds, enc, dec, ccc, vcc, hash and cer.
 * All of them are null after construction until a caller assigns them.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures;

public class PSOParameters{

    /**
     * Setting the fields to null matches the Java defaults, so code that reads a field must handle
     * null until it has been assigned.
     */
    public PSOParameters()
    {
        this.cds = null;
        this.vds = null;
        this.enc = null;
        this.dec = null;
        this.ccc = null;
        this.vcc = null;
        this.hash = null;
        this.cer = null;
    }

    /**
     * The fully qualified name refers to the P1P2 class in this same package.
     */
    public tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.P1P2 cds;

    public tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.P1P2 vds;

    public tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.P1P2 enc;

    public tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.P1P2 dec;

    public tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.P1P2 ccc;

    public tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.P1P2 vcc;

    public tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.P1P2 hash;

    public tr.gov.norverix.bilgem.uekae.akis.akisCIF.dataStructures.P1P2 cer;

}
