package tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions;

public class Conversions {
    // When set, every loop runs its body at least once.
    public static boolean forceLoop;
    private static final String[] constants;
    
    static {
        final String[] decoded = new String[3];
        int state = -1;
        int index = 0;
        decodeAll:
        while (true) {
            final String tempConstant = "";
            final char[] toArray = tempConstant.toCharArray();
            final int length = toArray.length;
            int i = 0;
            boolean pending = length <= 1;
            while (true) {
                while (pending) {
                    int j = i;
                    do {
                        final char c = toArray[i];
                        char c2 = '\0';
                        switch (j % 5) {
                            case 0: {
                                c2 = 'd';
                                break;
                            }
                            case 1: {
                                c2 = ' ';
                                break;
                            }
                            case 2: {
                                c2 = '\u000b';
                                break;
                            }
                            case 3: {
                                c2 = '\u0011';
                                break;
                            }
                            default: {
                                c2 = '`';
                                break;
                            }
                        }
                        toArray[i] = (char)(c ^ c2);
                        ++j;
                    } while (length == 0);
                    i = j;
                    pending = false;
                }
                if (length <= i) {
                    break;
                }
                pending = true;
            }
            final String string = new String(toArray);
            final String intern = string.intern();
            switch (state) {
                case 0: {
                    decoded[index] = intern;
                    index = 2;
                    state = 1;
                    continue;
                }
                case 1: {
                    decoded[index] = intern;
                    break decodeAll;
                }
                default: {
                    decoded[index] = intern;
                    index = 1;
                    state = 0;
                    continue;
                }
            }
        }
        constants = decoded;
    }
    
    public static byte[] GetBerLen(final int n) {
        byte[] array;
        if (n < 128) {
            array = new byte[] { (byte)n };
            if (!Conversions.forceLoop) {
                return array;
            }
        }
        if (n < 256) {
            array = new byte[] { -127, (byte)n };
            if (!Conversions.forceLoop) {
                return array;
            }
        }
        array = new byte[] { -126, (byte)(n >> 8), (byte)n };
        return array;
    }
    
    // BER-Length of a one-byte tag TLV holding n bytes: the tag, the value's own length and the value.
    public static byte[] GetBerLenOfTlv(final int n) {
        return GetBerLen(n + 1 + GetBerLen(n).length);
    }
    
    public static int GetLenOfBerLen(final byte[] array) {
        int n;
        if ((array[0] & 0xFFFFFF80) == 0x0) {
            n = array[0];
            if (!Conversions.forceLoop) {
                return n;
            }
        }
        else {
            n = 0;
        }
        if ((array[0] & 0xFFFFFF80) == 0xFFFFFF80 && (array[0] & 0x7F) == 0x1) {
            n = ((array[1] >= 0) ? array[1] : (array[1] + 256));
            if (!Conversions.forceLoop) {
                return n;
            }
        }
        if ((array[0] & 0xFFFFFF80) == 0xFFFFFF80 && (array[0] & 0x7F) == 0x2) {
            n = (((array[1] >= 0) ? array[1] : (array[1] + 256)) << 8 | ((array[2] >= 0) ? array[2] : (array[2] + 256)));
        }
        return n;
    }
    
    public static byte[] MultiplyBy2(final byte[] array) {
        int remaining = array.length;
        int carry = 0;
        if (!Conversions.forceLoop && remaining <= 0) {
            return array;
        }
        do {
            final int last = remaining - 1;
            final int nextCarry = ((array[last] & 0xFFFFFF80) == 0xFFFFFF80) ? 1 : 0;
            array[last] = (byte)(array[last] << 1);
            array[last] = (byte)(carry | array[last]);
            --remaining;
            carry = nextCarry;
        } while (remaining > 0);
        return array;
    }
    
    public static byte[] asciiStringtoHexArray(final String s) {
        if ("".equals(s)) {
            return null;
        }
        final byte[] array = new byte[s.length()];
        int i = 0;
        if (Conversions.forceLoop || i < s.length()) {
            do {
                array[i] = (byte)s.charAt(i);
            } while (++i < s.length());
        }
        return array;
    }
    
