/*
 * Outcome of one validation check, naming the validator class that made it; getDetails returns
 * sub-details, so checks nest as a tree.
 */
package tr.gov.norverix.uekae.esya.api.signature;

import java.util.List;

public interface ValidationResultDetail {

    ValidationResultType getResultType();

    String getCheckResult();

    String getCheckMessage();

    Class getValidatorClass();

    List<? extends ValidationResultDetail> getDetails();
}
