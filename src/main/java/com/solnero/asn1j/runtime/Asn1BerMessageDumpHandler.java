/*
 * Prints a hex dump of a BER message as decode events arrive, with each line prefixed by a running
 * byte offset. startElement prints the identifier bytes, a C or P flag for constructed or
 * primitive, the tag and the length. contents prints the value bytes in rows of twelve with a
 * printable-character column. endElement prints an EOC line for indefinite-length elements.
 * Lengths pushed by startElement are popped by endElement, so start and end calls must nest
 * properly.
 */
package com.solnero.asn1j.runtime;

import java.io.PrintStream;
import java.util.LinkedList;

/**
* This class implements an ASN.1 message decode handler. It prints
* an event by event hex dump of the message being decoded.
*/
public class Asn1BerMessageDumpHandler implements Asn1TaggedEventHandler {
    PrintStream out;
    int         offset;

    /**
     * One entry per open element, holding the length passed to startElement, so endElement can
     * tell definite from indefinite mode.
     */
    LinkedList lengthStack = new LinkedList();
    /**
     * Each byte prints as two hex digits plus a space, so a full row is 36 characters wide.
     */
    static final int bytesPerLine = 12;

    /**
    * Class Constructor - prints to specified output stream
    *
    * @param out	Output stream to print results to
    */
    public Asn1BerMessageDumpHandler (PrintStream out) {
        this.out = out;
        offset = 0;
    }

    public void contents (byte[] contents) {
        if (contents.length == 0)
            return;                 // Nothing to print
        printOffset ();
        StringBuffer octets = new StringBuffer (100);
        StringBuffer string = new StringBuffer (100);
        boolean firstLine = true;

        for (int i = 0; i < contents.length; i++) {
            octets.append (Asn1Util.toHexString (contents[i]));
            octets.append (' ');

            // Java bytes are signed, so 0x80 to 0xFF are negative and also print as '.'.
            if (contents[i] < 0x20 || contents[i] > 0x7f)
                string.append ('.');
            else
                string.append ((char) contents[i]);
    		
            // After every twelfth byte a row is flushed. Only the first row follows the offset;
            // later rows get blank padding in its place so the columns line up.
            if (((i + 1) % bytesPerLine) == 0) {
                if (firstLine)
                    firstLine = false;
                else
                    out.print ("     : ");
                out.println (new StringBuffer ().append (octets).append (": ").append (string).toString ());
                octets.setLength (0);
                string.setLength (0);
            }
        }

        if (octets.length () > 0) {
            // Pads a short last row so its ':' column matches full rows; for example, 5 bytes give
            // 15 characters, which are padded to 36.
            while (octets.length () < bytesPerLine * 3)
                octets.append (' ');
            if (! firstLine)
                out.print ("     : ");
            out.println (new StringBuffer ().append (octets).append (": ").append (string).toString ());
        }

        offset += contents.length;
    }

    public void startElement (Asn1Tag tag, int length, byte[] identifier) {
        printOffset ();
        StringBuffer octets = new StringBuffer (40);
        int i;

        for (i = 0; i < identifier.length; i++) {
            out.print (Asn1Util.toHexString (identifier[i]));
            out.print (' ');
        }

        // Pads the identifier out to the width of a full twelve-byte row.
        for (; i < bytesPerLine; i++)
            out.print ("   ");

        out.print (": ");
        out.print (tag.isConstructed () ? "C " : "P ");
        out.print (new StringBuffer ().append (tag.toString ()).append (" ").toString ());
        out.println (Integer.toString (length));

        offset += identifier.length;
        lengthStack.add (new Integer (length));
    }

    /** Prints the current offset, zero-padded to four digits. */
    private void printOffset () {
        String tmp = Integer.toString (offset);
        // Zero-pads to four digits, so offset 37 prints as "0037"; offsets of five or more digits
        // print unpadded.
        for (int i = 0; i < 4 - tmp.length (); i++)
            out.print ('0');
        out.print (tmp);
        out.print (" : ");
    }

    public void endElement (Asn1Tag identifier) {
        // Pops the length pushed by the matching startElement; LinkedList.removeLast throws if no
        // element is open.
        int len = ((Integer) lengthStack.removeLast()).intValue();
        if (len != -9999)
            return;     // Definite mode
        // Indefinite mode, print EOC.
        printOffset ();
        StringBuffer octets = new StringBuffer (100);
        octets.append ("00 00 ");
        // Ten blank columns plus the two EOC bytes fill one twelve-byte row.
        for (int i = 0; i < 10; ++i)
            octets.append ("   ");
        out.print (octets);
        out.print (": ");
        out.println("EOC");
        // The end-of-contents marker is two zero bytes.
        offset += 2;
    }
}