    public static String asciiStringtoHexString(final String s) {
        if ("".equals(s)) {
            return "";
        }
        final byte[] array = new byte[s.length()];
        array[0] = Byte.parseByte(Conversions.constants[1], 16);
        int i = 0;
        if (Conversions.forceLoop || i < s.length()) {
            do {
                array[i] = (byte)s.charAt(i);
            } while (++i < s.length());
        }
        return hexBytetoHexString(array);
    }
    
    public static String asciiStrtoHexStr_v10PIN(final String s) {
        final byte[] array = new byte[s.length()];
        array[0] = Byte.parseByte(Conversions.constants[2], 16);
        int i = 0;
        if (Conversions.forceLoop || i < s.length()) {
            do {
                array[i] = (byte)(s.charAt(i) - 48);
            } while (++i < s.length());
        }
        return hexBytetoAsciiString(array, false);
    }
    
    public static byte[] asn1BerTlvDecoder(final byte[] array, final byte tag) {
        int found = 0;
        int pos = 0;
        if (Conversions.forceLoop || found == 0) {
            do {
                if (array[pos] == tag) {
                    found = 1;
                }
                final int next = pos + 1;
                if (array[next] != (byte) 0x81 && array[next] != (byte) 0x82) {
                    final byte length = array[next];
                    if (found == 1) {
                        final byte[] value = new byte[length];
                        pos += 2;
                        System.arraycopy(array, pos, value, 0, length);
                        return value;
                    }
                    pos += 2;
                    if (!Conversions.forceLoop) {
                        continue;
                    }
                }
                if (array[pos + 1] == (byte) 0x81) {
                    final int start = pos + 2;
                    final int length = array[start] & 0xFF;
                    if (found == 1) {
                        final byte[] value = new byte[length];
                        System.arraycopy(array, start + 1, value, 0, length);
                        return value;
                    }
                    pos += 3;
                    if (!Conversions.forceLoop) {
                        continue;
                    }
                }
                if (array[pos + 1] == (byte) 0x82) {
                    final int high = array[pos + 2] & 0xFF;
                    final int start = pos + 3;
                    final int length = high * 256 + (array[start] & 0xFF);
                    if (found == 1) {
                        final byte[] value = new byte[length];
                        System.arraycopy(array, start + 1, value, 0, length);
                        return value;
                    }
                    pos += 4;
                }
            } while (found == 0 && pos < array.length);
        }
        return null;
    }
    
    public static String asn1encoder(final byte[] array) {
        if (array == null) {
            return null;
        }
        if (array[0] != 2) {
            return hexBytetoHexString(array);
        }
        if (array[0] == 2) {
            final byte[] value = new byte[array.length - 2];
            System.arraycopy(array, 2, value, 0, array.length - 2);
            return hexBytetoHexString(value);
        }
        return null;
    }
    
    public static byte bitArraytoByte(final boolean[] array) {
        int n = 0;
        byte result = 0;
        if (Conversions.forceLoop || n < 8) {
            do {
                result += (byte)(int)((array[n] ? 1 : 0) * Math.pow(2.0, n));
            } while (++n < 8);
        }
        return result;
    }
    
    public static boolean[] byteTobitArray(final byte b) {
        final boolean[] array = new boolean[8];
        int n = 0;
        if (Conversions.forceLoop || n < 8) {
            do {
                array[n] = (1 << n & b) != 0x0;
            } while (++n < 8);
        }
        return array;
    }
    
    public static byte[] createTLV(final byte[] array, final byte[] array2) {
        final byte[] tlv = new byte[array2.length + array.length + 1];
        System.arraycopy(array, 0, tlv, 0, array.length);
        tlv[array.length] = (byte)array2.length;
        System.arraycopy(array2, 0, tlv, array.length + 1, array2.length);
        return tlv;
    }
    
    public static String hexBytetoAsciiString(final byte[] array, final boolean unusedFlag) {
        if (array.length < 0) {
            return null;
        }
        String s = "";
        int i = 0;
        if (Conversions.forceLoop || i < array.length) {
            do {
                s = s.concat(new Character((char)array[i]).toString());
            } while (++i < array.length);
        }
        return s;
    }
    
    public static String hexBytetoHexString(final byte b) {
        String s = Integer.toHexString(Integer.valueOf(Byte.toString(b)));
        String s2 = "";
        if (s.length() == 1) {
            s2 = "".concat("0").concat(s);
            if (!Conversions.forceLoop) {
                return s2;
            }
        }
        if (s.length() > 2) {
            s = s.substring(6, 8);
            s2 = s2.concat(s);
            if (!Conversions.forceLoop) {
                return s2;
            }
        }
        s2 = s2.concat(s);
        return s2;
    }
    
