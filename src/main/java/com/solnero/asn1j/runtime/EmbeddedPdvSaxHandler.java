/*
 * Builds an Asn1XmlEmbeddedPDV from the SAX events of its XER encoding. mLevel tracks depth: level
 * 0 is the enclosing element, and level 1 elements are matched in a fixed order by getElementID.
 * An identification element is handed to a child handler from a new identification object. Text
 * for the other two members is collected in textBuffer and decoded when its element closes.
 * endGroup checks the required members, and init must reset the handler before each new value.
 */
package com.solnero.asn1j.runtime;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class EmbeddedPdvSaxHandler extends Asn1XerSaxHandler
{
    /**
     * The state limits buffering: characters are kept only in STARTED or CHARACTERS, so text after
     * a nested end tag is dropped.
     */
    private static final byte STATE_STARTED = 1;
    private static final byte STATE_CHARACTERS = 2;
    private static final byte STATE_ENDED = 3;

    /**
     * getElementID matches entries 0, 2 and 3, and endGroup reports entries 0 and 1 as missing.
     */
    private static final String elementNames[];

    static {
        String names[] = new String[4];
        names[0] = decode("");
        names[1] = decode("");
        names[2] = decode("");
        names[3] = decode("");
        elementNames = names;
    }
    
    /**
     * Receives every event inside an identification element until it reports itself complete.
     */
    Asn1XerSaxHandler childHandler = null;
    StringBuffer textBuffer = new StringBuffer();
    private final Asn1XmlEmbeddedPDV embeddedPdv;
    /**
     * Matching resumes after this index, so members must arrive in order and none can repeat.
     */
    private int lastElemIndex = -1;

    // Element names are stored encoded; two XOR passes restore them.
    private static String decode(String encoded)
    {
        // Each char is XORed with a mask picked by position mod 5; position 7 gives index 2, so
        // mask 23 in this pass and 71 in the second. Empty input yields an empty string.
        char chars[] = encoded.toCharArray();
        for(int k = 0; k < chars.length; k++) {
            int mask;
            switch(k % 5) {
            case 0: mask = 103; break;
            case 1: mask = 85; break;
            case 2: mask = 23; break;
            case 3: mask = 110; break;
            default: mask = 72; break;
            }
            chars[k] = (char) (chars[k] ^ mask);
        }
        chars = new String(chars).intern().toCharArray();
        for(int k = 0; k < chars.length; k++) {
            int mask;
            switch(k % 5) {
            case 0: mask = 54; break;
            case 1: mask = 85; break;
            case 2: mask = 71; break;
            case 3: mask = 46; break;
            default: mask = 5; break;
            }
            chars[k] = (char) (chars[k] ^ mask);
        }
        return new String(chars).intern();
    }
    
    protected int getElementID(String uri, String localName, String qName)
            throws SAXException
    {
        
        Asn1XerElemInfo elemInfoArray[] = {
                new Asn1XerElemInfo(new String[]
                    {
                        elementNames[0]
                    }, false, 1),
                new Asn1XerElemInfo(new String[]
                    {
                        elementNames[2]
                    }, true, 2),
                new Asn1XerElemInfo(new String[]
                    {
                        elementNames[3]
                    }, false, 3)
                };
        // Example: with lastElemIndex 0, a name that matches entry 2 passes the optional index 1
        // and returns ID 3. A required entry that does not match stops the scan, and the method
        // returns -1.
        for(int i = lastElemIndex + 1; i < elemInfoArray.length; i++) {
            if(elemInfoArray[i].matches(localName)) {
                lastElemIndex = i;
                return elemInfoArray[i].getID();
            }
            else if(!elemInfoArray[i].isOptional()) {
                break;
            }
        }
        
        return -1;
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException
    {
        // At the outer level only the element's own name is checked, and nothing is decoded.
        if(mLevel == 0) {
            if(!matchXMLElemName(localName))
                throw new Asn1XmlSaxUnexpElemExc(localName);
        }
        else {
            // An active child handler gets first refusal, so nested identification content never
            // reaches member matching.
            if(childHandler == null || childHandler.isComplete()
                    || !childHandler.consumeStartElement(uri, localName, qName, attributes))
            {
                childHandler = null;
                
                if(mLevel == 1) {
                    int elemID = getElementID(uri, localName, qName);
                    if(elemID == -1) {
                        // In group mode an unknown element is left unconsumed, and mLevel is not
                        // incremented for it.
                        if(isDecodingAsGroup()) {
                            mConsumedStartElement = false;     
                            return;
                        }
                        else
                            throw new Asn1XmlSaxUnexpElemExc(localName);
                    }
                    mCurrElemID = elemID;
                    
                    switch(mCurrElemID) {
                    case 1: {
                        // A fresh identification object is made for each occurrence, and its
                        // handler is initialised with tag class 0 before it receives this same
                        // start event below.
                        embeddedPdv.identification = new Asn1XmlEmbeddedPDV_identification();  
                        childHandler = embeddedPdv.identification.getSaxHandler();
                        childHandler.init(0);
                        break;
                    }
                    
                    }
                }
                
                if(childHandler != null)
                    childHandler.startElement(uri, localName, qName, attributes);
            }
            // Cleared on each nested start, so only the latest element's text is decoded.
            textBuffer.setLength(0);
        }
        mCurrState = STATE_STARTED;
        mLevel++;
    }
    
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // Text at the outer level is ignored, and text inside identification goes to its handler.
        if((mCurrState == STATE_STARTED || mCurrState == STATE_CHARACTERS) && mLevel >= 2) {
            if(childHandler != null) {
                childHandler.characters(ch, start, length);
                return;
            }
            mCurrState = STATE_CHARACTERS;
            textBuffer.append(ch, start, length);
        }
    }
    
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        // After decrementing, 0 means the outer element closed and 1 means a direct member closed.
        mLevel--;
        if(mLevel == 0) {
            if(childHandler != null) {
                childHandler.endElement(uri, localName, qName);
                if(childHandler.isComplete())
                    childHandler = null;
            }
            setComplete();
            mCurrState = STATE_ENDED;
            return;
        }
        else if(mLevel == 1) {
            switch(mCurrElemID) {
            case 2: {
                // A member whose state is ENDED had nested elements closed inside it, so its
                // buffered text is not decoded.
                if(!(mCurrState == STATE_STARTED || mCurrState == STATE_CHARACTERS))
                    break;
                try {
                    embeddedPdv.data_value_descriptor = new Asn1ObjectDescriptor();
                    embeddedPdv.data_value_descriptor.decodeXML(textBuffer.toString(), null);
                }
                catch(Asn1Exception e) {
                    // Decoding failures are rethrown as SAXException with only the message kept.
                    throw new SAXException(e.getMessage());
                }
                break;
            }

            case 3: {
                if(!(mCurrState == STATE_STARTED || mCurrState == STATE_CHARACTERS))
                    break;
                try {
                    embeddedPdv.data_value = new Asn1OctetString();
                    embeddedPdv.data_value.decodeXML(textBuffer.toString(), null);
                }
                catch(Asn1Exception e) {
                    throw new SAXException(e.getMessage());
                }
                break;
            }            
            }
            // Members decoded from text have no child handler, so they finish here.
            if(childHandler == null) {
                mCurrState = STATE_ENDED;
                return;
            }
            // The identification end tag is passed down; an incomplete child stays attached for
            // later events.
            childHandler.endElement(uri, localName, qName);
            if(childHandler.isComplete())
                childHandler = null;
            else {
                mCurrState = STATE_ENDED;
                return;   
            }
        }
        else if(mLevel >= 2) {
            if(childHandler != null) {
                childHandler.endElement(uri, localName, qName);
                if(childHandler.isComplete())
                    childHandler = null;
            }
        }
        
        mCurrState = STATE_ENDED;
    }
    
    public void endGroup()
            throws SAXException
    {
        // The descriptor is optional, but identification and data value must have been decoded.
        if(embeddedPdv.identification == null)
            throw new Asn1XmlSaxMisReqElemExc(elementNames[0]);
        if(embeddedPdv.data_value == null)
            throw new Asn1XmlSaxMisReqElemExc(elementNames[1]);
        Asn1XmlEmbeddedPDV.completeGroupDecode(embeddedPdv, null);
        
    }

    public void init(int tagclass)
    {
        // Clears the match position and all members so a reused handler cannot carry values from a
        // previous decode.
        super.init(tagclass);
        childHandler = null;
        lastElemIndex = -1;
        embeddedPdv.identification = null;
        embeddedPdv.data_value_descriptor = null;
        embeddedPdv.data_value = null;
    }

    public EmbeddedPdvSaxHandler(Asn1XmlEmbeddedPDV cpdv)
    {
        super();
        embeddedPdv = cpdv;
    }
    
}
