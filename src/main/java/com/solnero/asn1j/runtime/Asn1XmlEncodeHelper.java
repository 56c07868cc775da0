/*
 * Writes XML markup through an Asn1XmlEncoder: start, end and empty element tags, namespace
 * declarations and hexadecimal digits. The field termStart marks a start tag whose closing ">" has
 * not been written yet, so attributes can still be appended; the next start or empty element
 * writes that ">" first unless mixedContent is set. The field xmlState records the last event and
 * decides whether an end tag starts on a new indented line. Namespaces queued with encodeNamespace
 * are written into the next start tag and then dropped.
 */
package com.solnero.asn1j.runtime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Asn1XmlEncodeHelper {

  private List namespaces = new ArrayList();
  Asn1XmlEncoder encoder;
  boolean termStart; // part of Encode state
  boolean mixedContent;
  Asn1XmlNamespaceCtxt namespaceCtxt;
  int xmlState = Asn1XmlEncoder.XMLINIT;

  public Asn1XmlEncodeHelper (Asn1XmlEncoder a) {
    this.encoder = a;
    termStart = false;
  }

  public void encodeStartElement (
       String elem,
       String prefix, boolean bVisible)
       throws Asn1Exception, IOException{

    if ((elem != null) && (elem.length() > 0)) {
      log ("encodeStartElement: " + elem);
      log("mbTermStart: " + termStart);

      // An element named ">" writes no tag and leaves the nesting level alone; it can only close a
      // pending start tag when bVisible is true.
      if (!elem.equals(">")) {

        // Closes the previous start tag, which was left open for attributes.
        if (termStart) {
          if (!mixedContent) {
            log ("copy terminator (>) to encode buffer (1)..");
            encoder.copy(">");
          }
        }

        encoder.indent();
        encoder.copy("<");
        // Left open so that attributes may follow until a ">" is written.
        termStart = true;
        if ((prefix != null) && (prefix.length() > 0)) {
          encoder.copy(prefix);
          encoder.copy(":");
        }
        encoder.copy(elem);
        encodeNamespaces();
        // Clearing here makes queued declarations apply only to this one start tag.
        namespaces.clear();

        encoder.incrLevel();
      }
      // With bVisible false the tag stays open, and a later start or empty element, or
      // setTermStart, must deal with it.
      if (bVisible && termStart) {
        log ("copy terminator (>) to encode buffer (2)..");
        encoder.copy(">");
        termStart = false;
      }
    }
    // Set even when elem is null or empty, so a skipped element still counts as a start.
    xmlState = Asn1XmlEncoder.XMLSTART;
  }

  public void encodeEndElement (
       String elem,
       String prefix) throws IOException, Asn1Exception {

    if ((elem != null) && (elem.length() > 0)) {

      if (!elem.equals(">")) {
        encoder.decrLevel();
        // Only an end following another end gets a new line; for <a><b>1</b></a>, "</b>" follows
        // data and stays inline, while "</a>" follows "</b>" and is indented.
        if (xmlState == Asn1XmlEncoder.XMLEND) {
          encoder.indent();
        }

        encoder.copy("</");
        if ((prefix != null) && (prefix.length() > 0)) {
          encoder.copy(prefix);
          encoder.copy(":");
        }
        encoder.copy(elem);
        encoder.copy(">");
        xmlState = Asn1XmlEncoder.XMLEND;
      }
    }
  }

  public void encodeEmptyElement (
       String elem,
       String prefix) throws IOException, Asn1Exception {

    if ((elem != null) && (elem.length() > 0)) {
        if (termStart) {
          if (!mixedContent) {
            encoder.copy(">");
          }
          // Cleared even in mixed content, since an empty element ends the open start tag either
          // way.
          termStart = false;
        }
        encoder.copy("<");
        if ((prefix != null) && (prefix.length() > 0)) {
          encoder.copy(prefix);
          encoder.copy(":");
        }
        encoder.copy(elem);
        encoder.copy("/>");
        xmlState = Asn1XmlEncoder.XMLEND;
    }
  }

  public void encodeNamespace (Asn1XmlNamespace ns) {
    namespaces.add(ns);
  }

  public void encodeNSAttrs ()
      throws Asn1Exception,
             IOException{

    if (namespaceCtxt == null) return;

    Set prefixes = namespaceCtxt.prefixes();
    for (Iterator i = prefixes.iterator(); i.hasNext();) {
      String prefix = (String) i.next();
      String uri = namespaceCtxt.getNamespaceURI(prefix);
      // Prefixes bound to an empty URI produce no declaration.
      if (uri.length() > 0) {
        if ("".equals(prefix)) {
          encoder.copy(" xmlns=\"");
        } else {
          encoder.copy(" xmlns:");
          encoder.copy(prefix);
          encoder.copy("=\"");
        }
        encoder.copy(uri);
        encoder.copy("\"");
      }
    }
  }


  // Writes the namespace declarations queued by encodeNamespace
  private void encodeNamespaces ()
       throws Asn1Exception,
              IOException{

    for (Iterator itInner = namespaces.iterator(); itInner.hasNext();) {
        Asn1XmlNamespace nsInner = (Asn1XmlNamespace)itInner.next();
          String prefix = nsInner.getPrefix();
          String uri = nsInner.getURI();
          if ("".equals(prefix)) {
            encoder.copy(" xmlns=\"");
            encoder.copy(uri);
            encoder.copy("\"");
          }
          else {
            encoder.copy(" xmlns:");
            encoder.copy(prefix);
            encoder.copy("=\"");
            encoder.copy(uri);
            encoder.copy("\"");
          }
    }
  }

  public void encodeByte (byte val_) throws IOException {
    int hdig, ldig;

    // Masking with 0xFF keeps a negative byte from shifting in sign bits; for 0xC3 (-61), hdig is
    // 12 giving 'C' and ldig is 3 giving '3'.
    hdig = ((val_ & 0xFF) >>> 4);
    ldig = (val_ & 0x0F);

    if ((hdig >= 0) && (hdig <= 9)) {
      encoder.copy((byte)('0' + hdig));
    }
    else {
      encoder.copy((byte)('A' + (hdig - 10)));
    }
    if ((ldig >= 0) && (ldig <= 9)) {
      encoder.copy((byte)('0' + ldig));
    }
    else {
      encoder.copy((byte)('A' + (ldig - 10)));
    }
  }

  public void setXMLState(int xmlData) { xmlState = xmlData;}

  private void log(String t) {

    Diag.instance().println(t);
  }

  public void setTermStart(boolean params) {
    this.termStart = params;
  }

  public void setNamespaceCtxt(Asn1XmlNamespaceCtxt namespaces,
                               boolean force) {

    // The first context set is kept, and a later one replaces it only when force is true.
    if (this.namespaceCtxt == null) {
      this.namespaceCtxt = namespaces;
    } else if (force)
      this.namespaceCtxt = namespaces;
  }

  public Asn1XmlNamespaceCtxt getNamespaceCtxt ()
  {
    return (namespaceCtxt);
  }

  public void setMixedContent(boolean test) {
    mixedContent = test;
  }

}
