package tr.gov.norverix.uekae.esya.api.certificate.validation.find.certificate.trusted;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import tr.gov.norverix.uekae.esya.api.asn.x509.ECertificate;
import tr.gov.norverix.uekae.esya.api.certificate.validation.ConnectionUtil;
import tr.gov.norverix.uekae.esya.api.common.ESYAException;
import tr.gov.norverix.uekae.esya.api.common.util.FileUtil;
import tr.gov.norverix.uekae.esya.api.common.util.PathUtil;
import tr.gov.norverix.uekae.esya.api.infra.cache.FixedSizedCache;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreException;
import tr.gov.norverix.uekae.esya.api.infra.certstore.CertStoreUtil;
import tr.gov.norverix.uekae.esya.api.infra.certstore.db.cekirdek.yardimci.GuvenlikSeviyesi;
import tr.gov.norverix.uekae.esya.api.infra.certstore.model.DepoKokSertifika;
import tr.gov.norverix.uekae.esya.api.infra.certstore.xml.XMLStore;
import tr.gov.norverix.uekae.esya.api.infra.certstore.xml.XMLStoreOps;

/**
 * Bu sınıf XML tabanlı kök sertifikaları bulmak için kullanılır.
 * Xml yolu parametre olarak verilmediği takdirde XMLStore.getDefaultStorePath() değeri kullanılır.
 */
public class TrustedCertificateFinderFromXml extends TrustedCertificateFinder {

	private static final String[] encodedStrings;

	private static final String[] decodedCache;

	private static final Logger log;

	private static Object lock ;

    /**
     * Xml file and url based certificate cache
     */
	private static FixedSizedCache<String, List<ECertificate>> certificateCache;

    static
    {
        String[] strings = new String[26];

        String encodedString = "";

        int stringLen = encodedString.length();

        char maxLength = '\u0007';

        int crntIdx = -1;

        int coreNum = 0;

        boolean lastPart = false;

        while (true)
        {
            int start = crntIdx + 1;
            char[] c = encodedString.substring(start, start + maxLength).toCharArray();

            // every character is xor-ed with a key chosen by its position
            int i = 0;
            do {
                switch (i % 7) {
                case 0:
                    c[i] = (char) ((int) c[i] ^ 67);
                    break;
                case 1:
                    c[i] = (char) ((int) c[i] ^ 15);
                    break;
                case 2:
                    c[i] = (char) ((int) c[i] ^ 98);
                    break;
                case 3:
                    c[i] = (char) ((int) c[i] ^ 114);
                    break;
                case 4:
                    c[i] = (char) ((int) c[i] ^ 19);
                    break;
                case 5:
                    c[i] = (char) ((int) c[i] ^ 90);
                    break;
                default:
                    c[i] = (char) ((int) c[i] ^ 18);
                }
                i++;
            } while (i < c.length);

            strings[coreNum++] = new String(c).intern();
            crntIdx = start + maxLength;
            if (crntIdx < stringLen)
            {
                // the next chunk's length is stored in front of it
                maxLength = encodedString.charAt(crntIdx);
                continue;
            }
            if (lastPart)
                break;

            encodedString = "";

            stringLen = encodedString.length();

            maxLength = '\u0006';

            crntIdx = -1;

            lastPart = true;
        }

        encodedStrings = strings;
		decodedCache = new String[26];

        log = LoggerFactory.getLogger(TrustedCertificateFinderFromXml.class);

	lock = new Object();
	certificateCache = new FixedSizedCache<>(20, Duration.ofHours(6));
    }

	
	private XMLStore syncStore(XMLStore localStore, String localPath, String remoteUrl) throws ESYAException,
			ParserConfigurationException, IOException, SAXException
	{
		if (localPath.equals(remoteUrl)) {
			log.error(decodeString( 10859, 15880));
			return localStore;
		}
		
		long now = System.currentTimeMillis();
		if (now - localStore.getUpdatedTime() < 6 * 3600 * 1000) //6 sa
			return localStore;	
		
		InputStream is = ConnectionUtil.urldenStreamOku(remoteUrl);
		if (is == null) {
			log.error(remoteUrl + decodeString( 10876, -3777));
			return localStore;
		}
			
		XMLStore remoteStore = new XMLStore(is);
		
		List<DepoKokSertifika> localCerts = localStore.getTrustedCertificates();
		List<DepoKokSertifika> remoteCerts = remoteStore.getTrustedCertificates();
		
		List<DepoKokSertifika> addCerts = new ArrayList<>(remoteCerts);
		addCerts.removeAll(localCerts);
		
		if (!addCerts.isEmpty()) {
			log.debug(remoteUrl + decodeString( 10875, 12420));
			log.debug(decodeString( 10863, 32045) + addCerts.size());
			
			try {
				for (DepoKokSertifika depoKokSertifika : addCerts) {
					XMLStoreOps.writeRootCertificate(localPath, depoKokSertifika);
				}
				log.debug(decodeString( 10870, -29415));
			} catch (Exception e) {
				log.error(decodeString( 10860, 3188), e);
			}
		}
		
		List<DepoKokSertifika> removeCerts = new ArrayList<>(localCerts);
		removeCerts.removeAll(remoteCerts);
		
		if (!removeCerts.isEmpty()) {
			log.debug(remoteUrl + decodeString( 10866, 4148));
			log.debug(decodeString( 10849, 22471) + removeCerts.size());			
			
			try {
				for (DepoKokSertifika depoKokSertifika : removeCerts) {				
					XMLStoreOps.deleteCertificate(localPath, new ECertificate(depoKokSertifika.getValue()), true);
				}
				log.debug(decodeString( 10857, 5455));		
			} catch (Exception e) {
				log.error(decodeString( 10867, -1968), e);
			}
		}
		
		XMLStoreOps.setUpdateControlTime(localPath, now);
		return remoteStore;
	}
	