    public static String hexBytetoHexString(final byte[] array) {
        String s = "";
        if (array == null) {
            return "";
        }
        int i = 0;
        if (Conversions.forceLoop || i < array.length) {
            do {
                String hex = Integer.toHexString(Integer.valueOf(Byte.toString(array[i])));
                if (hex.length() == 1) {
                    s = s.concat("0").concat(hex);
                    if (!Conversions.forceLoop) {
                        continue;
                    }
                }
                if (hex.length() > 2) {
                    hex = hex.substring(6, 8);
                    s = s.concat(hex);
                    if (!Conversions.forceLoop) {
                        continue;
                    }
                }
                s = s.concat(hex);
            } while (++i < array.length);
        }
        return s;
    }
    
    public static String hexBytetoPrintableString(final byte[] array, final boolean stopAtFF) {
        if (array.length < 0) {
            return null;
        }
        String s = "";
        int i = 0;
        if (Conversions.forceLoop || i < array.length) {
            do {
                if (array[i] == -1 && stopAtFF) {
                    return s;
                }
                String printable;
                if (array[i] > 31 && array[i] < 127) {
                    printable = new Character((char)array[i]).toString();
                }
                else {
                    printable = ".";
                }
                s = s.concat(printable);
            } while (++i < array.length);
        }
        return s;
    }
    
    public static String hexStringtoAsciiString(final String s) {
        if ("".equals(s)) {
            return "";
        }
        final byte[] array = new byte[s.length() / 2];
        int i = 0;
        if (Conversions.forceLoop || i < s.length() / 2) {
            do {
                array[i] = (byte)Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
            } while (++i < s.length() / 2);
        }
        return hexBytetoPrintableString(array, false);
    }
    
    public static byte[] hexStringtohexByte(final String s) {
        final byte[] array = new byte[s.length() / 2];
        array[0] = Byte.parseByte(Conversions.constants[0], 16);
        int i = 0;
        if (Conversions.forceLoop || i < s.length() / 2) {
            do {
                array[i] = (byte)Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
            } while (++i < s.length() / 2);
        }
        return array;
    }
    
    public static byte[] integerToByteArray(final int n) {
        return new byte[] { (byte)(n >>> 24), (byte)(n >>> 16), (byte)(n >>> 8), (byte)n };
    }
    
    public static String padLeft(final String s, final char c, final int n) {
        int length = n - s.length();
        if (length < 0) {
            length = 0;
        }
        int i = 0;
        String padding = "";
        if (Conversions.forceLoop || i < length) {
            do {
                padding = new StringBuilder(String.valueOf(padding)).append(c).toString();
            } while (++i < length);
        }
        return new StringBuilder(String.valueOf(padding)).append(s).toString();
    }
    
    public static String padRight(final String s, final char c, final int n) {
        String padded = new StringBuilder(String.valueOf("")).append(s).toString();
        int length = n - s.length();
        if (length < 0) {
            length = 0;
        }
        int i = 0;
        if (Conversions.forceLoop || i < length) {
            do {
                padded = new StringBuilder(String.valueOf(padded)).append(c).toString();
            } while (++i < length);
        }
        return padded;
    }
    
    public static byte[] parseGenerateKeyPairResponse(final byte[] response) {
        final int offset = ((response[2] < 0) ? ((response[2] & 0x7F) + 1) : 1) + 2;
        byte[] result;
        if (response[offset] == -122) {
            final int lengthPos = offset + 1;
            final int start = lengthPos + ((response[lengthPos] < 0) ? ((response[lengthPos] & 0x7F) + 1) : 1) + 1;
            final int count = response.length - start;
            result = new byte[count];
            System.arraycopy(response, start, result, 0, count);
        }
        else {
            result = null;
        }
        return result;
    }
    
    public static byte[] xor(final byte[] array, final byte[] array2) {
        final byte[] result = new byte[array.length];
        int i = 0;
        if (Conversions.forceLoop || i < array.length) {
            do {
                result[i] = (byte)(array[i] ^ array2[i]);
            } while (++i < array.length);
        }
        return result;
    }
}
