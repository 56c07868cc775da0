/*
 * Represents the signed commitment-type-indication attribute of a CMS signature, bound to one
 * CommitmentType constant. The constructor rejects null, so setValue can later read that type's
 * OID and wrap it in an ASN.1 CommitmentTypeIndication handed to _setValue. The static
 * toCommitmentType goes the other way, mapping a decoded attribute back to its enum constant.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.attribute;

import com.solnero.asn1j.runtime.Asn1ObjectIdentifier;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.ECommitmentTypeIndication;
import tr.gov.norverix.uekae.esya.api.cmssignature.CMSSignatureException;
import tr.gov.norverix.uekae.esya.api.cmssignature.NullParameterException;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.asn.cms.CommitmentTypeIndication;

public class CommitmentTypeIndicationAttr extends AttributeValue 
{
	private static final String nullParameterMessage = 
"".intern();

	private CommitmentType commitmentType;
		
	/**
	 * OID of commitment that will be imposed by signature.
	 */
    public static final Asn1ObjectIdentifier OID = AttributeOIDs.id_aa_ets_commitmentType;
    
	public CommitmentTypeIndicationAttr(CommitmentType commitmentType) 
		throws CMSSignatureException
	{
		super();
		this.commitmentType = commitmentType;
		if (this.commitmentType == null)
			throw new NullParameterException(nullParameterMessage);
	}
    /**
     * Compares the decoded OID with each CommitmentType constant in declaration order and returns
     * the first match. An OID that matches none raises ESYAException.
     */
    public static CommitmentType toCommitmentType(EAttribute attribute) throws ESYAException
    {
    	// Only the attribute's first value, at index 0, is decoded, and any further values are
    	// ignored.
    	ECommitmentTypeIndication commitmentType = new ECommitmentTypeIndication(attribute.getValue(0));
    	
    	for(CommitmentType type: CommitmentType.values())
    	{
    		if (type.getOid().equals( commitmentType.getOid()))
    			return type;
    	}
    	throw new ESYAException(CMSSignatureI18n.getMsg(E_KEYS.UNKNOWN_COMMITMENT_TYPE));
    }
	@Override
	public Asn1ObjectIdentifier getAttributeOID() 
	{
		return OID;
	}

	@Override
	public boolean isSigned() 
	{
		return true;
	}

	@Override
	public void setValue() 
		throws CMSSignatureException
	{
		Asn1ObjectIdentifier oid = commitmentType.getOid();
		_setValue(new CommitmentTypeIndication(oid));		
	}
}
