/*
 * Wraps an X.509 freshest-CRL extension value, either around a given object or built from URI
 * strings, and turns it into an extension tagged with the freshest-CRL OID. The URI constructor
 * places every URI in the full name of one distribution point.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.solnero.asn1j.runtime.Asn1IA5String;

import tr.gov.norverix.uekae.esya.api.asn.BaseASNWrapper;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.x509.DistributionPoint;
import tr.gov.norverix.uekae.esya.asn.x509.DistributionPointName;
import tr.gov.norverix.uekae.esya.asn.x509.FreshestCRL;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralName;
import tr.gov.norverix.uekae.esya.asn.x509.GeneralNames;

public class EFreshestCRL extends BaseASNWrapper<FreshestCRL> implements ExtensionType {

    public EFreshestCRL(FreshestCRL aObject) {
        super(aObject);
    }

    public EFreshestCRL(String[] URIs) throws ESYAException {
        // The base class needs an object first; this empty one is replaced once the distribution
        // point is built.
        super(new FreshestCRL());

        DistributionPoint[] dps = new DistributionPoint[1];

        // A null array throws here; an empty array yields one distribution point with an empty
        // name list.
        GeneralName[] gns = new GeneralName[URIs.length];
        for (int i = 0; i < URIs.length; i++) {
            gns[i] = new GeneralName();
            gns[i].set_uniformResourceIdentifier(new Asn1IA5String(URIs[i]));
        }

        GeneralNames gn = new GeneralNames(gns);

        DistributionPointName dpn = new DistributionPointName();
        dpn.set_fullName(gn);

        dps[0] = new DistributionPoint();
        dps[0].distributionPoint = dpn;

        mObject = new FreshestCRL(dps);
    }

    @Override
    public EExtension toExtension(boolean critical) throws ESYAException {
        // The caller's criticality flag passes through unchanged.
        return new EExtension(EExtensions.oid_ce_freshestCRL, critical, this);
    }
}
