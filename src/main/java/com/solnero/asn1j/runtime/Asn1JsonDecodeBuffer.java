/*
 * Reads JSON text one character at a time from a Reader, with one character of lookahead held in
 * hasPeeked and peekedChar, which peekChar and readChar share. The InputStream constructor chooses
 * a charset from where zero bytes fall among the first four bytes, then wraps the stream. The
 * public readers skip whitespace and then consume one token. readNumber and readJsonValue switch
 * on captured so that readChar records each consumed character, and they return the raw text. The
 * private scan methods only check structure and advance, recursing through objects and arrays.
 */
package com.solnero.asn1j.runtime;

/**
 *  An Asn1JsonDecodeBuffer acts as a reader/recognizer
 *  for JSON elements.
 *  The JSON recognizer automatically detects the character
 *  encoding type, one of UTF-8, UTF-16BE, UTF-16LE, UTF-32BE,
 *  UTF-32LE, using the first few bytes in the stream.
 **/
public class Asn1JsonDecodeBuffer extends Asn1MessageBufferBase
{
  private static Asn1XmlEncoderFactory checker = Asn1XmlEncoderFactory.getInstance();
  private java.io.Reader reader;
  private boolean hasPeeked = false;
  /**
   * Holds the pending character, or -1 at end of input, only while hasPeeked is true.
   */
  private int peekedChar;
  /**
   * Non-null only during readNumber or readJsonValue; peekChar never appends, so a character is
   * recorded only once it is consumed.
   */
  private StringBuffer captured = null;


  /**
   * Initialize a buffer from a java.io.InputStream.
   */
  public Asn1JsonDecodeBuffer(java.io.InputStream iStream)
  {
    try {
      java.io.InputStream in = iStream;
      // mark and reset let the first bytes be inspected and then handed back to the reader; a
      // BufferedInputStream supplies that support when the stream lacks it.
      if (!in.markSupported())
        in = new java.io.BufferedInputStream(in);
      in.mark(4);
      byte[] initialBytes = new byte[4];
      // If fewer than four bytes come back, every test below fails and UTF-8 is used.
      int got = in.read(initialBytes, 0, 4);
      in.reset();

      // The UTF-32 tests must come first: '{' in UTF-32BE is 00 00 00 7B, which would also satisfy
      // the UTF-16BE test below.
      if (got == 4 &&
          initialBytes[0] == 0 &&
          initialBytes[1] == 0 &&
          initialBytes[2] == 0 &&
          initialBytes[3] != 0) {
        reader = new java.io.InputStreamReader(in, "UTF-32BE");
        return;
      }
      if (got == 4 &&
          initialBytes[0] != 0 &&
          initialBytes[1] == 0 &&
          initialBytes[2] == 0 &&
          initialBytes[3] == 0) {
        reader = new java.io.InputStreamReader(in, "UTF-32LE");
        return;
      }
      // Byte 1 is not tested; "{}" in UTF-16BE is 00 7B 00 7D.
      if (got == 4 &&
          initialBytes[0] == 0 &&
          initialBytes[2] == 0 &&
          initialBytes[3] != 0) {
        reader = new java.io.InputStreamReader(in, "UTF-16BE");
        return;
      }
      // "{}" in UTF-16LE is 7B 00 7D 00; the all-zero tail of UTF-32LE was already taken above.
      if (got == 4 &&
          initialBytes[0] != 0 &&
          initialBytes[1] == 0 &&
          initialBytes[3] == 0) {
        reader = new java.io.InputStreamReader(in, "UTF-16LE");
        return;
      }
      // Reached when no zero pattern matches, for example plain ASCII where all four bytes are
      // nonzero.
      reader = new java.io.InputStreamReader(in, "UTF-8");
    } catch (java.io.UnsupportedEncodingException usee) {
      throw new RuntimeException(usee.toString());
    } catch (java.io.IOException ioe) {
      throw new RuntimeException(ioe.toString());
    }
  }


  /**
   * Initialize a buffer from a java.io.Reader.
   */
  public Asn1JsonDecodeBuffer(java.io.Reader reader)
  {
    this.reader = reader;
  }


  // Consumes the next character, recording it if capturing is active.
  private int readChar() throws java.io.IOException
  {
    int c;
    // A character left by peekChar is handed out first, so a peek followed by a read yields the
    // same character.
    if (hasPeeked) {
      hasPeeked = false;
      c = peekedChar;
    } else {
      c = reader.read();
    }
    // End of input (-1) is never appended to the capture.
    if (c >= 0 && captured != null)
      captured.append((char) c);
    return (c);
  }