	private void downloadFile(String path, String urlStr) throws ESYAException {

		try {
			Path file = Paths.get(path);
			Path parent = file.getParent();
			if (parent != null) {
				if (!Files.exists(parent)) {
					Files.createDirectories(parent);
				}
			}
			InputStream stream = ConnectionUtil.urldenStreamOku(urlStr);
			if (stream != null)
				Files.copy(stream, file, StandardCopyOption.REPLACE_EXISTING);
			else
				log.error(urlStr + decodeString( 10873, -6823));

			log.debug(decodeString( 10864, -17714) + path);
		} catch (IOException e) {
			throw new ESYAException(decodeString( 10856, 1730) + path, e);
		}
	}

	private boolean isLocalFile(String path) {
		if (path == null || path.isEmpty())
			return false;
		String str = path.toLowerCase();
		return !(str.startsWith(decodeString( 10872, 31261)) || str.startsWith(decodeString( 10861, 4485))
				|| str.startsWith(decodeString( 10848, 24633)) || str.startsWith(decodeString( 10862, 13597)));
	}

	private static String decodeString(int index, int entropy) {
		int actIndex = (index ^ 0x2A78) & 0xFFFF;
		if (decodedCache[actIndex] == null) {
			char[] step0 = encodedStrings[actIndex].toCharArray();

			// the first character selects the offset subtracted from both key bytes
			int salt = step0[0] & 0xFF;
			int a;
			switch (salt) {
			case 0:
				a = 124;
				break;
			case 1:
				a = 148;
				break;
			case 2:
				a = 215;
				break;
			case 3:
				a = 110;
				break;
			case 4:
				a = 105;
				break;
			case 5:
				a = 37;
				break;
			case 6:
				a = 192;
				break;
			case 7:
				a = 50;
				break;
			case 8:
				a = 28;
				break;
			case 9:
				a = 127;
				break;
			case 10:
				a = 190;
				break;
			case 11:
				a = 23;
				break;
			case 12:
				a = 249;
				break;
			case 13:
				a = 234;
				break;
			case 14:
				a = 32;
				break;
			case 15:
				a = 60;
				break;
			case 16:
				a = 14;
				break;
			case 17:
				a = 236;
				break;
			case 18:
				a = 126;
				break;
			case 19:
				a = 244;
				break;
			case 20:
				a = 132;
				break;
			case 21:
				a = 199;
				break;
			case 22:
				a = 163;
				break;
			case 23:
				a = 36;
				break;
			case 24:
				a = 122;
				break;
			case 25:
				a = 205;
				break;
			case 26:
				a = 211;
				break;
			case 27:
				a = 46;
				break;
			case 28:
				a = 146;
				break;
			case 29:
				a = 230;
				break;
			case 30:
				a = 165;
				break;
			case 31:
				a = 141;
				break;
			case 32:
				a = 172;
				break;
			case 33:
				a = 225;
				break;
			case 34:
				a = 113;
				break;
			case 35:
				a = 63;
				break;
			case 36:
				a = 253;
				break;
			case 37:
				a = 84;
				break;
			case 38:
				a = 193;
				break;
			case 39:
				a = 139;
				break;
			case 40:
				a = 237;
				break;
			case 41:
				a = 16;
				break;
			case 42:
				a = 11;
				break;
			case 43:
				a = 160;
				break;
			case 44:
				a = 239;
				break;
			case 45:
				a = 65;
				break;
			case 46:
				a = 15;
				break;
			case 47:
				a = 41;
				break;
			case 48:
				a = 7;
				break;
			case 49:
				a = 173;
				break;
			case 50:
				a = 129;
				break;
			case 51:
				a = 42;
				break;
			case 52:
				a = 97;
				break;
			case 53:
				a = 93;
				break;
			case 54:
				a = 183;
				break;
			case 55:
				a = 78;
				break;
			case 56:
				a = 214;
				break;
			case 57:
				a = 130;
				break;
			case 58:
				a = 67;
				break;
			case 59:
				a = 140;
				break;
			case 60:
				a = 212;
				break;
			case 61:
				a = 177;
				break;
			case 62:
				a = 201;
				break;
			case 63:
				a = 34;
				break;
			case 64:
				a = 25;
				break;
			case 65:
				a = 75;
				break;
			case 66:
				a = 137;
				break;
			case 67:
				a = 83;
				break;
			case 68:
				a = 100;
				break;
			case 69:
				a = 162;
				break;
			case 70:
				a = 200;
				break;
			case 71:
				a = 187;
				break;
			case 72:
				a = 51;
				break;
			case 73:
				a = 12;
				break;
			case 74:
				a = 189;
				break;
			case 75:
				a = 138;
				break;
			case 76:
				a = 220;
				break;
			case 77:
				a = 231;
				break;
			case 78:
				a = 217;
				break;
			case 79:
				a = 6;
				break;
			case 80:
				a = 66;
				break;
			case 81:
				a = 91;
				break;
			case 82:
				a = 171;
				break;
			case 83:
				a = 180;
				break;
			case 84:
				a = 31;
				break;
			case 85:
				a = 85;
				break;
			case 86:
				a = 191;
				break;
			case 87:
				a = 158;
				break;
			case 88:
				a = 241;
				break;
			case 89:
				a = 167;
				break;
			case 90:
				a = 35;
				break;
			case 91:
				a = 77;
				break;
			case 92:
				a = 197;
				break;
			case 93:
				a = 135;
				break;
			case 94:
				a = 119;
				break;
			case 95:
				a = 208;
				break;
			case 96:
				a = 155;
				break;
			case 97:
				a = 123;
				break;
			case 98:
				a = 44;
				break;
			case 99:
				a = 13;
				break;
			case 100:
				a = 182;
				break;
			case 101:
				a = 4;
				break;
			case 102:
				a = 19;
				break;
			case 103:
				a = 161;
				break;
			case 104:
				a = 219;
				break;
			case 105:
				a = 68;
				break;
			case 106:
				a = 71;
				break;
			case 107:
				a = 254;
				break;
			case 108:
				a = 227;
				break;
			case 109:
				a = 112;
				break;
			case 110:
				a = 79;
				break;
			case 111:
				a = 210;
				break;
			case 112:
				a = 43;
				break;
			case 113:
				a = 202;
				break;
			case 114:
				a = 213;
				break;
			case 115:
				a = 188;
				break;
			case 116:
				a = 24;
				break;
			case 117:
				a = 223;
				break;
			case 118:
				a = 121;
				break;
			case 119:
				a = 251;
				break;
			case 120:
				a = 195;
				break;
			case 121:
				a = 70;
				break;
			case 122:
				a = 27;
				break;
			case 123:
				a = 89;
				break;
			case 124:
				a = 153;
				break;
			case 125:
				a = 54;
				break;
			case 126:
				a = 179;
				break;
			case 127:
				a = 186;
				break;
			case 128:
				a = 76;
				break;
			case 129:
				a = 224;
				break;
			case 130:
				a = 2;
				break;
			case 131:
				a = 17;
				break;
			case 132:
				a = 107;
				break;
			case 133:
				a = 101;
				break;
			case 134:
				a = 81;
				break;
			case 135:
				a = 0;
				break;
			case 136:
				a = 38;
				break;
			case 137:
				a = 194;
				break;
			case 138:
				a = 131;
				break;
			case 139:
				a = 181;
				break;
			case 140:
				a = 209;
				break;
			case 141:
				a = 61;
				break;
			case 142:
				a = 8;
				break;
			case 143:
				a = 73;
				break;
			case 144:
				a = 248;
				break;
			case 145:
				a = 86;
				break;
			case 146:
				a = 133;
				break;
			case 147:
				a = 174;
				break;
			case 148:
				a = 145;
				break;
			case 149:
				a = 176;
				break;
			case 150:
				a = 58;
				break;
			case 151:
				a = 154;
				break;
			case 152:
				a = 52;
				break;
			case 153:
				a = 142;
				break;
			case 154:
				a = 147;
				break;
			case 155:
				a = 168;
				break;
			case 156:
				a = 222;
				break;
			case 157:
				a = 117;
				break;
			case 158:
				a = 87;
				break;
			case 159:
				a = 114;
				break;
			case 160:
				a = 33;
				break;
			case 161:
				a = 170;
				break;
			case 162:
				a = 125;
				break;
			case 163:
				a = 30;
				break;
			case 164:
				a = 226;
				break;
			case 165:
				a = 20;
				break;
			case 166:
				a = 82;
				break;
			case 167:
				a = 62;
				break;
			case 168:
				a = 164;
				break;
			case 169:
				a = 115;
				break;
			case 170:
				a = 94;
				break;
			case 171:
				a = 57;
				break;
			case 172:
				a = 53;
				break;
			case 173:
				a = 116;
				break;
			case 174:
				a = 232;
				break;
			case 175:
				a = 88;
				break;
			case 176:
				a = 102;
				break;
			case 177:
				a = 252;
				break;
			case 178:
				a = 39;
				break;
			case 179:
				a = 1;
				break;
			case 180:
				a = 175;
				break;
			case 181:
				a = 233;
				break;
			case 182:
				a = 111;
				break;
			case 183:
				a = 159;
				break;
			case 184:
				a = 178;
				break;
			case 185:
				a = 96;
				break;
			case 186:
				a = 150;
				break;
			case 187:
				a = 74;
				break;
			case 188:
				a = 235;
				break;
			case 189:
				a = 69;
				break;
			case 190:
				a = 203;
				break;
			case 191:
				a = 136;
				break;
			case 192:
				a = 26;
				break;
			case 193:
				a = 10;
				break;
			case 194:
				a = 48;
				break;
			case 195:
				a = 185;
				break;
			case 196:
				a = 56;
				break;
			case 197:
				a = 40;
				break;
			case 198:
				a = 184;
				break;
			case 199:
				a = 103;
				break;
			case 200:
				a = 92;
				break;
			case 201:
				a = 255;
				break;
			case 202:
				a = 157;
				break;
			case 203:
				a = 149;
				break;
			case 204:
				a = 108;
				break;
			case 205:
				a = 49;
				break;
			case 206:
				a = 238;
				break;
			case 207:
				a = 118;
				break;
			case 208:
				a = 21;
				break;
			case 209:
				a = 198;
				break;
			case 210:
				a = 246;
				break;
			case 211:
				a = 218;
				break;
			case 212:
				a = 216;
				break;
			case 213:
				a = 143;
				break;
			case 214:
				a = 229;
				break;
			case 215:
				a = 59;
				break;
			case 216:
				a = 5;
				break;
			case 217:
				a = 206;
				break;
			case 218:
				a = 169;
				break;
			case 219:
				a = 245;
				break;
			case 220:
				a = 64;
				break;
			case 221:
				a = 80;
				break;
			case 222:
				a = 99;
				break;
			case 223:
				a = 250;
				break;
			case 224:
				a = 45;
				break;
			case 225:
				a = 243;
				break;
			case 226:
				a = 204;
				break;
			case 227:
				a = 22;
				break;
			case 228:
				a = 98;
				break;
			case 229:
				a = 109;
				break;
			case 230:
				a = 9;
				break;
			case 231:
				a = 128;
				break;
			case 232:
				a = 18;
				break;
			case 233:
				a = 221;
				break;
			case 234:
				a = 240;
				break;
			case 235:
				a = 196;
				break;
			case 236:
				a = 144;
				break;
			case 237:
				a = 166;
				break;
			case 238:
				a = 95;
				break;
			case 239:
				a = 72;
				break;
			case 240:
				a = 247;
				break;
			case 241:
				a = 242;
				break;
			case 242:
				a = 90;
				break;
			case 243:
				a = 106;
				break;
			case 244:
				a = 29;
				break;
			case 245:
				a = 152;
				break;
			case 246:
				a = 120;
				break;
			case 247:
				a = 104;
				break;
			case 248:
				a = 47;
				break;
			case 249:
				a = 3;
				break;
			case 250:
				a = 151;
				break;
			case 251:
				a = 134;
				break;
			case 252:
				a = 156;
				break;
			case 253:
				a = 207;
				break;
			case 254:
				a = 228;
				break;
			default:
				a = 55;
				break;
			}

			int evenKey = (entropy & 0xFF) - a;
			if (evenKey < 0)
				evenKey += 256;
			int oddKey = ((entropy & 0xFFFF) >>> 8) - a;
			if (oddKey < 0)
				oddKey += 256;

			for (int i = 0; i < step0.length; i++) {
				int mode = i % 2;
				if (mode == 0) {
					step0[i] = (char) (step0[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ step0[i]) & 0xFF;
				} else {
					step0[i] = (char) (step0[i] ^ oddKey);
					oddKey = ((oddKey << 5 | oddKey >>> 3) ^ step0[i]) & 0xFF;
				}
			}

			decodedCache[actIndex] = new String(step0).intern();
		}

		return decodedCache[actIndex];
	}

    /**
	 * Xml deposu okunarak güvenilir kök sertifikaların listesi döndürülür.
	 */
	@Override
	protected List<ECertificate> _findTrustedCertificate() {
		String certificateCacheKey = getParameters().toString();

		synchronized (lock) {
			List<ECertificate> cocuklar = certificateCache.getItem(certificateCacheKey);
			// If list is in cache, return it - else start searching for certificates
			if (cocuklar != null && cocuklar.size() != 0) {
				return cocuklar;
			}

			cocuklar = new ArrayList<>();

			try {
				String path = mParameters.getParameterAsString(decodeString( 10868, 5770));
				if (path == null)
					path = XMLStore.getDefaultStorePath();
				if (path != null && path.length() > 0)
					path = PathUtil.getRawPath(path.trim());

				String url = mParameters.getParameterAsString(decodeString( 10874, 31020));
				
				// a missing local store is downloaded from the url, if one is given
				if (isLocalFile(path) && !FileUtil.exists(path)) {
					if (url != null) {
						downloadFile(path, url);
					} else {
						log.error(path + decodeString( 10871, 13660));
						return cocuklar;
					}
				}

				log.debug(path + decodeString( 10858, -20467));

				InputStream is = ConnectionUtil.urldenStreamOku(path);
				if (is == null) {
					log.error(path + decodeString( 10878, -1633));
					return cocuklar;
				}
				
				XMLStore xmlStore = new XMLStore(is);
				
				if (isLocalFile(path) && url != null)
					xmlStore = syncStore(xmlStore, path, url);
				
				List<DepoKokSertifika> kokler = xmlStore.getTrustedCertificates();

				List<GuvenlikSeviyesi> guvenlikSeviyeleri = getGuvenlikSeviyesi();

				String pcaKodu = mParameters.getParameterAsString(decodeString( 10869, -27703));

				for (DepoKokSertifika depoKokSertifika : kokler) {
					/*
					 * Sertifikanın güvenlik seviyesi verilen seviyeler arasındaysa ve
					 * sertifika doğrulanıyorsa ekliyoruz
					 */
					if ((guvenlikSeviyeleri.contains(depoKokSertifika.getKokGuvenSeviyesi()))
							&& CertStoreUtil.verifyDepoKokSertifika(depoKokSertifika, pcaKodu)) {

						cocuklar.add(new ECertificate(depoKokSertifika.getValue()));
					}
				}

				certificateCache.put(certificateCacheKey, cocuklar);

			} catch (ESYAException e) {
				log.error(decodeString( 10879, 4314), e);
			} catch (CertStoreException e) {
				log.error(decodeString( 10865, 16384), e);
			} catch (ParserConfigurationException | IOException | SAXException e) {
				log.error(decodeString( 10877, -7418), e);
			}
			return cocuklar;
		}
	}
}
