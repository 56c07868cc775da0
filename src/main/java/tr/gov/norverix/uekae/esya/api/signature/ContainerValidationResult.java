package tr.gov.norverix.uekae.esya.api.signature;

import java.util.List;
import java.util.Map;

public interface ContainerValidationResult {
	
	/**
	 * @return result type of the container validation
	 */
	ContainerValidationResultType getResultType();
	
	/**
	 * 
	 * @return {@code SignatureValidationResult}s of the signatures that are invalid 
	 */
	List<SignatureValidationResult> getInvalidValidationResults();
	
	
	/**
	 * @return signature validation results of signatures in the container
	 */
	Map<Signature,SignatureValidationResult> getSignatureValidationResults(); 
}
