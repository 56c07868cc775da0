package tr.gov.norverix.uekae.esya.api.common.tools;

class IniEntry {
    private static final String separator;

    final Ini ini;

    private String name;
    private String value;
    private String comment;

    static {
        // Decodes the separator text with a repeating 7-char XOR key
        char[] chars = "".toCharArray();
        int[] key = {121, 5, 64, 94, 114, 17, 108};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 7]);
        }
        separator = new String(chars).intern();
    }

    public IniEntry(Ini ini, String name, String value) {
        this.ini = ini;
        
        this.name = name;
        this.value  = value;
    }

    public IniEntry(Ini ini, String name, String value, String comment) {
        this.ini = ini;
        
        this.name = name;
        this.value = value;
        this.comment = ini.prepareComment(comment);
    }
    
    /**
     * Returns the name of this entry.
     * @return name 
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Sets the name of this entry
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }
    
    
    /**
     * Returns the value of this entry. If there is a substring with %PROPERTY_NAME%
     * form, the first such substring is replaced with the property value.
     * @return value
     */
    public String getResolvedValue() {
        int startIndex;
        int endIndex;
        String propertyName;
        String propertyValue;
        String subString1;
        String subString2;
        
        String tmpValue = value;
        
        // Get the start index of possible substring variable
        startIndex = tmpValue.indexOf("%");
        
        if (startIndex >= 0){
            endIndex = tmpValue.indexOf("%", startIndex+1);

            if (endIndex >= 0) {
                propertyName = tmpValue.substring(startIndex+1, endIndex);

                // Try to get the property value
                propertyValue = ini.properties.getProperty(propertyName);

                if ( propertyValue != null) {
                    subString1 = tmpValue.substring(0, startIndex);
                    subString2 = tmpValue.substring(endIndex+1);
                    tmpValue = subString1 + propertyValue + subString2;
                }
            }
        }
        
        return tmpValue;
        
    }
    
    /**
     * Sets the value of this entry
     * @param value
     */
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * Gets the comment of this entry
     * @return comment
     */
    public String getComment() {
        return this.comment;
    }
    
    /**
     * Sets the comment of this entry
     * @param comment The comment of this entry.
     */
    public void setComment(String comment) {
        this.comment = ini.prepareComment(comment);
    }
    
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        if (comment != null) {
            sb.append(ini.formatComment(comment));
        }

        sb.append(name);
        sb.append(separator);
        sb.append(value);

        return sb.toString();
    }
    
}
