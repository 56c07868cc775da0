package com.solnero.asn1j.runtime;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A Class used to keep track of XML namespaces in a particular context.
 * <p>
 * A <tt>Asn1XmlNamespaceCtxt</tt> is intended to be used by the
 * XML encoding and decoder mechanism to track namespaces that are used
 * in the context of processing a ASN.1 PDU.  
 * </p>  
 * @see Asn1XmlNamespace
 *
 */

public class Asn1XmlNamespaceCtxt {
    /**
     * Default XML namespace prefix.  You can use this constant
     * to get the current default namespace using the method
     * {@link #getNamespaceURI} and to change the default namespace
     * using the method {@link #addNamespace}.
     */
    public static final String DEFAULT_NS_PREFIX = "";

    /**
     * If a namespace URI is a null string, it matches the current
     * default namespace (if any) and is contained in no namespace
     * otherwise.
     */
    public static final String NULL_NS_URI = "";

    /**
     * Map from a namespace prefix to namespace URI : the keys are namespace
     * prefixes and the values are namespace URIs.  The default namespace
     * is stored with a key of <tt>DEFAULT_NS_PREFIX</tt>.  This is a 
     * <tt>Map</tt> mapping <tt> String</tt>
     * keys to <tt> String</tt> values.
     */
    private Map prefixToUri;

    /**
     * Map from a namespace URI to namespace prefixes:  the keys are namespace
     * URIs and the values are namespace prefixes.  This is a 
     * <tt>Map</tt> mapping <tt> String</tt>
     * keys to a <tt>Set</tt>  of <tt> String</tt> values, each being a prefix.
     */
    private Map uriToPrefixes;

    /**
     * Construct an empty XML namespace context.
     */
    public Asn1XmlNamespaceCtxt() {
	// The default prefix is kept only in prefixToUri, never in uriToPrefixes. getExistingPrefix
	// checks it separately.
	prefixToUri = new HashMap();
	uriToPrefixes = new HashMap();

	// always provide a null namespace
	prefixToUri.put ( DEFAULT_NS_PREFIX, NULL_NS_URI);
    }

    /**
     * Return <tt>true</tt> if a namespace URI matches the default
     * namespace.
     * @param uri A namespace URI to check.
     * @return <tt>true</tt> if the value matches the current default
     * namespace; <tt>false</tt> otherwise.        
     */
    public boolean isDefaultNamespaceURI ( String uri) {
	// Relies on the default entry seeded in the constructor always being present. A null uri gives
	// false.
	return prefixToUri.get ( DEFAULT_NS_PREFIX).equals ( uri);
    }

    /**
     * Get an existing prefix for this namespace URI.  The empty prefix
     * is returned if the URI is the default namespace.
     * @param uri The namespace URI
     * @return  The first prefix found bound to this uri, <tt>null</tt>
     * if there are none
     */
    public String getExistingPrefix (String uri) {
	if ( isDefaultNamespaceURI ( uri)) {
	    return DEFAULT_NS_PREFIX;
	}

	// The sets are TreeSets, so first() is the alphabetically smallest prefix, not the first one
	// added. For example, "a" wins over "ns".
	SortedSet prefixes = (SortedSet) uriToPrefixes.get ( uri);
	if ( (prefixes == null) || prefixes.isEmpty()) {
	    return null;
	} else {
	    return (String)prefixes.first();
	}	
    }

    /**
     * Add a new namespace to the context.  Prefixes can be reused for a
     * different URI. 
     * @param uri The namespace URI
     * @param prefix A namespace prefix
     * @return Any URI that was previously associated with the prefix,
     * the empty string otherwise
     */
    public String addNamespace ( String uri, String prefix) {

	// Binding the default prefix never touches uriToPrefixes.
	if (!DEFAULT_NS_PREFIX.equals ( prefix)) {
	    Set prefixes = (Set )uriToPrefixes.get ( uri);
	    if ( prefixes == null) {
		prefixes = new TreeSet();
		uriToPrefixes.put ( uri, prefixes);
	    }
	    prefixes.add ( prefix);
	}

	String oldUri = (String)prefixToUri.put ( prefix, uri);
	// Because the constructor seeds the default prefix, rebinding it is never a pure addition and
	// always returns the previous default URI.
	if ( oldUri == null) { // pure addition
	    return DEFAULT_NS_PREFIX;
	}

	// the prefix is no longer bound to the old URI
	if (!DEFAULT_NS_PREFIX.equals ( prefix) && !oldUri.equals ( uri)) {
	    ((Set)uriToPrefixes.get ( oldUri)).remove ( prefix);
	}
	return oldUri;
    }

    private static final String NEW_PREFIX = "ns";
    /**
     * Generate a new, unique prefix. Add the new prefix to the namespace 
     * @param uri A namespace URI.  Generated prefix will be associated with
     * this URI;
     * @return new prefix, unique in this context, <tt>null</tt> if no unique
     * prefix is available
     */
    public String addUniquePrefix ( String uri) {
	// Candidates are tried in the order "ns", "ns2", "ns3", and so on. "ns1" is never generated.
	if (!prefixToUri.containsKey ( NEW_PREFIX)) {
	    addNamespace ( uri, NEW_PREFIX);
	    return NEW_PREFIX;
	}

	StringBuffer prefix = new StringBuffer ( NEW_PREFIX);
	for ( int i = 2; i <= Integer.MAX_VALUE; i++) {
	    // The buffer is cut back to "ns" before the next counter is appended, e.g. "ns2" becomes
	    // "ns" and then "ns3".
	    prefix.delete ( NEW_PREFIX.length(), Integer.MAX_VALUE);
	    prefix.append (  i);
	    String  p = prefix.toString();
	    // A prefix counts as taken if it is bound to any URI.
	    if (!prefixToUri.containsKey ( p)) {
		addNamespace ( uri, p);
		return p;
	    }
	}
	return null;
    }


    /**
     * Return a prefix for this namespace.  If there are existing prefixes, 
     * return the first, otherwise add a new prefix (e.g., "ns2"). 
     * @param uri The namespace URI
     * @return Some prefix of this namespace, unique this context.
     */
    public String getPrefix ( String uri) {
	// This does not check the default namespace first. A URI bound only as the default therefore
	// gets a new generated prefix.
	SortedSet prefixes = (SortedSet)uriToPrefixes.get ( uri);
	if ( (prefixes == null) || prefixes.isEmpty()) {
	    return addUniquePrefix ( uri);
	} else {
	    return (String)prefixes.first();
	}
    }

    /**
     * Return the namespace URI bound to a prefix.
     * @param prefix The namespace prefix
     * @return The namespace URI for the specified prefix, or the empty
     * string if none.
     */
    public String getNamespaceURI (String prefix) {
	// An unbound prefix yields the empty string, the same value as the null namespace.
	String  namespaceURI = (String)prefixToUri.get ( prefix);
	if ( namespaceURI == null) {
	    return NULL_NS_URI;
	}
	return namespaceURI;
    }

    /**
     * Get a set of prefixes used in the current context.
     * @return An unmodifiable set of the prefixes defined
     * in the current context.
     */
    public Set prefixes() {
	// This is a read-only view, not a copy, so later addNamespace calls show up in it.
	return Collections.unmodifiableSet ( prefixToUri.keySet());
    }

}