  /**
   * Skips whitespace, then demands exactly c, reporting end of input apart from a wrong character.
   */
  public void readCharacter(char c) throws java.io.IOException
  {
    int i;
    while (true) {
      i = readChar();
      if (i == ' ' || i == 0x09 || i == 0x0D || i == 0x0A)
        continue;
      break;
    }
    if (i == c)
      return;
    if (i < 0)
      throw new Asn1Exception("unexpected end of input");
    throw new Asn1Exception("expecting '" + c +
                            "' but found '" + (char) i + "'");
  }


  /**
   * Returns false at end of input, like nextCharacterIsNot, so the scan loops stop there and the
   * closing readCharacter throws.
   */
  public boolean nextCharacterIs(char c) throws java.io.IOException
  {
    int i = seekCharacter();
    return (i >= 0 && i == c);
  }


  public boolean nextCharacterIsNot(char c) throws java.io.IOException
  {
    int i = seekCharacter();
    return (i >= 0 && i != c);
  }


  public void skipWhitespace() throws java.io.IOException
  {
    while (true) {
      // Peeks instead of reading so the first non-whitespace character stays pending for the
      // caller.
      int i = peekChar();
      if (i == 0x20 || i == 0x09 || i == 0x0A || i == 0x0D) {
        readChar();
        continue;
      }
      break;
    }
  }


  public int seekCharacter() throws java.io.IOException
  {
    skipWhitespace();
    return (peekChar());
  }


  // Looks at the next character without consuming it.
  private int peekChar() throws java.io.IOException
  {
    if (hasPeeked)
      return (peekedChar);
    peekedChar = reader.read();
    hasPeeked = true;
    return (peekedChar);
  }


  public String readString() throws java.io.IOException
  {
    skipWhitespace();
    readCharacter('"');
    checker.lcheck(0);
    StringBuffer buffer = new StringBuffer();
    while (true) {
      int c = readChar();
      if (c < 0)
        throw new Asn1Exception("string not terminated");
      if (c == '\\') {
        int d = readChar();
        switch (d) {
        case 'b':
          buffer.append('\b');
          continue;
        case 'f':
         buffer.append('\f');
         continue;
        case 'n':
          buffer.append('\n');
          continue;
        case 'r':
          buffer.append('\r');
          continue;
        case 't':
          buffer.append('\t');
          continue;
        case '\"':
        case '/':
        case '\\':
          buffer.append((char) d);
          continue;
        case 'u':
          int i = 0;
          for (int j = 3; j >= 0; j--) {
            d = readChar();
            if (d >= '0' && d <= '9') {
              i += (d - '0') << j*4;
              continue;
            }
            if (d >= 'a' && d <= 'f') {
              i += (10 + (d - 'a')) << j*4;
              continue;
            }
            if (d >= 'A' && d <= 'F') {
              i += (10 + (d - 'A')) << j*4;
              continue;
            }
            // Any non-hex character here throws, including end of input.
            throw new Asn1Exception("invalid unicode escape: " + (char) d);
          }
          buffer.append((char) i);
          continue;
        default:
          throw new Asn1Exception("invalid escape sequence");
        }
      }
      // Tested only after escapes are handled, so an escaped quote never ends the string.
      if (c == '"')
        break;
      buffer.append((char) c);
    }
    return buffer.toString();
  }


  public void readString(String theString) throws java.io.IOException
  {
    String s = readString();
    if (!s.equals(theString))
      throw new Asn1Exception("readString expected '" + theString +
                              "' but found '" + s + "'");
  }


  public int readInt() throws java.io.IOException
  {
    // parseInt throws NumberFormatException for text such as "1.5" or "3000000000", which
    // readNumber accepts.
    return Integer.parseInt(readNumber());
  }


  public void readNull() throws java.io.IOException
  {
    skipWhitespace();
    // Stops reading at the first mismatch because of short-circuiting; whatever follows "null" is
    // left unread.
    boolean ok = readChar() == 'n';
    ok = ok && readChar() == 'u';
    ok = ok && readChar() == 'l';
    ok = ok && readChar() == 'l';
    if (!ok)
      throw new Asn1Exception("invalid JSON value");
  }


  public boolean readBoolean() throws java.io.IOException
  {
    skipWhitespace();
    boolean ok;
    int c = readChar();
    if (c == 't') {
      ok = readChar() == 'r';
      ok = ok && readChar() == 'u';
      ok = ok && readChar() == 'e';
      if (!ok)
        throw new Asn1Exception("invalid boolean value");
      return (true);
    }
    if (c == 'f') {
      ok = readChar() == 'a';
      ok = ok && readChar() == 'l';
      ok = ok && readChar() == 's';
      ok = ok && readChar() == 'e';
      if (!ok)
        throw new Asn1Exception("invalid boolean value");
      return (false);
    }
    throw new Asn1Exception("invalid boolean value");
  }


