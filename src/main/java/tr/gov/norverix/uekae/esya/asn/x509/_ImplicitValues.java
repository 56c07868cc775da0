package tr.gov.norverix.uekae.esya.asn.x509;

/**
 * Every reader shares these arrays, and final fixes only the reference, so the entries must be
 * treated as read-only.
 */
public class _ImplicitValues {

    public static final int[] id_ce_subjectAltName = {2, 5, 29, 17};
    public static final int[] id_ce = {2, 5, 29};
    public static final int[] id_ce_authorityKeyIdentifier = {2, 5, 29, 35};
    public static final int[] id_ce_subjectKeyIdentifier = {2, 5, 29, 14};
    public static final int[] id_ce_keyUsage = {2, 5, 29, 15};
    public static final int[] id_ce_privateKeyUsagePeriod = {2, 5, 29, 16};
    public static final int[] id_ce_certificatePolicies = {2, 5, 29, 32};
    /**
     * anyPolicy is id_ce_certificatePolicies with a trailing 0 arc, so that extension's identifier
     * is its prefix.
     */
    public static final int[] anyPolicy = {2, 5, 29, 32, 0};
    public static final int[] id_ce_policyMappings = {2, 5, 29, 33};
    public static final int[] id_ce_basicConstraints = {2, 5, 29, 19};
    public static final int[] id_ce_extKeyUsage = {2, 5, 29, 37};
    /**
     * anyExtendedKeyUsage likewise appends a 0 arc to id_ce_extKeyUsage.
     */
    public static final int[] anyExtendedKeyUsage = {2, 5, 29, 37, 0};
    /**
     * The id_kp entries share the arcs 1.3.6.1.5.5.7.3 and differ only in the last arc, which runs
     * from 1 through 10 in order.
     */
    public static final int[] id_kp_serverAuth = {1, 3, 6, 1, 5, 5, 7, 3, 1};
    public static final int[] id_kp_clientAuth = {1, 3, 6, 1, 5, 5, 7, 3, 2};
    public static final int[] id_kp_codeSigning = {1, 3, 6, 1, 5, 5, 7, 3, 3};
    public static final int[] id_kp_emailProtection = {1, 3, 6, 1, 5, 5, 7, 3, 4};
    public static final int[] id_kp_ipsecEndSystem = {1, 3, 6, 1, 5, 5, 7, 3, 5};
    public static final int[] id_kp_ipsecTunnel = {1, 3, 6, 1, 5, 5, 7, 3, 6};
    public static final int[] id_kp_ipsecUser = {1, 3, 6, 1, 5, 5, 7, 3, 7};
    public static final int[] id_kp_timeStamping = {1, 3, 6, 1, 5, 5, 7, 3, 8};
    public static final int[] id_kp_OCSPSigning = {1, 3, 6, 1, 5, 5, 7, 3, 9};
    public static final int[] id_kp_dvcs = {1, 3, 6, 1, 5, 5, 7, 3, 10};
    public static final int[] id_ce_cRLDistributionPoints = {2, 5, 29, 31};
    /**
     * These two id_pe entries share 1.3.6.1.5.5.7.1 and differ only in their final arc, 1 and 11.
     */
    public static final int[] id_pe_authorityInfoAccess = {1, 3, 6, 1, 5, 5, 7, 1, 1};
    public static final int[] id_pe_subjectInfoAccess = {1, 3, 6, 1, 5, 5, 7, 1, 11};
    public static final int[] id_ce_cRLNumber = {2, 5, 29, 20};
    public static final int[] id_ce_cRLReasons = {2, 5, 29, 21};
    public static final int[] id_ce_subjectDirectoryAttributes = {2, 5, 29, 9};
    public static final int[] id_at_role = {2, 5, 4, 72};
    public static final int[] id_win_certTemplate = {1, 3, 6, 1, 4, 1, 311, 20, 2};
    public static final int[] id_win_certTemplate_v2 = {1, 3, 6, 1, 4, 1, 311, 21, 7};
    public static final int[] id_win_application_cert_policies = {1, 3, 6, 1, 4, 1, 311, 21, 10};
    /**
     * id_ms_smartCardLogon and id_win_upn each add one arc, 2 and 3, to the arcs of
     * id_win_certTemplate.
     */
    public static final int[] id_ms_smartCardLogon = {1, 3, 6, 1, 4, 1, 311, 20, 2, 2};
    public static final int[] id_win_upn = {1, 3, 6, 1, 4, 1, 311, 20, 2, 3};
    public static final int[] id_win_otherNameforDC = {1, 3, 6, 1, 4, 1, 311, 25, 1};
    public static final int[] id_pkinit_san = {1, 3, 6, 1, 5, 2, 2};
    public static final int[] id_ce_nameConstraints = {2, 5, 29, 30};
    public static final int[] id_ce_policyConstraints = {2, 5, 29, 36};
    public static final int[] id_ce_inhibitAnyPolicy = {2, 5, 29, 54};
    public static final int[] id_ce_freshestCRL = {2, 5, 29, 46};
    public static final int[] id_ce_deltaCRLIndicator = {2, 5, 29, 27};
    public static final int[] id_ce_issuingDistributionPoint = {2, 5, 29, 28};
    public static final int[] id_ce_issuerAltName = {2, 5, 29, 18};
    public static final int[] id_ce_holdInstructionCode = {2, 5, 29, 23};
    /**
     * holdInstruction is the parent arc, and the three id_holdinstruction entries below it add a
     * final arc of 1, 2 and 3.
     */
    public static final int[] holdInstruction = {1, 2, 840, 10040, 2};
    public static final int[] id_holdinstruction_none = {1, 2, 840, 10040, 2, 1};
    public static final int[] id_holdinstruction_callissuer = {1, 2, 840, 10040, 2, 2};
    public static final int[] id_holdinstruction_reject = {1, 2, 840, 10040, 2, 3};
    public static final int[] id_ce_invalidityDate = {2, 5, 29, 24};
    public static final int[] id_ce_certificateIssuer = {2, 5, 29, 29};

    /**
     * Each id_icao entry extends the one before it by one arc, so the lengths run from three arcs
     * to six.
     */
    public static final int[] id_icao = {2, 23, 136};
    public static final int[] id_icao_mrtd = {2, 23, 136, 1};
    public static final int[] id_icao_mrtdsecurity = {2, 23, 136, 1, 1};
    public static final int[] id_icao_mrtd_security_extensionsdocumentTypeList = {2, 23, 136, 1, 1, 2};

}
