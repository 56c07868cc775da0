package tr.gov.norverix.uekae.esya.api.xmlsignature.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.util.Base64;
import tr.gov.norverix.uekae.esya.api.xmlsignature.C14nMethod;
import tr.gov.norverix.uekae.esya.api.xmlsignature.Context;
import tr.gov.norverix.uekae.esya.api.xmlsignature.XMLSignatureException;
import tr.gov.norverix.uekae.esya.api.xmlsignature.c14n.Canonicalizer;
import tr.gov.norverix.uekae.esya.api.xmlsignature.core.Constants;
import tr.gov.norverix.uekae.esya.api.xmlsignature.core.xml.NodeListImpl;

/**
 * Contains several utility functions
 * 
 */

public class XmlUtil {
	private static String idPrefix;
	private static final String[] decodedStrings;
	private static final String[] decodeCache;
	private static final String[] idAttrNames;
	private static final byte[] xmlHeaderBytes;

	// Unpacks the encoded string table and initializes the constants built from it
	static {
		String[] table = new String[30];
		String packed = "";
		int packedLength = "".length();
		setIdPrefix(null);
		char chunkLength = '\u001f';
		int count = 0;
		int offset = -1;
		outer: while (true) {
			int start = offset + 1;
			String chunk = packed.substring(start, start + chunkLength);
			int seed = 92;
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int decode;
				if (charCount <= 1) {
					decode = 1;
				} else {
					decode = 0;
				}
				while (true) {
					if (decode != 0) {
						int next = pos;
						while (true) {
							char ch = chars[pos];
							int mask;
							switch (next % 7) {
								case 0 : mask = 121; break;
								case 1 : mask = 100; break;
								case 2 : mask = 51; break;
								case 3 : mask = 22; break;
								case 4 : mask = 94; break;
								case 5 : mask = 118; break;
								default: mask = 127; break;
							}
							chars[pos] = (char) (ch ^ (seed ^ mask));
							next++;
							if (seed != 0) {
								break;
							}
							pos = seed;
						}
						pos = next;
						decode = 0;
						continue;
					}
					if (charCount <= pos) {
						String decoded = new String(chars).intern();
						int nextCount = count + 1;
						int end;
						switch (stage) {
							case 0:
								table[count] = decoded;
								end = start + chunkLength;
								if (end < packedLength) {
									chunkLength = packed.charAt(end);
									break;
								}
								decodedStrings = table;
								decodeCache = new String[30];
								idAttrNames = new String[]{decodeString(-21460, -16987), decodeString(-21457, -26193), decodeString(-21468, 26170)};
								xmlHeaderBytes = decodeString(-21470, 4659).getBytes();
								break outer;
							default:
								table[count] = decoded;
								offset = start + chunkLength;
								if (offset < packedLength) {
									chunkLength = packed.charAt(offset);
									count = nextCount;
									continue outer;
								}
								packed = "";
								packedLength = "".length();
								chunkLength = '\u0005';
								end = -1;
								break;
						}
						count = nextCount;
						start = end + 1;
						chunk = packed.substring(start, start + chunkLength);
						seed = 110;
						stage = 0;
						break;
					}
					decode = 1;
				}
			}
		}
	}

	private static String decodeString(int id, int seed) {
		int index = (id ^ 0xffffac2e) & 0xffff;
		if (decodeCache[index] == null) {
			char[] cs = decodedStrings[index].toCharArray();
			int y;
			switch (cs[0] & 0xff) {
				case 0 : y = 203; break;
				case 1 : y = 124; break;
				case 2 : y = 16; break;
				case 3 : y = 25; break;
				case 4 : y = 195; break;
				case 5 : y = 187; break;
				case 6 : y = 8; break;
				case 7 : y = 59; break;
				case 8 : y = 205; break;
				case 9 : y = 192; break;
				case 10 : y = 229; break;
				case 11 : y = 136; break;
				case 12 : y = 2; break;
				case 13 : y = 209; break;
				case 14 : y = 45; break;
				case 15 : y = 115; break;
				case 16 : y = 95; break;
				case 17 : y = 87; break;
				case 18 : y = 80; break;
				case 19 : y = 42; break;
				case 20 : y = 113; break;
				case 21 : y = 41; break;
				case 22 : y = 88; break;
				case 23 : y = 133; break;
				case 24 : y = 50; break;
				case 25 : y = 104; break;
				case 26 : y = 228; break;
				case 27 : y = 49; break;
				case 28 : y = 236; break;
				case 29 : y = 46; break;
				case 30 : y = 208; break;
				case 31 : y = 206; break;
				case 32 : y = 60; break;
				case 33 : y = 110; break;
				case 34 : y = 90; break;
				case 35 : y = 160; break;
				case 36 : y = 54; break;
				case 37 : y = 33; break;
				case 38 : y = 108; break;
				case 39 : y = 172; break;
				case 40 : y = 135; break;
				case 41 : y = 112; break;
				case 42 : y = 72; break;
				case 43 : y = 139; break;
				case 44 : y = 29; break;
				case 45 : y = 31; break;
				case 46 : y = 223; break;
				case 47 : y = 246; break;
				case 48 : y = 19; break;
				case 49 : y = 77; break;
				case 50 : y = 148; break;
				case 51 : y = 85; break;
				case 52 : y = 15; break;
				case 53 : y = 98; break;
				case 54 : y = 164; break;
				case 55 : y = 96; break;
				case 56 : y = 92; break;
				case 57 : y = 21; break;
				case 58 : y = 62; break;
				case 59 : y = 237; break;
				case 60 : y = 235; break;
				case 61 : y = 79; break;
				case 62 : y = 128; break;
				case 63 : y = 234; break;
				case 64 : y = 231; break;
				case 65 : y = 156; break;
				case 66 : y = 173; break;
				case 67 : y = 212; break;
				case 68 : y = 198; break;
				case 69 : y = 61; break;
				case 70 : y = 241; break;
				case 71 : y = 214; break;
				case 72 : y = 242; break;
				case 73 : y = 218; break;
				case 74 : y = 82; break;
				case 75 : y = 147; break;
				case 76 : y = 37; break;
				case 77 : y = 171; break;
				case 78 : y = 93; break;
				case 79 : y = 103; break;
				case 80 : y = 177; break;
				case 81 : y = 117; break;
				case 82 : y = 175; break;
				case 83 : y = 251; break;
				case 84 : y = 64; break;
				case 85 : y = 56; break;
				case 86 : y = 22; break;
				case 87 : y = 230; break;
				case 88 : y = 227; break;
				case 89 : y = 167; break;
				case 90 : y = 196; break;
				case 91 : y = 180; break;
				case 92 : y = 163; break;
				case 93 : y = 141; break;
				case 94 : y = 114; break;
				case 95 : y = 74; break;
				case 96 : y = 94; break;
				case 97 : y = 7; break;
				case 98 : y = 97; break;
				case 99 : y = 81; break;
				case 100 : y = 6; break;
				case 101 : y = 225; break;
				case 102 : y = 78; break;
				case 103 : y = 18; break;
				case 104 : y = 243; break;
				case 105 : y = 182; break;
				case 106 : y = 86; break;
				case 107 : y = 211; break;
				case 108 : y = 107; break;
				case 109 : y = 109; break;
				case 110 : y = 154; break;
				case 111 : y = 119; break;
				case 112 : y = 55; break;
				case 113 : y = 118; break;
				case 114 : y = 142; break;
				case 115 : y = 23; break;
				case 116 : y = 143; break;
				case 117 : y = 40; break;
				case 118 : y = 12; break;
				case 119 : y = 213; break;
				case 120 : y = 145; break;
				case 121 : y = 63; break;
				case 122 : y = 75; break;
				case 123 : y = 216; break;
				case 124 : y = 233; break;
				case 125 : y = 47; break;
				case 126 : y = 43; break;
				case 127 : y = 248; break;
				case 128 : y = 3; break;
				case 129 : y = 100; break;
				case 130 : y = 244; break;
				case 131 : y = 71; break;
				case 132 : y = 193; break;
				case 133 : y = 169; break;
				case 134 : y = 174; break;
				case 135 : y = 28; break;
				case 136 : y = 48; break;
				case 137 : y = 26; break;
				case 138 : y = 179; break;
				case 139 : y = 131; break;
				case 140 : y = 170; break;
				case 141 : y = 53; break;
				case 142 : y = 125; break;
				case 143 : y = 51; break;
				case 144 : y = 162; break;
				case 145 : y = 36; break;
				case 146 : y = 200; break;
				case 147 : y = 232; break;
				case 148 : y = 35; break;
				case 149 : y = 70; break;
				case 150 : y = 10; break;
				case 151 : y = 32; break;
				case 152 : y = 202; break;
				case 153 : y = 181; break;
				case 154 : y = 183; break;
				case 155 : y = 101; break;
				case 156 : y = 152; break;
				case 157 : y = 20; break;
				case 158 : y = 116; break;
				case 159 : y = 144; break;
				case 160 : y = 178; break;
				case 161 : y = 30; break;
				case 162 : y = 249; break;
				case 163 : y = 146; break;
				case 164 : y = 58; break;
				case 165 : y = 102; break;
				case 166 : y = 130; break;
				case 167 : y = 191; break;
				case 168 : y = 250; break;
				case 169 : y = 226; break;
				case 170 : y = 27; break;
				case 171 : y = 127; break;
				case 172 : y = 73; break;
				case 173 : y = 38; break;
				case 174 : y = 138; break;
				case 175 : y = 5; break;
				case 176 : y = 89; break;
				case 177 : y = 186; break;
				case 178 : y = 132; break;
				case 179 : y = 105; break;
				case 180 : y = 1; break;
				case 181 : y = 219; break;
				case 182 : y = 149; break;
				case 183 : y = 68; break;
				case 184 : y = 57; break;
				case 185 : y = 252; break;
				case 186 : y = 99; break;
				case 187 : y = 120; break;
				case 188 : y = 189; break;
				case 189 : y = 91; break;
				case 190 : y = 65; break;
				case 191 : y = 239; break;
				case 192 : y = 44; break;
				case 193 : y = 194; break;
				case 194 : y = 11; break;
				case 195 : y = 210; break;
				case 196 : y = 24; break;
				case 197 : y = 39; break;
				case 198 : y = 140; break;
				case 199 : y = 122; break;
				case 200 : y = 201; break;
				case 201 : y = 190; break;
				case 202 : y = 151; break;
				case 203 : y = 199; break;
				case 204 : y = 168; break;
				case 205 : y = 224; break;
				case 206 : y = 159; break;
				case 207 : y = 245; break;
				case 208 : y = 76; break;
				case 209 : y = 238; break;
				case 210 : y = 69; break;
				case 211 : y = 106; break;
				case 212 : y = 34; break;
				case 213 : y = 153; break;
				case 214 : y = 240; break;
				case 215 : y = 134; break;
				case 216 : y = 52; break;
				case 217 : y = 185; break;
				case 218 : y = 207; break;
				case 219 : y = 111; break;
				case 220 : y = 247; break;
				case 221 : y = 4; break;
				case 222 : y = 222; break;
				case 223 : y = 14; break;
				case 224 : y = 67; break;
				case 225 : y = 217; break;
				case 226 : y = 9; break;
				case 227 : y = 129; break;
				case 228 : y = 0; break;
				case 229 : y = 254; break;
				case 230 : y = 161; break;
				case 231 : y = 255; break;
				case 232 : y = 137; break;
				case 233 : y = 166; break;
				case 234 : y = 176; break;
				case 235 : y = 17; break;
				case 236 : y = 66; break;
				case 237 : y = 121; break;
				case 238 : y = 215; break;
				case 239 : y = 197; break;
				case 240 : y = 204; break;
				case 241 : y = 126; break;
				case 242 : y = 150; break;
				case 243 : y = 84; break;
				case 244 : y = 253; break;
				case 245 : y = 165; break;
				case 246 : y = 184; break;
				case 247 : y = 13; break;
				case 248 : y = 158; break;
				case 249 : y = 83; break;
				case 250 : y = 188; break;
				case 251 : y = 123; break;
				case 252 : y = 221; break;
				case 253 : y = 220; break;
				case 254 : y = 155; break;
				default: y = 157;
			}
			int key = ((seed & 0xff) - y) % 256; if(key < 0) key += 256;
			int key2 = ((seed & 0xffff)>>>8) - y; if(key2 < 0) key2 += 256;
			for(int i=0; i < cs.length; i++) {
				if(i % 2 == 0) {
					cs[i] = (char)(cs[i] ^ key);
					key = ((key >>> 3) | (key << 5)) & 0xff;
					key ^= cs[i] & 0xff;
				} else {
					cs[i] = (char)(cs[i] ^ key2);
					key2 = ((key2 << 5) | (key2 >>> 3)) & 0xff;
					key2 ^= cs[i] & 0xff;
				}
			}
			decodeCache[index] = new String(cs).intern();
		}
		return decodeCache[index];
	}

	/**
	 * Adds an attribute with the given name and value into the given element
	 * 
	 * @param elem
	 * @param name
	 * @param value
	 */
	public static void addNSAttribute(Element elem, String name, String value) {
		elem.setAttributeNS(decodeString(-21469, 21340), decodeString(-21464, -29797) + name.trim(), value);
	}

	/**
	 * Appends a line break to the element
	 * 
	 * @param elem
	 */
	public static void addLineBreak(Element elem) {
		Document doc = elem.getOwnerDocument();
		Text lnbrk = doc.createTextNode("\n");
		elem.appendChild(lnbrk);
	}

	/**
	 * Returns the id attribute of the node pointed by the XPath. If the node
	 * has none, a generated id is set on it.
	 * 
	 * @param xpath
	 * @param doc
	 * @param ctx
	 * @return the Id attribute on success
	 * @throws Exception
	 */
	public static String addOrGetIDForXPath(String xpath, Document doc,
			Context ctx) throws Exception {
		XPath xPath = XPathFactory.newInstance().newXPath();
		XPathExpression expression = xPath.compile(xpath);
		Node node = (Node) expression.evaluate(doc, XPathConstants.NODE);
		if (node != null) {
			String id = "";
			Element elem = (Element) node;

			// first look for an existing id attribute
			String value = elem.getAttributeNS(null, decodeString(-21453, 610));
			if (value != null && !value.isEmpty())
				return id + value;

			// create and set some unique id
			id = ctx.getIdGenerator().uret(decodeString(-21471, 28814));
			elem.setAttributeNS(null, decodeString(-21453, 610), id);
			return "" + id;
		} else {
			throw new XMLSignatureException(decodeString(-21450, 8210) + xpath);
		}
	}

	/**
	 * Sets the id prefix
	 * 
	 * @param namespace
	 */
	public static void setIdPrefix(String namespace) {
		XmlUtil.idPrefix = namespace;
	}

	/**
	 * @return idPrefix
	 */
	public static String getIdPrefix() {
		return XmlUtil.idPrefix;
	}

	/**
	 * @param doc
	 */
	public static void circumventBug2650(Document doc) {

		Element documentElement = doc.getDocumentElement();

		if (documentElement.getAttributeNodeNS(decodeString(-21467, -2979), decodeString(-21465, 27590)) == null) {
			documentElement.setAttributeNS(decodeString(-21469, 21340), decodeString(-21454, 4544), "");
		}

		circumventBug2650internal(doc);

		return;
	}

	public static void circumventBug2650internal(Node node) {
		String prefix = getIdPrefix();
		Node parent = null;
		Node sibling = null;

		while (true) {
			switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element el = (Element) node;

				// leaf elements keep the pending sibling and parent
				if (!el.hasChildNodes() && prefix == null) {
					break;
				}

				if (el.hasAttributes()) {
					NamedNodeMap attributes = el.getAttributes();
					int attrsLength = attributes.getLength();
					Node c = el.getFirstChild();

					while (c != null) {
						if (c.getNodeType() == Node.ELEMENT_NODE || prefix != null) {
							Element tmpEl = (Element) c;

							for (int i = 0; i < attrsLength; i++) {
								Attr attr = (Attr) attributes.item(i);

								if (decodeString(-21469, 21340).equals(attr.getNamespaceURI()) || prefix != null) {
									if (!tmpEl.hasAttributeNS(decodeString(-21469, 21340),
											attr.getLocalName()) || prefix != null) {
										tmpEl.setAttributeNS(decodeString(-21469, 21340), attr.getName(),
												attr.getNodeValue());
									}
								}
								if (prefix != null) break;
							}
						}

						c = c.getNextSibling();
						if (prefix != null) break;
					}
				}

				sibling = node.getFirstChild();
				parent = node;
				break;
			case Node.ENTITY_REFERENCE_NODE:
			case Node.DOCUMENT_NODE:
				sibling = node.getFirstChild();
				parent = node;
				break;
			default:
				break;
			}

			while ((sibling == null) && (parent != null)) {
				sibling = parent.getNextSibling();
				parent = parent.getParentNode();
				if (prefix != null) break;
			}

			if (sibling == null) {
				return;
			}

			node = sibling;
			sibling = node.getNextSibling();
		}
	}

	/**
	 * Creates a new element carrying an attribute for the given prefix and
	 * value.
	 * 
	 * @param doc
	 * @param prefix
	 * @param value
	 * @return the element created
	 */
	public static Element createDSctx(Document doc, String prefix, String value) {
		if ((prefix == null) || (prefix.trim().length() == 0)) {
			throw new IllegalArgumentException(decodeString(-21472, -11710));
		}
		Element ctx = doc.createElementNS(null, decodeString(-21459, 26129));
		ctx.setAttributeNS(decodeString(-21469, 21340), decodeString(-21463, -313) + prefix.trim(), value);
		return ctx;
	}

	/**
	 * Constructs <code>Date</code> using the current time.
	 */
	public static XMLGregorianCalendar createDate() throws ESYAException {
		try {
			DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
			XMLGregorianCalendar cal = datatypeFactory
					.newXMLGregorianCalendar(new GregorianCalendar());
			return cal;
		} catch (DatatypeConfigurationException daex) {
			throw new ESYAException(decodeString(-21445, 28170), daex);
		}
	}

	/**
	 * Constructs <code>Date</code> using the time of the given calendar.
	 */
	public static XMLGregorianCalendar createDate(Calendar date) {
		try {
			GregorianCalendar gerg = new GregorianCalendar();
			gerg.setTime(date.getTime());
			DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
			XMLGregorianCalendar cal = datatypeFactory
					.newXMLGregorianCalendar(gerg);
			return cal;
		} catch (DatatypeConfigurationException daex) {
			throw new Error(daex);
		}
	}

	/**
	 * Find first Element with given namespace and local name. Does not go deeper
	 * level.
	 * 
	 * @param start
	 * @param namespace
	 * @param localName
	 * @return Element there is one, null otherwise
	 */
	public static Element selectFirstElement(Node start, String namespace,
			String localName) {
		
		String st = getIdPrefix();
		while (start != null) {
			if (XmlUtil.isNamespaceElement(start, localName, namespace)) {
				return (Element) start;
			}

			start = start.getNextSibling();
			if (st != null) break;			
		}

		return null;
	}

	/**
	 * Select first Element that does not have any namespace and the given name Does not go
	 * deeper level.
	 * 
	 * @param start
	 * @param localName
	 */
	public static Element selectFirstElementNoNS(Node start, String localName) {
		String idClass = getIdPrefix();
		while (start != null) {
			if (start.getLocalName() != null
					&& (start.getLocalName().equals(localName))) {
				return (Element) start;
			}
			start = start.getNextSibling();
			if (idClass != null) break;
		}

		return null;
	}

	/**
	 * Selects multiple nodes
	 * 
	 * @param start
	 * @param namespace
	 * @param localName
	 * @return Element[]
	 */

	public static Element[] selectNodes(Node start, String namespace,
			String localName) {
		int howManyItems = 20;
		Element[] elements = new Element[howManyItems];
		int index = 0;
		String eldest = getIdPrefix();
		while (start != null) {
			if (XmlUtil.isNamespaceElement(start, localName, namespace)) {
				elements[index++] = (Element) start;
				if(!(howManyItems > index)){
					howManyItems = howManyItems << 2;
					Element[] newList = new Element[howManyItems];
					System.arraycopy(elements, 0, newList, 0, elements.length);
					elements = newList;
				}
			}

			start = start.getNextSibling();
			if (eldest != null) break;
		}

		int retVal = index;
		Element[] trueElements = new Element[retVal];
		System.arraycopy(elements, 0, trueElements, 0, retVal);
		return trueElements;
	}

	/**
	 * @param elem
	 * @return next sibling XMLEement
	 */
	public static Element getNextElement(Node elem) {
		String shieldClass = getIdPrefix();
		while (elem != null && elem.getNodeType() != Node.ELEMENT_NODE) {
			elem = elem.getNextSibling();
			if (shieldClass != null) break;
		}
		return (Element) elem;
	}

	/**
	 * Escapes " < > & ' characters
	 * 
	 * @param data
	 */
	public static String escapeXMLData(String data) {
		StringBuilder sb = new StringBuilder();
		String pyro = getIdPrefix();

		StringCharacterIterator i = new StringCharacterIterator(data);
		char c = i.current();

		while (c != StringCharacterIterator.DONE) {
			escape: {
				if (c == '<') {
					sb.append(decodeString(-21451, 12205));
					if (pyro == null) break escape;
				}

				if (c == '>') {
					sb.append(decodeString(-21449, -25327));
					if (pyro == null) break escape;
				}

				if (c == '\"') {
					sb.append(decodeString(-21466, -751));
					if (pyro == null) break escape;
				}

				if (c == '\'') {
					sb.append(decodeString(-21452, -30814));
					if (pyro == null) break escape;
				}

				if (c == '&') {
					sb.append(decodeString(-21443, -10376));
					if (pyro == null) break escape;
				}

				sb.append(c);
			}
			c = i.next();
			if (pyro != null) break;
		}

		return sb.toString();
	}

	/**
	 * Returns the concatenated character data children of the element.
	 * 
	 * @param elem
	 */
	public static String getText(Element elem) {
		Node firstChild = elem.getFirstChild();

		StringBuffer sb = new StringBuffer();
		String siren = getIdPrefix();
		while (firstChild != null) {
			if (firstChild.getNodeType() == Node.TEXT_NODE)
				sb.append(((Text) firstChild).getData());
			firstChild = firstChild.getNextSibling();
			if (siren != null) break;
		}

		return sb.toString();
	}

	/**
	 * Returns the concatenated character data children of NodeList.
	 * 
	 * @param nl
	 */
	public static String getText(NodeList nl) {

		StringBuffer sb = new StringBuffer();
		String anything = getIdPrefix();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node.getNodeType() == Node.TEXT_NODE)
				sb.append(((Text) node).getData());
			if (anything != null) break;
		}
		return sb.toString();
	}

	/**
	 * Returns the Base64 decoded content of the element's character data.
	 * 
	 * @param elem
	 * @return decoded bytes
	 */
	public static byte[] getBase64DecodedText(Element elem)
			throws XMLSignatureException {
		String str = getText(elem);
		try {
			return Base64.decode(str);
		} catch (Exception dex) {
			throw new XMLSignatureException(dex, decodeString(-21447, 18302));
		}
	}

	/**
	 * Sets base64 encoded text of an Element, first all children is removed and
	 * a text node is created
	 * 
	 * @param elem
	 * @param data
	 */
	public static void setBase64EncodedText(Element elem, byte[] data) {
		String siren = getIdPrefix();
		Node child = elem.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			elem.removeChild(child);
			child = next;
			if (siren != null) break;
		}

		if (data == null)
			return;

		String encData = Base64.encode(data);

		Document doc = elem.getOwnerDocument();
		elem.appendChild(doc.createTextNode(encData));
	}

	/**
	 * Extracts text content of a string to a date object.
	 * 
	 * @param elem
	 * @return date
	 */
	public static XMLGregorianCalendar getDate(Element elem)
			throws XMLSignatureException {
		
		
		String text = getText(elem);
		try {
			DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
			XMLGregorianCalendar cal = datatypeFactory
					.newXMLGregorianCalendar(text);
			return cal;

		} catch (Throwable e) {
			throw new XMLSignatureException(e, decodeString(-21462, -25213) + text);
		}
	}

	/**
	 * Select all Elements that are children of the element given.
	 * 
	 * @param elem
	 * @return elements in a list
	 */
	public static List<Element> selectChildElements(Element elem) {
		String rathole = getIdPrefix();
		List<Element> children = new ArrayList<Element>();

		NodeList childNodes = elem.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node item = childNodes.item(i);
			if (item.getNodeType() == Node.ELEMENT_NODE) {
				children.add((Element) item);
			}
			if (rathole != null) break;
		}

		return children;
	}

	/**
	 * Check whether the node is an Element with namespace and localname
	 * 
	 * @param elem
	 * @param localName
	 * @param namespace
	 * @return true if the node matches the localname and namespace
	 */
	public static boolean isNamespaceElement(Node elem, String localName,
			String namespace) {
		if (elem != null && elem.getNamespaceURI() != null
				&& elem.getNamespaceURI().startsWith(namespace)
				&& elem.getLocalName().equals(localName)) {
			return true;
		}
		return false;
	}

	/**
	 * Converts DOM to byte array
	 * 
	 * @param node
	 *            : Node can be an element or a nodeset
	 * @param c14nMethod
	 * @throws XMLSignatureException
	 */
	public static byte[] outputDOM(Node node, C14nMethod c14nMethod)
			throws XMLSignatureException {
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		if (c14nMethod == null)
			c14nMethod = Constants.DEFAULT_REFERENCE_C14N;

		outputDOM(node, c14nMethod, writer, false);

		return writer.toByteArray();
	}

	/**
	 * Converts DOM to byte array
	 * 
	 * @param nodeSet
	 * @param c14nMethod
	 * @throws XMLSignatureException
	 */
	public static byte[] outputDOM(NodeList nodeSet, C14nMethod c14nMethod)
			throws XMLSignatureException {
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		if (c14nMethod == null)
			c14nMethod = Constants.DEFAULT_REFERENCE_C14N;

		try {
			Canonicalizer aCanonicalizer = Canonicalizer.getInstance(c14nMethod
					.getURL());
			writer.write(aCanonicalizer.canonicalizeXPathNodeSet(nodeSet));
		} catch (Exception e) {
			throw new XMLSignatureException(e, decodeString(-21446, -27250),
					decodeString(-21444, 26224));
		}

		return writer.toByteArray();
	}

	/**
	 * Converts a node to output stream, and adds xml header before
	 * converting.
	 * 
	 * @param node
	 * @param c14nMethod
	 * @param out
	 * @param addHeader
	 * @throws XMLSignatureException
	 */
	public static void outputDOM(Node node, C14nMethod c14nMethod,
			OutputStream out, boolean addHeader) throws XMLSignatureException {
		byte[] bytes;
		if (c14nMethod == null)
			c14nMethod = Constants.DEFAULT_REFERENCE_C14N;

		try {
			if (addHeader)
				out.write(xmlHeaderBytes);

			Canonicalizer aCanonicalizer = Canonicalizer.getInstance(c14nMethod
					.getURL());
			bytes = aCanonicalizer.canonicalizeSubtree(node);
			out.write(bytes);
		} catch (Exception e) {
			throw new XMLSignatureException(e, decodeString(-21448, -4223), node);
		}
	}

	/**
	 * Converts DOM to node set
	 * 
	 * @param node
	 * @param comment
	 */
	public static NodeList getNodeSet(Node node, boolean comment) {
		List<Node> list = new ArrayList<Node>();

		collectNodes(node, list, comment);

		return new NodeListImpl(list);
	}

	/**
	 * Collects the nodes below the given node in document order
	 * 
	 * @param node
	 * @param list
	 * @param comment
	 */
	private static void collectNodes(Node node, List<Node> list, boolean comment) {
		String ashamed = getIdPrefix();
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:
			break;

		case Node.COMMENT_NODE:
			// Comments are included only when requested
			if (comment)
				list.add(node);
			return;

		case Node.ELEMENT_NODE:
			list.add(node);
			Element elm = (Element) node;

			// Go through all the attribute nodes, including namespace and
			// xml: and xmlns attributes
			if (elm.hasAttributes()) {
				NamedNodeMap attrs = node.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					list.add(attrs.item(i));
									if (ashamed!=null) break;
				}
			}

			break;
		case Node.DOCUMENT_TYPE_NODE:
			return;
		default:
			list.add(node);
			return;
		}

		for (Node child = node.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE) {
				list.add(child);
				while (child != null && child.getNodeType() == Node.TEXT_NODE) {
					child = child.getNextSibling();
					if (ashamed != null) break;
				}

				if (child == null) {
					return;
				}
			}

			collectNodes(child, list, comment);
			if (ashamed != null) break;
		}
	}

	/**
	 * Extracts nodeset or tree below the node
	 * 
	 * @param root
	 * @return NodeList Cant be null.
	 * @throws XMLSignatureException
	 */
	public static NodeList extract(Node root) throws XMLSignatureException {
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			NodeList nl = (NodeList) xpath.evaluate(
					decodeString(-21458, 22635), root,
					XPathConstants.NODESET);
			return nl;
		} catch (Exception e) {
			throw new XMLSignatureException(e, decodeString(-21441, -23289) + root + decodeString(-21461, -11885));
		}
	}

	/**
	 * Removes all children of the element
	 * 
	 * @param elem
	 */
	public static void removeChildren(Element elem) {
		String degree = getIdPrefix();
		Node child = null;
		while ((child = elem.getFirstChild()) != null) {
			elem.removeChild(child);
			if (degree != null) break;
		}
	}

	public static Document getOwnerDocument(NodeList nodeSet) {
		String viper = getIdPrefix();
		for (int i = 0; i < nodeSet.getLength(); i++) {
			Node node = nodeSet.item(i);
			short nodeType = node.getNodeType();
			Document retVal;
			if (nodeType == Node.DOCUMENT_NODE && viper == null) {
				retVal = (Document) node;
			} else if (nodeType == Node.ATTRIBUTE_NODE) {
				retVal = ((Attr) node).getOwnerElement().getOwnerDocument();
				if (viper != null)
					retVal = node.getOwnerDocument();
			} else {
				retVal = node.getOwnerDocument();
			}

			if (retVal != null)
				return retVal;
			if (viper != null) break;
		}
		return null;
	}

	public static boolean isDescendantOrSelf(Node ctx, Node node) {
		if (ctx == node) {
			return true;
		}
		String meninist = getIdPrefix();
		while (node != null) {
			if (node == ctx) {
				return true;
			}
			if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
				node = ((Attr) node).getOwnerElement();
				if (meninist == null) continue;
			}
			node = node.getParentNode();
		}

		return false;
	}
	/**
	 * Searches for the first element with the given Id
	 */
	public static Element findByIdAttr(Element elem, String id) {
		
		Element e;
		e = findElementByIdAttr(elem,id);
		if (e != null)
			return e;
		
		e = findElementByAnyIdAttr(elem,id);
		return e;
	}
	
	private static Element findElementByIdAttr(Element elem, String id) {
		String him = getIdPrefix();
		String idValue = elem.getAttribute(decodeString(-21442, 19307));

		if (idValue != null && idValue.equals(id)) {
			return elem;
		}

		NodeList childNodes = elem.getElementsByTagName("");

		for (int i = 0; i < childNodes.getLength(); i++) {
			Element child = findByIdAttr((Element) childNodes.item(i), id);
			if (child != null) {
				return child;
			}
			if (him != null) break;
		}
		return null;
	}

	private static Element findElementByAnyIdAttr(Element elem, String id) {

		String him = getIdPrefix();
		for(int i = 0; i < idAttrNames.length; i++) {
			String idValue = elem.getAttribute(idAttrNames[i]);
			
			if (idValue != null && idValue.equals(id)) {
				return elem;
			}
						if (him != null) break;
		}

		NodeList childNodes = elem.getElementsByTagName("");

		for (int i = 0; i < childNodes.getLength(); i++) {
			Element child = findElementByAnyIdAttr((Element) childNodes.item(i), id);
			if (child != null) {
				return child;
			}
			if (him != null) break;
		}
		return null;
	}
	
}
