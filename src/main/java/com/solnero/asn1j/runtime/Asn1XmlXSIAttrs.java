package com.solnero.asn1j.runtime;

import java.io.IOException;

/**
 * Manages XMLSchema-instance related attributes
 */
public class Asn1XmlXSIAttrs {
    static final String xsiNamespace =
                 "http://www.w3.org/2001/XMLSchema-instance";
    String schemaLocation;
    String noNSSchemaLoc;
    String xsiType;

    /**
     * Set the xsi:type property.
     * @param type The new xsi:type property
     */
    public void setXSIType(String type) {
        xsiType = type;
    }

    /**
     * Get the xsi:type property value.
     * @return the xsi:type property value
     */
    public String getXSIType() {
        return xsiType;
    }

    /**
     * Set the xsi:schemaLocation property.
     * @param schemaLoc The new xsi:schemaLocation property
     */
    public void setSchemaLocation(String schemaLoc) {
        schemaLocation = schemaLoc;
    }

    /**
     * Get the xsi:schemaLocation property value.
     * @return the xsi:schemaLocation property value
     */
    public String getSchemaLocation() {
        return schemaLocation;
    }


    /**
     * Set the xsi:noNamespaceSchemaLocation property.
     * @param noNSSchemaLocation The new xsi:noNamespaceSchemaLocation property
     */
    public void setNoNSSchemaLoc(String noNSSchemaLocation) {
        noNSSchemaLoc = noNSSchemaLocation;
    }

    /**
     * Get the xsi:noNamespaceSchemaLocation property value.
     * @return the xsi:noNamespaceSchemaLocation property value
     */
    public String getNoNSSchemaLoc() {
        return noNSSchemaLoc;
    }

    /**
     * Encodes the XMLSchema instance-related attributes into the
     * specified XML buffer.  This should be called immediately after
     * encoding the corresponding start element tag.
     *
     * @param xmlBuffer specifies the buffer into which the schema
     * instance-related attributes should be encoded.
     * @exception Asn1Exception Standard ASN.1 exception
     * @exception IOException I/O exception encountered
     */
    public void encode(Asn1XmlEncoder xmlBuffer)
            throws Asn1Exception, IOException {

        xmlBuffer.copy(" xmlns:xsi=\"");
        xmlBuffer.copy(xsiNamespace);
        xmlBuffer.copy("\"");

        // Output the non-empty xsi attributes
        if ((schemaLocation != null) && (schemaLocation.length() > 0)) {
            xmlBuffer.encodeAttr("xsi:schemaLocation", schemaLocation);
        }
        if ((noNSSchemaLoc != null) && (noNSSchemaLoc.length() > 0)) {
            xmlBuffer.encodeAttr("xsi:noNamespaceSchemaLocation", noNSSchemaLoc);
        }
        if ((xsiType != null) && (xsiType.length() > 0)) {
            xmlBuffer.encodeAttr("xsi:type", xsiType);
        }
    }

}