  private void scanNumber() throws java.io.IOException
  {
    // Trace of "-3.25e+2": read '-', read '3', peek '.', read '.', read '2', loop takes '5', peek
    // 'e', read 'e', read '+', read '2', then peek the terminator.
    int c = readChar();
    if (c == '-')
      c = readChar();
    // A leading zero ends the integer part, so "012" yields only "0" and leaves "12" pending.
    if (c == '0')
      c = peekChar();
    else if (c >= '1' && c <= '9') {
      c = peekChar();
      while (c >= '0' && c <= '9') {
        readChar();
        c = peekChar();
      }
    } else {
      throw new Asn1Exception("invalid integer part: " + (char) c);
    }
    // c here is always a peeked character, so '.' or 'e' is consumed only once it is accepted.
    if (c == '.') {
      readChar();
      int d = readChar();
      if (d >= '0' && d <= '9') {
        c = peekChar();
        while (c >= '0' && c <= '9') {
          readChar();
          c = peekChar();
        }
      } else {
        throw new Asn1Exception("missing fraction part after decimal");
      }
    }
    if (c == 'e' || c == 'E') {
      readChar();
      c = readChar();
      // the exponent sign is optional
      if (c == '+' || c == '-')
        c = readChar();
      if (c >= '0' && c <= '9') {
        c = peekChar();
        while (c >= '0' && c <= '9') {
          readChar();
          c = peekChar();
        }
      } else {
        throw new Asn1Exception("missing exponent part after e/E");
      }
    }
  }


  public String readNumber() throws java.io.IOException
  {
    skipWhitespace();
    // Capturing starts after the whitespace skip, so leading spaces are excluded; the terminator
    // is only peeked, so it is excluded too.
    captured = new StringBuffer();
    scanNumber();
    String output = captured.toString();
    // Cleared so that later reads stop recording.
    captured = null;
    return (output);
  }


  public String readJsonValue() throws java.io.IOException
  {
    skipWhitespace();
    captured = new StringBuffer();
    // Whitespace between tokens inside the value is consumed through readChar and so appears in
    // the returned text.
    scanValue();
    String output = captured.toString();
    captured = null;
    return (output);
  }


  private void scanValue() throws java.io.IOException
  {
    // seekCharacter only peeks, so each scanner consumes its own opening character.
    int c = seekCharacter();
    if (c < 0)
      throw new Asn1Exception("unexpected end of input");
    if (c == '{') {
      scanObject();
      return;
    }
    if (c == '[') {
      scanArray();
      return;
    }
    if (c == '"') {
      scanString();
      return;
    }
    if (c == 'n') {
      // readNull and readBoolean are reused; their readChar calls feed the capture.
      readNull();
      return;
    }
    if (c == 't' || c == 'f') {
      readBoolean();
      return;
    }
    if (c == '-' || c >= '0' && c <= '9') {
      scanNumber();
      return;
    }
    throw new Asn1Exception("JSON value does not begin with '" + (char) c + "'");
  }


  private void scanObject() throws java.io.IOException
  {
    readChar();
    // "{}" skips the loop. A missing comma breaks out, and readCharacter('}') then reports the
    // stray character.
    while (nextCharacterIsNot('}')) {
      skipWhitespace();
      // Member names are scanned, not decoded, so only their quoting is checked.
      scanString();
      skipWhitespace();
      readCharacter(':');
      scanValue();
      if (!nextCharacterIs(','))
        break;
      readChar();
    }
    skipWhitespace();
    readCharacter('}');
  }


  // Skips over a string without decoding its escape sequences.
  private void scanString() throws java.io.IOException
  {
    // readCharacter skips leading whitespace itself.
    readCharacter('"');
    while (true) {
      int c = readChar();
      if (c < 0)
        throw new Asn1Exception("string not terminated");
      if (c == '\\') {
        c = readChar();
        // Whatever character follows a backslash is consumed, so \" never ends the scan; after u,
        // four more characters are skipped without checking them.
        if (c == 'u') {
          readChar();
          readChar();
          readChar();
          readChar();
        }
        continue;
      }
      if (c == '"')
        break;
    }
    return;
  }


  private void scanArray() throws java.io.IOException
  {
    readChar();
    // Same loop shape as scanObject, with values in place of name-value pairs.
    while (nextCharacterIsNot(']')) {
      scanValue();
      if (!nextCharacterIs(','))
        break;
      readChar();
    }
    skipWhitespace();
    readCharacter(']');
  }
}
