/*
 * Validates every certificate-and-CRL-references timestamp among the signer's unsigned attributes.
 * The first value of each attribute is decoded as a ContentInfo that wraps SignedData. Four
 * sub-checkers then run on that SignedData with this checker's parameters: timestamp signature,
 * time, message digest for the references type, and timestamp certificate. Every sub-result is
 * attached to the caller's result holder, and the overall outcome is the AND of all sub-checks
 * across all attributes.
 */
package tr.gov.norverix.uekae.esya.api.cmssignature.validation.check;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tr.gov.norverix.uekae.esya.api.asn.cms.EAttribute;
import tr.gov.norverix.uekae.esya.api.asn.cms.EContentInfo;
import tr.gov.norverix.uekae.esya.api.asn.cms.ESignedData;
import tr.gov.norverix.uekae.esya.api.cmssignature.attribute.AttributeOIDs;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.CMSSignatureI18n;
import tr.gov.norverix.uekae.esya.api.cmssignature.bundle.E_KEYS;
import tr.gov.norverix.uekae.esya.api.cmssignature.signature.Signer;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.Types;
import tr.gov.norverix.uekae.esya.api.cmssignature.validation.ValidationMessage;

/**
 * A Checker for the unsigned attribute id_aa_ets_certCRLTimestamp.
 * This attribute may occur several times, so we do check every occurrence.
 * If any of the available time stamp values is not valid, the check will fail.
 */
public class TimeStampedCertsCrlsRefsAttrChecker extends BaseChecker {
	 
	@Override
	protected boolean _check(Signer aSigner, CheckerResult aResultHolder) {
        aResultHolder.setCheckerName(CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMPED_CERTS_CRLS_REFS_ATTRIBUTE_CHECKER), TimeStampedCertsCrlsRefsAttrChecker.class);
        List<EAttribute> certCRLTimestamp;
		try {
            // A missing attribute sets NOTFOUND status and returns false. An exception during
            // lookup only adds a decode-error message and returns false.
            certCRLTimestamp = aSigner.getUnsignedAttribute(AttributeOIDs.id_aa_ets_certCRLTimestamp);
			if(certCRLTimestamp.isEmpty()){
				aResultHolder.addMessage(new ValidationMessage(
	                    CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMPED_CERTS_CRLS_REFS_ATTRIBUTE_NOT_FOUND)));
                aResultHolder.setResultStatus(Types.CheckerResult_Status.NOTFOUND);
				return false;
			}
		} catch (Exception e) {
			aResultHolder.addMessage(new ValidationMessage(
					CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMPED_CERTS_CRLS_REFS_ATTRIBUTE_DECODE_ERROR), e));
			return false;
		} 
		// Starts true, so it stays true only if every sub-check of every attribute passes.
		boolean success = true;
		for (EAttribute eAttribute : certCRLTimestamp) {
			List<Checker> checkerList = new ArrayList<Checker>();
			final ESignedData signedData;
			try {
				// Only value 0 of each attribute is decoded. A decode failure returns false at
				// once, and results already added for earlier attributes remain in the holder.
				EContentInfo contentInfo = new EContentInfo(eAttribute.getValue(0));
				signedData = new ESignedData(contentInfo.getContent());
			} catch (Exception e) {
				aResultHolder.addMessage(new ValidationMessage(
						CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMPED_CERTS_CRLS_REFS_ATTRIBUTE_DECODE_ERROR), e));
				return false;
			}
			checkerList.add(new TimeStampSignatureChecker(signedData));
			checkerList.add(new TimeStampTimeChecker(Types.TS_Type.ES_REFS, signedData));
			checkerList.add(new TimeStampMessageDigestChecker(Types.TS_Type.ES_REFS, signedData));
			checkerList.add(new TimeStampCertificateChecker(signedData));

			for (Checker checker : checkerList) {
				CheckerResult tmpResult = new CheckerResult();
                // Each sub-checker gets this checker's parameters and writes into its own fresh
                // result.
                checker.setParameters(getParameters());
                // The check runs before the AND, so every sub-checker still executes and reports
                // after an earlier failure; for example, results true, false, true give success
                // false.
                boolean checkResult = checker.check(aSigner, tmpResult);
				success = success && checkResult;
				aResultHolder.addCheckerResult(tmpResult);
			}
		}
		if(!success) {
			aResultHolder.addMessage(new ValidationMessage(
					CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMPED_CERTS_CRLS_REFS_ATTRIBUTE_CHECKER_UNSUCCESSFUL)));
			return success;
		}
		aResultHolder.addMessage(new ValidationMessage(
				CMSSignatureI18n.getMsg(E_KEYS.TIMESTAMPED_CERTS_CRLS_REFS_ATTRIBUTE_CHECKER_SUCCESSFUL)));
        // SUCCESS status is set only on this path.
        aResultHolder.setResultStatus(Types.CheckerResult_Status.SUCCESS);
		return success;
	}

}
