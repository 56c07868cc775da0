package norverix.akis.cif.commands;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

import norverix.akis.cif.akisExceptions.AkisCIFException;
import norverix.akis.cif.akisExceptions.AkisCardException;
import norverix.akis.cif.akisExceptions.AkisSWException;
import norverix.akis.cif.akisExceptions.UnsupportedVersionException;
import norverix.akis.cif.dataStructures.AkisKey;
import norverix.akis.cif.dataStructures.Algorithm;
import norverix.akis.cif.dataStructures.AuthenticationType;
import norverix.akis.cif.dataStructures.FCI;
import norverix.akis.cif.dataStructures.FileAccessRules;
import norverix.akis.cif.dataStructures.FileIDs;
import norverix.akis.cif.dataStructures.FileLevel;
import norverix.akis.cif.dataStructures.FileTypes;
import norverix.akis.cif.dataStructures.GetDataModes;
import norverix.akis.cif.dataStructures.KeyType;
import norverix.akis.cif.dataStructures.Manufacturer;
import norverix.akis.cif.dataStructures.P1P2;
import norverix.akis.cif.dataStructures.RSAKeyFields;
import norverix.akis.cif.dataStructures.Version;
import norverix.akis.cif.functions.Crypto;
import norverix.akis.cif.functions.ICommandTransmitter;

/**
 * AKIS kartın v11 komut setini gerçekleyen commands sınıfıdır.
 *
 */
public class CommandsV11 extends AbstractAkisCommands {

	protected PublicKey currentSecureMessagingGeneratingKey = null;

	/**
	 * Yapıcı method.
	 *
	 * @param trans
	 *            Komutları göndermekte kullanılan transmitter
	 * @param version
	 *            kartın versiyonu
	 */
	public CommandsV11(ICommandTransmitter trans, Version version) {
		super(trans, version);
		phaseBytePosition = 8;
		pso_param.cds = new P1P2((byte) 0x9E, (byte) 0x9A);
		pso_param.vds = new P1P2((byte) 0x00, (byte) 0xA8);
		pso_param.enc = new P1P2((byte) 0x86, (byte) 0x80);
		pso_param.dec = new P1P2((byte) 0x80, (byte) 0x86);
		pso_param.ccc = new P1P2((byte) 0x8E, (byte) 0x80);
		pso_param.vcc = new P1P2((byte) 0x00, (byte) 0xA2);

		fileAccessRules = new FileAccessRules((byte) 0xBF, (byte) 0xB3, (byte) 0xFF, (byte) 0x00);
		fileTypes = new FileTypes((byte) 0x80, (byte) 0x41, (byte) 0x43, (byte) 0x45);
	}

	/**
	 * Bu versiyonda desteklenmiyor
	 */
	@Override
	public void createBinaryEFbySFI(byte[] FID, byte SFI, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccessRule) {
		throw new UnsupportedVersionException();
	}

	/**
	 * FID si bilinen bir DF yaratir.
	 *
	 * @param FID
	 *            Yaratilacak DF in FIDsi
	 * @param fileType
	 *            Uygulanacak file type
	 * @param fileAccessRule
	 *            Uygulanacak izinler
	 */
	@Override
	public void createDFbyFID(byte[] FID, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccessRule) throws AkisSWException,
		AkisCardException, AkisCIFException {
		byte[] createDFbyFID = {};

		createDFbyFID[5] = FID[0];
		createDFbyFID[6] = FID[1];
		sendCommand(createDFbyFID);
	}

	/**
	 * Verilen isimde bir DF yaratir.
	 *
	 * @param fileID
	 *            Yaratilacak DF in FIDsi
	 * @param name
	 *            Dosyaya verilecek isim
	 * @param fileType
	 *            Uygulanacak file type
	 * @param fileAccessRule
	 *            Uygulanacak izinler
	 */
	@Override
	public void createDFbyName(byte[] fileID, byte[] name, FileTypes.FileType fileType, FileAccessRules.FileAccessRule fileAccessRule) throws AkisSWException,
		AkisCardException, AkisCIFException {
		byte[] createDFbyNameTemplate = {};
		createDFbyNameTemplate[4] = (byte) name.length;
		byte[] createDFbyName = new byte[name.length + createDFbyNameTemplate.length];
		System.arraycopy(createDFbyNameTemplate, 0, createDFbyName, 0, createDFbyNameTemplate.length);
		System.arraycopy(name, 0, createDFbyName, createDFbyNameTemplate.length, name.length);

		sendCommand(createDFbyName);
	}

	/**
	 * Bu versiyonda desteklenmiyor
	 */
	@Override
	public void deleteCurrent() {
		throw new UnsupportedVersionException();
	}

	/**
	 * MF altında FID si bilinen DF yada EF silinmesi
	 *
	 * @param FID
	 *            silinecek dosyanin FIDSI
	 * @param fileLevel
	 *            sildirilecek dosyanın DF file mı yada EF file mı olduğunu gösterir.
	 */
	@Override
	public void deleteByFIDUnderMF(byte[] FID, FileLevel fileLevel) throws AkisSWException, AkisCardException, AkisCIFException {
		byte ins = (byte) (fileLevel == FileLevel.DF ? 0x11 : 0x16);
		byte[] cmd = {
			(byte) 0x80, ins, 0, 0, 2, FID[0], FID[1]
		};
		sendCommand(cmd);
	}

	/**
	 * Aktif DF altında FID si bilinen DF yada EF silinmesi
	 *
	 * @param FID
	 *            silinecek dosyanin FIDSI
	 * @param fileLevel
	 *            sildirilecek dosyanın DF file mı yada EF file mı olduğunu gösterir.
	 */
	@Override
	public void deleteByFIDUnderDF(byte[] FID, FileLevel fileLevel) throws AkisSWException, AkisCardException, AkisCIFException {
		byte ins = (byte) (fileLevel == FileLevel.DF ? 0x11 : 0x16);
		byte p1 = (byte) (fileLevel == FileLevel.DF ? 0x01 : 0x02);

		byte[] cmd = {
			(byte) 0x80, ins, p1, 0, 2, FID[0], FID[1]
		};
		sendCommand(cmd);
	}

	/**
	 * Dosya adı bilinen bir DF, parent DF i altında ise bu method ile silinebilir.
	 *
	 * @param name
	 *            Silinecek dosyanin ismi
	 */
	@Override
	public void deleteDFByName(byte[] name) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] cmdTemp = {};
		byte[] cmd = new byte[cmdTemp.length + name.length];

		cmdTemp[4] = (byte) name.length;
		System.arraycopy(cmdTemp, 0, cmd, 0, cmdTemp.length);
		System.arraycopy(name, 0, cmd, cmdTemp.length, name.length);

		sendCommand(cmd);
	}

	/**
	 * MF altında FID path si verilen bir dosya silinebilir.
	 *
	 * @param path
	 *            MF ten itibaren dosyaya kadar olan FIDlerden oluşan path bilgisi.
	 * @param fileLevel
	 *            sildirilecek dosyanın DF file mı yada EF file mı olduğunu gösterir.
	 */
	@Override
	public void deleteByFIDPathFromMF(byte[] path, FileLevel fileLevel) throws AkisSWException, AkisCardException, AkisCIFException {
		byte ins = (byte) (fileLevel == FileLevel.DF ? 0x11 : 0x16);
		byte[] cmdTemp = {};
		byte[] cmd = new byte[cmdTemp.length + path.length];

		cmdTemp[4] = (byte) path.length;
		System.arraycopy(cmdTemp, 0, cmd, 0, cmdTemp.length);
		System.arraycopy(path, 0, cmd, cmdTemp.length, path.length);

		sendCommand(cmd);
	}

	/**
	 * Aktif DF altında FID path si verilen bir dosya silinebilir.
	 *
	 * @param path
	 *            Aktif DF ten itibaren dosyaya kadar olan FIDlerden oluşan path
	 *            bilgisi.
	 * @param fileLevel
	 *            sildirilecek dosyanın DF file mı yada EF file mı olduğunu gösterir.
	 */
	@Override
	public void deleteByFIDPathFromDF(byte[] path, FileLevel fileLevel) throws AkisSWException, AkisCardException, AkisCIFException {
		byte ins = (byte) (fileLevel == FileLevel.DF ? 0x11 : 0x16);
		byte[] cmdTemp = {};
		byte[] cmd = new byte[cmdTemp.length + path.length];

		cmdTemp[4] = (byte) path.length;
		System.arraycopy(cmdTemp, 0, cmd, 0, cmdTemp.length);
		System.arraycopy(path, 0, cmd, cmdTemp.length, path.length);

		sendCommand(cmd);
	}

	/**
	 * MF altında Name path si verilen bir dosya silinebilir.
	 *
	 * @param path
	 *            MF ten itibaren dosyaya kadar olan Namelerden oluşan path bilgisi.
	 * @param fileLevel
	 *            sildirilecek dosyanın DF file mı yada EF file mı olduğunu gösterir.
	 */
	@Override
	public void deleteByNamePathFromMF(byte[] path, FileLevel fileLevel) throws AkisSWException, AkisCardException, AkisCIFException {
		byte ins = (byte) (fileLevel == FileLevel.DF ? 0x11 : 0x16);
		byte[] cmdTemp = {};
		byte[] cmd = new byte[cmdTemp.length + path.length];

		cmdTemp[4] = (byte) path.length;
		System.arraycopy(cmdTemp, 0, cmd, 0, cmdTemp.length);
		System.arraycopy(path, 0, cmd, cmdTemp.length, path.length);

		sendCommand(cmd);
	}

	/**
	 * Aktif DF altında Name path si verilen bir dosya silinebilir.
	 *
	 * @param path
	 *            Aktif DF ten itibaren dosyaya kadar olan Namelerden oluşan path bilgisi.
	 * @param fileLevel
	 *            sildirilecek dosyanın DF file mı yada EF file mı olduğunu gösterir.
	 */
	@Override
	public void deleteByNamePathFromDF(byte[] path, FileLevel fileLevel) throws AkisSWException, AkisCardException, AkisCIFException {
		byte ins = (byte) (fileLevel == FileLevel.DF ? 0x11 : 0x16);
		byte[] cmdTemp = {};
		byte[] cmd = new byte[cmdTemp.length + path.length];

		cmdTemp[4] = (byte) path.length;
		System.arraycopy(cmdTemp, 0, cmd, 0, cmdTemp.length);
		System.arraycopy(path, 0, cmd, cmdTemp.length, path.length);

		sendCommand(cmd);
	}

	/**
	 * Bu versiyon için desteklenmiyor
	 */
	@Override
	public void deleteParentDF() {
		throw new UnsupportedVersionException();
	}

	/**
	 * Dosya isminin bilindigi durumda bu active DF altindaki bu dosyayi secer.
	 *
	 * @param fileName
	 *            secilecek dosyanin ismi
	 */
	public void selectFileByNameUnderActiveDF(byte[] fileName) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] selectFileTemplate = {};
		byte[] selectFile = new byte[selectFileTemplate.length + fileName.length + 1];

		int index = 0;
		System.arraycopy(selectFileTemplate, 0, selectFile, index, selectFileTemplate.length);
		index += selectFileTemplate.length;
		selectFile[index] = (byte) fileName.length;
		index++;
		System.arraycopy(fileName, 0, selectFile, index, fileName.length);

		sendCommand(selectFile);
	}

	/**
	 * MF File ı secer
	 *
	 * @return MF File ın File Control Information bilgileri
	 */
	@Override
	public FCI selectMF() throws AkisSWException, AkisCardException, AkisCIFException {
		return selectFileUnderMF(FileIDs.MF);
	}

	/**
	 * MF altindaki dosyalardan herhangi birisi secer.
	 *
	 * @return Secilen File a ait File Control Information bilgileri.
	 */
	@Override
	public FCI selectFileUnderMF(byte[] fileID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] selectFileTemplate = {};
		selectFileTemplate[5] = fileID[0];
		selectFileTemplate[6] = fileID[1];

		ResponseAPDU res = sendCommand(selectFileTemplate);
		byte[] fciInBytes = res.getData();
		return new FCI(fciInBytes);
	}

	/**
	 * Active DF altinda bir DF seçmek için kullanilir.
	 *
	 * @return Secilen File a ait File Control Information bilgileri.
	 */
	@Override
	public FCI selectChildDF(byte[] fileID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] selectFileTemplate = {};
		selectFileTemplate[5] = fileID[0];
		selectFileTemplate[6] = fileID[1];

		ResponseAPDU res = sendCommand(selectFileTemplate);
		byte[] fciInBytes = res.getData();
		return new FCI(fciInBytes);
	}

	/**
	 * Active DF altında EF seçmek için kullanilir.
	 *
	 * @return Secilen File a ait File Control Information bilgileri.
	 */
	@Override
	public FCI selectEFUnderDF(byte[] fileID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] selectFileTemplate = {};
		selectFileTemplate[5] = fileID[0];
		selectFileTemplate[6] = fileID[1];

		ResponseAPDU res = sendCommand(selectFileTemplate);
		byte[] fciInBytes = res.getData();
		return new FCI(fciInBytes);
	}

	/**
	 * Aktif DF in parent DF ini secer.
	 *
	 * @return Secilen File a ait File Control Information bilgileri.
	 */
	@Override
	public FCI selectParentDF() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] selectFileTemplate = {};

		ResponseAPDU res = sendCommand(selectFileTemplate);
		byte[] fciInBytes = res.getData();
		return new FCI(fciInBytes);
	}

	/**
	 * DF in tam ismi bilindigi durumda kullanilir.
	 *
	 * @return Secilen DF a ait File Control Information bilgileri.
	 */
	@Override
	public FCI selectDFByName(byte[] name) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] selectFileTemplate = {};
		selectFileTemplate[4] = (byte) name.length;

		byte[] selectFile = new byte[name.length + 6];
		int index = 0;
		System.arraycopy(selectFileTemplate, 0, selectFile, index, selectFileTemplate.length);
		index += selectFileTemplate.length;
		System.arraycopy(name, 0, selectFile, index, name.length);
		index += name.length;
		selectFile[index] = 0;

		ResponseAPDU response = sendCommand(selectFile);
		byte[] fciInBytes = response.getData();
		return new FCI(fciInBytes);
	}

	/**
	 * MF altinda verilen dosyalari secer.
	 *
	 * @return Secilen File a ait File Control Information bilgileri.
	 */
	@Override
	public FCI selectFromMFByPath(byte[] path) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] selectFileTemplate = {};
		selectFileTemplate[4] = (byte) path.length;

		byte[] selectFile = new byte[path.length + 6];
		int index = 0;
		System.arraycopy(selectFileTemplate, 0, selectFile, index, selectFileTemplate.length);
		index += selectFileTemplate.length;
		System.arraycopy(path, 0, selectFile, index, path.length);
		index += path.length;
		selectFile[index] = 0;

		ResponseAPDU response = sendCommand(selectFile);
		byte[] fciInBytes = response.getData();
		return new FCI(fciInBytes);
	}

	/**
	 * Active DF altinda secim gerceklestirir. Dosyaya kadar uzanan path i verir.
	 *
	 * @return Secilen File a ait File Control Information bilgileri.
	 */
	@Override
	public FCI selectFromDFByPath(byte[] path) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] selectFileTemplate = {};
		selectFileTemplate[4] = (byte) path.length;

		byte[] selectFile = new byte[path.length + 6];
		int index = 0;
		System.arraycopy(selectFileTemplate, 0, selectFile, index, selectFileTemplate.length);
		index += selectFileTemplate.length;
		System.arraycopy(path, 0, selectFile, index, path.length);
		index += path.length;
		selectFile[index] = 0;

		ResponseAPDU response = sendCommand(selectFile);
		byte[] fciInBytes = response.getData();
		return new FCI(fciInBytes);
	}

	/**
	 * EF içerisinde yer alan verileri okur.Dosyanın okunacağı file ID bilinmektedir
	 *
	 * @param fileID
	 *            okunacak dosyanin FIDsi
	 * @return Dosyadaki verilerin dondugu buffer
	 */
	@Override
	public byte[] readFileBySelectingUnderActiveDF(byte[] fileID) throws AkisSWException, AkisCardException, AkisCIFException {
		int fileLen;
		byte[] data = null;

		FCI fci = selectEFUnderDF(fileID);
		fileLen = fci.getFileLength();

		if (fileLen > 0) {
			data = new byte[fileLen];
			int unreadLen = fileLen;
			int index = 0;
			while (unreadLen > 0) {
				byte high = (byte) ((index & 0xff00) >> 8);
				byte low = (byte) (index & 0x00ff);
				byte[] readBinaryTemplate = {
					0, (byte) 0xB0, high, low, 0
				};

				ResponseAPDU res = sendCommand(readBinaryTemplate);
				int resLen = res.getData().length;
				byte[] resData = res.getData();
				System.arraycopy(resData, 0, data, index, resLen);
				unreadLen = unreadLen - resLen;
				index = index + resLen;
			}
		}
		return data;
	}

	/**
	 * Veriyi en fazla 196 byte lık parçalar halinde aktif EF e yazar.
	 *
	 * @param newData
	 *            yazilacak veriyi
	 */
	@Override
	public void updateBinaryFile(byte[] newData) throws AkisSWException, AkisCardException, AkisCIFException {
		int index = 0;

		int unWritenLen = newData.length;
		while (unWritenLen > 0) {
			byte high = (byte) ((index & 0xff00) >> 8);
			byte low = (byte) (index & 0x00ff);
			byte[] updateBinaryTemplate = {
				0, (byte) 0xD6, high, low, 0
			};
			int writeLen;
			if (unWritenLen > 196) {
				writeLen = 196;
			} else {
				writeLen = unWritenLen;
			}
			updateBinaryTemplate[4] = (byte) writeLen;
			byte[] updateBinary = new byte[updateBinaryTemplate.length + writeLen];
			System.arraycopy(updateBinaryTemplate, 0, updateBinary, 0, updateBinaryTemplate.length);
			System.arraycopy(newData, index, updateBinary, updateBinaryTemplate.length, writeLen);

			sendCommand(updateBinary);
			index = index + writeLen;
			unWritenLen = unWritenLen - writeLen;
		}
	}

	/**
	 * Eğer kart açıksa Aktif DFin PINi için kullanıcıya kalan deneme sayısını söyler.
	 *
	 * @return PINe kalan deneme sayısı
	 */
	@Override
	public int getPinRemainingUsageCount() throws AkisSWException, AkisCardException, AkisCIFException {
		ResponseAPDU res = null;
		try {
			res = mCardChannel.transmit(new CommandAPDU(new byte[] {}));
		} catch (Exception ex) {
			if (!ex.getMessage().contains("")) {
				throw new RuntimeException();
			}
		}
		int retry = res.getBytes()[1] & 0x0f;

		return retry;
	}

	/**
	 * DF içerisindeki anahtarların bilgilerini dönderir.
	 *
	 * @return Key lerin ID si ve Anahtar tipini içeren AKISKey nesnelerini dönderir
	 */
	@Override
	public AkisKey[] getKeyInfos() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] getKeyInfos = {};
		byte[] data = sendCommand(getKeyInfos).getData();
		int count = data[2];
		int index = 5;
		AkisKey[] keys = new AkisKey[count];
		KeyType kType;
		for (int i = 0; i < count; i++) {

			byte keyID = data[index + 0 + i * 4];

			// 31 private rsa , 96 public rsa
			byte DrmBlg = data[index + 2 + i * 4];
			if ((DrmBlg & 0x1F) == 0x1F) {
				kType = KeyType.PRIVATE_RSA;

			} else if ((DrmBlg & 0x60) == 0x60) {
				kType = KeyType.PUBLIC_RSA;
			} else {
				kType = KeyType.UNKNOWN;
			}
			keys[i] = new AkisKey(keyID, kType);
		}
		return keys;

	}

	/**
	 * Eğer key varsa en büyük key ID sini döner. Yoksa 0 döner.
	 *
	 * @return en büyük key ID
	 */
	@Override
	public int getMaxKeyID() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] getKeyInfos = {};
		int max = 0;
		ResponseAPDU res;
		try {
			res = sendCommand(getKeyInfos);
		} catch (AkisSWException e) {
			if (e.getErrorCode() == 0x6419) {
				return 0;
			} else {
				throw e;
			}
		}
		byte[] keyAtt = res.getData();
		for (int i = 0; i < keyAtt[2]; i++) {
			max = keyAtt[5 + i * 4] > max ? keyAtt[5 + i * 4] : max;
		}
		return max;
	}

	/**
	 * Anahtar çiftinin genel üssünü karttan okur
	 *
	 * @param keyID
	 *            okunacak anahtarın ID si
	 * @return okunan anahtar
	 */
	@Override
	public byte[] getPublicExponent(byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] getPublicExponent = {};

		ResponseAPDU res = sendCommand(getPublicExponent);
		return res.getData();
	}

	/**
	 * Anahtar çiftinin modulusunu okur
	 *
	 * @param keyID
	 *            okunacak anahtarın ID si
	 * @return okunan anahtar
	 */
	@Override
	public byte[] getModulus(byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] getModulus = {};

		ResponseAPDU res = sendCommand(getModulus);
		return res.getData();
	}

	/**
	 * Gizli anahtari karta gönderir.
	 *
	 * @param key
	 *            Yazilacak anahtarın dataları
	 * @param keyID
	 *            anahtarın ID si
	 */
	@Override
	public void writePrivateKey(RSAKeyFields key, int keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] tagged_prime_1 = new byte[2 + key.prime_1.length];
		tagged_prime_1[0] = (byte) 0xD1;
		tagged_prime_1[1] = (byte) key.prime_1.length;
		System.arraycopy(key.prime_1, 0, tagged_prime_1, 2, key.prime_1.length);
		writeKey(tagged_prime_1, (byte) 0xF0, keyID);

		byte[] tagged_prime_2 = new byte[2 + key.prime_2.length];
		tagged_prime_2[0] = (byte) 0xD2;
		tagged_prime_2[1] = (byte) key.prime_2.length;
		System.arraycopy(key.prime_2, 0, tagged_prime_2, 2, key.prime_2.length);
		writeKey(tagged_prime_2, (byte) 0xF0, keyID);

		byte[] tagged_exponent_1 = new byte[2 + key.exponent_1.length];
		tagged_exponent_1[0] = (byte) 0xD3;
		tagged_exponent_1[1] = (byte) key.exponent_1.length;
		System.arraycopy(key.exponent_1, 0, tagged_exponent_1, 2, key.exponent_1.length);
		writeKey(tagged_exponent_1, (byte) 0xF0, keyID);

		byte[] tagged_exponent_2 = new byte[2 + key.exponent_2.length];
		tagged_exponent_2[0] = (byte) 0xD4;
		tagged_exponent_2[1] = (byte) key.exponent_2.length;
		System.arraycopy(key.exponent_2, 0, tagged_exponent_2, 2, key.exponent_2.length);
		writeKey(tagged_exponent_2, (byte) 0xF0, keyID);

		byte[] tagged_coefficient = new byte[2 + key.coefficient.length];
		tagged_coefficient[0] = (byte) 0xD5;
		tagged_coefficient[1] = (byte) key.coefficient.length;
		System.arraycopy(key.coefficient, 0, tagged_coefficient, 2, key.coefficient.length);
		writeKey(tagged_coefficient, (byte) 0xF0, keyID);

		byte[] tagged_module = new byte[2 + key.modBytes.length];
		tagged_module[0] = (byte) 0xD7;
		tagged_module[1] = (byte) (key.modBytes.length > 256 ? 0 : key.modBytes.length);
		System.arraycopy(key.modBytes, 0, tagged_module, 2, key.modBytes.length);
		writeKey(tagged_module, (byte) 0xF0, keyID);
	}

	/**
	 * Genel anahtari karta yazar.
	 *
	 * @param key
	 *            Yazilacak anahtarın dataları
	 * @param keyID
	 *            anahtarın ID si
	 */
	@Override
	public void writePublicKey(RSAKeyFields key, int keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] tagged_publicExponent = new byte[2 + key.public_Exponent.length];
		tagged_publicExponent[0] = (byte) 0xD6;
		tagged_publicExponent[1] = (byte) (key.public_Exponent.length == 256 ? 0 : key.public_Exponent.length);
		System.arraycopy(key.public_Exponent, 0, tagged_publicExponent, 2, key.public_Exponent.length);
		writeKey(tagged_publicExponent, (byte) 0xF0, keyID);

		byte[] tagged_module = new byte[2 + key.modBytes.length];
		tagged_module[0] = (byte) 0xD7;
		tagged_module[1] = (byte) (key.modBytes.length == 256 ? 0 : key.modBytes.length);
		System.arraycopy(key.modBytes, 0, tagged_module, 2, key.modBytes.length);
		writeKey(tagged_module, (byte) 0xF0, keyID);
	}

	/**
	 * Gönderilen anahtarı karta yazar. 230 byte tan uzun veri zincirleme komutlarla gönderilir.
	 *
	 * @param key
	 *            Yazilacak anahtarın dataları
	 * @param keyType
	 *            anahtarın türü
	 * @param keyID
	 *            anahtarın ID si
	 */
	protected void writeKey(byte[] key, byte keyType, int keyID) throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] writeKey1 = {
			(byte) 0x80, 0x1E, (byte) (keyID | 0x80), keyType
		};

		if (key.length > 230) {
			int remainingLen = key.length;
			int index = 0;
			do {
				int piece_Len;
				if (remainingLen > 230) {
					piece_Len = 230;
				} else {
					piece_Len = remainingLen;
				}
				byte[] writeKey = new byte[writeKey1.length + 1 + piece_Len];
				System.arraycopy(writeKey1, 0, writeKey, 0, writeKey1.length);
				writeKey[writeKey1.length] = (byte) piece_Len;
				System.arraycopy(key, index, writeKey, writeKey1.length + 1, piece_Len);
				if (remainingLen > 230) {
					writeKey[0] = (byte) (writeKey[0] | 0x10);

				}
				sendCommand(writeKey);
				remainingLen = remainingLen - 230;
				index = index + piece_Len;
			} while (remainingLen > 0);
		} else {
			byte[] writeKey = new byte[writeKey1.length + 1 + key.length];
			writeKey[writeKey1.length] = (byte) key.length;
			System.arraycopy(writeKey1, 0, writeKey, 0, writeKey1.length);
			System.arraycopy(key, 0, writeKey, writeKey1.length + 1, key.length);
			sendCommand(writeKey);
		}
	}

	/**
	 * Bu versiyonda desteklenmiyor
	 */
	@Override
	public void writeBACKey(byte[] oaValue, byte keyCharacteristics, byte oaKeyID) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Anahtarı karttan siler.
	 *
	 * @param keyID
	 *            silinecek olan anahtarın ID si
	 */
	@Override
	public void deleteKey(int keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] deleteKey = {
			(byte) 0x80, 0x1e, (byte) keyID, 0x00
		};
		sendCommand(deleteKey);
	}

	/**
	 * Bu versiyonda desteklenmiyor
	 */
	@Override
	public void putData(P1P2 params, byte[] data) {
		throw new UnsupportedOperationException("putData Not implemented");
	}

	/**
	 * GetData komutu ile karttan verilen moddaki bilgiyi okur. Le değeri moda göre belirlenir.
	 *
	 * @param mode
	 *            karttan okunmak istenilen verinin modu
	 * @return okunan veri
	 */
	@Override
	public byte[] getData(byte mode) throws AkisSWException, AkisCardException, AkisCIFException {

		byte[] getData = {};
		byte Le = 0;

		if (mode == GetDataModes.copyright) {
			Le = 0x17;
		} else if (mode == GetDataModes.chip) {
			Le = 0x02;
		} else if (mode == GetDataModes.atr) {
			Le = 0x12;
		} else if (mode == GetDataModes.memory) {
			Le = 0x0b;
		} else if (mode == GetDataModes.cardType) {
			Le = 0x01;
		} else if (mode == GetDataModes.system) {
			Le = 0x51;
		} else if (mode == GetDataModes.romCheckSum) {
			Le = 0x02;
		}

		getData[3] = mode;
		getData[getData.length - 1] = Le;

		ResponseAPDU res = sendCommand(getData);
		return res.getData();

	}

	/**
	 * kartın serial numarasini verir. Öncelikle kart testi komutu ile serial okumaya çalışır. Bunda başarısız olursa getData ile okur.
	 *
	 * @return kart seri numarası
	 */
	@Override
	public byte[] getSerial() throws AkisCardException, AkisSWException, AkisCIFException {
		byte[] serial;

		try {
			serial = getSerialByKartTest();
		} catch (AkisCIFException | AkisSWException e) {
			serial = getSerialGetDataForActivation();
		}
		return serial;
	}

	/**
	 * GetData ile sistem bilgisi okunur, 57 nci byte tan itibaren 8 byte seri numara olarak döndürülür.
	 *
	 * @return kartın Serial numarası döndürülür. eğer getData başarısız ise exception fırlatılır.
	 */
	@Override
	protected byte[] getSerialGetData() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] temp_bizimKart = getData(GetDataModes.system);
		byte[] serial = new byte[8];

		if (temp_bizimKart.length < 0x45) {
			throw new AkisCIFException("Serial number can not be read. Get Data command returned insufficient length data.");
		}
		System.arraycopy(temp_bizimKart, 57, serial, 0, 8);

		return serial;

	}

	/**
	 * GetData ile seri numarayı okur. Serial numaranın bulunduğu yerler üreticiye göre değişiktir.
	 *
	 * @return serial numara
	 */
	@Override
	protected byte[] getSerialGetDataForActivation() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] temp_bizimKart = getData(GetDataModes.system);
		byte[] serial = new byte[8];

		if (temp_bizimKart.length < 0x45) {
			throw new AkisCIFException("Serial number can not be read. Get Data command returned insufficient length data.");
		}
		if (manufacturer.equals(Manufacturer.INF)) {
			System.arraycopy(temp_bizimKart, 59, serial, 0, 2);
			System.arraycopy(temp_bizimKart, 63, serial, 2, 6);
		} else {
			System.arraycopy(temp_bizimKart, 61, serial, 0, 8);
		}
		return serial;
	}

	/**
	 * Kartın boş user memory miktarını dondurur. getData ile system modu okunur. 0x51 uzunluğunda data gelir.
	 *
	 * @return boş user memory miktarı
	 */
	@Override
	public int getEmptyMemory() throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] cardSystemInfo = getData(GetDataModes.system);
		int emptyMemory = 0;
		emptyMemory = (cardSystemInfo[76] & 0xff);
		emptyMemory = (emptyMemory << 8);
		emptyMemory = ((emptyMemory + (cardSystemInfo[77] & 0xff)) << 8);
		emptyMemory += (cardSystemInfo[78] & 0xff);
		return emptyMemory;

	}

	/**
	 * RSA ile şifrelenmiş rastgele veriyi karta gönderir ve kartın döndürdüğü rastgele veriyi verir.
	 *
	 * @param masterKey
	 *            RSA ile şifrelenmiş rastgele veri
	 * @return kartın döndürdüğü veri
	 */
	@Override
	protected byte[] exchangeChallenge(byte[] masterKey) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] exchangeChallenge = new byte[masterKey.length + 6];
		exchangeChallenge[0] = (byte) 0x80;
		exchangeChallenge[1] = (byte) 0x86;
		exchangeChallenge[2] = 0x00;
		exchangeChallenge[3] = 0x00;
		exchangeChallenge[4] = (byte) 0x80;
		exchangeChallenge[133] = 0x10;
		System.arraycopy(masterKey, 0, exchangeChallenge, 5, masterKey.length);
		ResponseAPDU res = sendCommand(exchangeChallenge);
		return res.getData();
	}

	/**
	 * Bu versiyonda desteklenmiyor
	 */
	@Override
	public void activate(byte[] oldMFPUK) {
		throw new UnsupportedVersionException();
	}

	/**
	 * bu versiyonda desteklenmiyor.
	 *
	 * @param initKey
	 *            init key
	 */
	@Override
	public void verifyInit(byte[] initKey) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Bu versiyonda desteklenmiyor
	 */
	@Override
	public void verifyPerso(byte[] secret) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Bu versiyonda desteklenmiyor
	 */
	@Override
	public void externalAuthenticatePure(Algorithm algorithm, Algorithm hashAlgorithm, byte[] pubKey, byte keyInfo, byte[] secretOrMACBytes) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Bu versiyonda desteklenmiyor
	 */
	@Override
	public byte[] generateMseData(Algorithm algorithm, Algorithm hashAlgorithm, byte[] pubKeyCR, byte keyInfo, AuthenticationType client_or_server) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Bu versiyonda desteklenmiyor
	 */
	@Override
	public byte[] getChallenge(int lenOfCR) {
		throw new UnsupportedVersionException();
	}

	/**
	 * MF ya da aktif DF için pin doğrulaması yapar. Pin hatalı ise hata fırlatılır.
	 *
	 * @param pinBytes
	 *            pin kodu
	 * @param verifyMF
	 *            MF pini mi yoksa aktif DF pini mi doğrulanacak
	 */
	@Override
	public void verify(byte[] pinBytes, boolean verifyMF) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] verify = {};

		if (verifyMF == true) {
			verify[3] = 0x01;
		}
		verify[4] = (byte) pinBytes.length;

		byte[] cmd = new byte[verify.length + pinBytes.length];
		System.arraycopy(verify, 0, cmd, 0, verify.length);
		System.arraycopy(pinBytes, 0, cmd, verify.length, pinBytes.length);
		sendCommand(cmd);
	}

	/**
	 * bu versiyonda desteklenmiyor.
	 *
	 * @param pinNumber
	 *            pin numarası
	 * @param pinBytes
	 *            pin
	 * @param verifyMF
	 *            mf ı yada aktif dosyadaki pin vermek için
	 */
	@Override
	public void verify(byte pinNumber, byte[] pinBytes, boolean verifyMF) {
		throw new UnsupportedVersionException();
	}

	/**
	 * bu versiyonda desteklenmiyor. pin i pinpad üzerinden almak için
	 *
	 * @param pinNumber
	 *            pin numarası
	 * @param verifyMF
	 *            MF pini mi yoksa aktif DF pini mi doğrulanacak
	 */
	@Override
	public void verifyWithPinPad(byte pinNumber, boolean verifyMF) {
		throw new UnsupportedVersionException();
	}

	/**
	 * pin puk degistirme methodu
	 *
	 * @param targetFID
	 *            pini degisecegimiz dosyanin FID si
	 * @param changePUK
	 *            puk degistirme mi yoksa pin degistirme mi
	 * @param old
	 *            eski pin ya da puk
	 * @param nevv
	 *            yeni pin ya da puk
	 */
	private void changeDFPINPUK(byte[] targetFID, boolean changePUK, byte[] old, byte[] nevv) throws AkisSWException, AkisCardException, AkisCIFException {
		byte Lc;

		byte[] changepin = new byte[old.length + 7 + nevv.length];
		byte[] changepin1 = {
		};
		if (changePUK) {
			changepin1[3] = (byte) 0x82;
		}
		Lc = (byte) (nevv.length + old.length + 2);
		byte[] lc = {
			Lc
		};
		System.arraycopy(changepin1, 0, changepin, 0, 4);
		System.arraycopy(lc, 0, changepin, 4, 1);
		byte[] len = new byte[2];
		len[0] = (byte) old.length;
		System.arraycopy(len, 0, changepin, 5, 1);
		System.arraycopy(old, 0, changepin, 6, len[0]);
		len[1] = (byte) nevv.length;
		System.arraycopy(len, 1, changepin, len[0] + 6, 1);
		System.arraycopy(nevv, 0, changepin, len[0] + 7, len[1]);
		selectMF();
		selectFileUnderMF(targetFID);
		sendCommand(changepin);
	}

	/**
	 * Kilitlenmiş ya da unutulmuş DF pinini puk ile açar ve yeni pin atar.
	 *
	 * @param targetFID
	 *            unuttugumuz pinin ait oldugu fid
	 * @param PUK
	 *            puk
	 * @param newPin
	 *            yeni pin kodu
	 */
	@Override
	public void unlockDFPIN(byte[] targetFID, byte[] PUK, byte[] newPin) throws AkisSWException, AkisCardException, AkisCIFException {

		byte Lc;

		byte[] resetRetry = new byte[newPin.length + 7 + PUK.length];
		byte[] resetRetry_part1 = {
		};
		Lc = (byte) (newPin.length + PUK.length + 2);
		resetRetry[4] = Lc;
		System.arraycopy(resetRetry_part1, 0, resetRetry, 0, 4);
		byte[] len = new byte[2];
		len[0] = (byte) PUK.length;
		System.arraycopy(len, 0, resetRetry, 5, 1);
		System.arraycopy(PUK, 0, resetRetry, 6, len[0]);
		len[1] = (byte) newPin.length;
		System.arraycopy(len, 1, resetRetry, len[0] + 6, 1);
		System.arraycopy(newPin, 0, resetRetry, len[0] + 7, len[1]);
		selectMF();
		selectFileUnderMF(targetFID);
		sendCommand(resetRetry);
	}

	/**
	 * MF pin ya da puk degistirme methodu.
	 *
	 * @param changePUK
	 *            puk degistirme mi yoksa pin degistirme mi
	 * @param oldMFPUK
	 *            admin fazına geçmek için kullanılan MF pini
	 * @param oldPin
	 *            eski pin ya da puk
	 * @param newPin
	 *            yeni pin ya da puk
	 */
	private void changeMFPINPUK(boolean changePUK, byte[] oldMFPUK, byte[] oldPin, byte[] newPin) throws AkisSWException, AkisCardException, AkisCIFException {
		byte Lc;

		byte[] changepin = new byte[oldPin.length + 7 + newPin.length];
		byte[] changepin1 = {
		};
		if (changePUK) {
			changepin1[3] = (byte) 0x02;
		}
		Lc = (byte) (newPin.length + oldPin.length + 2);
		byte[] lc = {
			Lc
		};
		System.arraycopy(changepin1, 0, changepin, 0, 4);
		System.arraycopy(lc, 0, changepin, 4, 1);
		byte[] len = new byte[2];
		len[0] = (byte) oldPin.length;
		System.arraycopy(len, 0, changepin, 5, 1);
		System.arraycopy(oldPin, 0, changepin, 6, len[0]);
		len[1] = (byte) newPin.length;
		System.arraycopy(len, 1, changepin, len[0] + 6, 1);
		System.arraycopy(newPin, 0, changepin, len[0] + 7, len[1]);
		selectMF();
		changePhaseToAdmin(oldMFPUK);
		sendCommand(changepin);
	}

	/**
	 * mf unutulmus pin den kurtarma menthodudur.
	 *
	 * @param MFPUK
	 *            MFPUK
	 * @param newPIN
	 *            newPIN
	 */
	@Override
	public void unlockMFPIN(byte[] MFPUK, byte[] newPIN) throws AkisSWException, AkisCardException, AkisCIFException {
		byte Lc;

		byte[] resetRetry = new byte[newPIN.length + 7 + MFPUK.length];
		byte[] resetRetry_part1 = {
		};
		Lc = (byte) (newPIN.length + MFPUK.length + 2);
		resetRetry[4] = Lc;
		System.arraycopy(resetRetry_part1, 0, resetRetry, 0, 4);
		byte[] len = new byte[2];
		len[0] = (byte) MFPUK.length;
		System.arraycopy(len, 0, resetRetry, 5, 1);
		System.arraycopy(MFPUK, 0, resetRetry, 6, len[0]);
		len[1] = (byte) newPIN.length;
		System.arraycopy(len, 1, resetRetry, len[0] + 6, 1);
		System.arraycopy(newPIN, 0, resetRetry, len[0] + 7, len[1]);
		selectMF();
		sendCommand(resetRetry);
	}

	/**
	 * pini degistirmek icin kullanilir.
	 *
	 * @param targetFID
	 *            aktif dosyanin FIDSI
	 * @param oldPIN
	 *            eski pin kodu
	 * @param newPIN
	 *            yeni pin kodu
	 */
	@Override
	public void changeDFPIN(byte[] targetFID, byte[] oldPIN, byte[] newPIN) throws AkisSWException, AkisCardException, AkisCIFException {
		changeDFPINPUK(targetFID, false, oldPIN, newPIN);
	}

	/**
	 * puk degistirme methodudur.
	 *
	 * @param targetFID
	 *            pukı degisecek dosyanin FID si
	 * @param oldPUK
	 *            eski puk
	 * @param newPUK
	 *            yeni puk
	 */
	@Override
	public void changeDFPUK(byte[] targetFID, byte[] oldPUK, byte[] newPUK) throws AkisSWException, AkisCardException, AkisCIFException {
		changeDFPINPUK(targetFID, true, oldPUK, newPUK);
	}

	/**
	 * mf deki pini degistirme methodudur.
	 *
	 * @param oldMFPIN
	 *            eski pin kodu
	 * @param newMFPIN
	 *            yeni pin degeri
	 */
	@Override
	public void changeMFPIN(byte[] oldMFPIN, byte[] newMFPIN) throws AkisSWException, AkisCardException, AkisCIFException {
		changeMFPINPUK(false, oldMFPIN, oldMFPIN, newMFPIN);
	}

	/**
	 * mf deki puk degistirme methodudur.
	 *
	 * @param oldMFPUK
	 *            admin fazına geçmek için kullanılan MF pini
	 * @param oldPUK
	 *            eski puk kodu
	 * @param newPUK
	 *            yeni puk degeri
	 */
	@Override
	public void changeMFPUK(byte[] oldMFPUK, byte[] oldPUK, byte[] newPUK) throws AkisSWException, AkisCardException, AkisCIFException {
		changeMFPINPUK(true, oldMFPUK, oldPUK, newPUK);
	}

	/**
	 * Sonraki kriptografik işlemlerde kullanılacak anahtarı seçer.
	 *
	 * @param keyID
	 *            id si verilen key
	 */
	@Override
	public void mse(byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] mse = {
			0x00, 0x22, (byte) 0xC3, keyID
		};
		sendCommand(mse);
	}

	/**
	 * veri üzerinde verilen kriptografik işlemi (PSO) gerçekleştirir.
	 *
	 * @param pso
	 *            pso
	 * @param dataToPSO
	 *            dataToPSO
	 * @return encoded veri
	 */
	@Override
	public byte[] pso(P1P2 pso, byte[] dataToPSO) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] template_pso = {
			0x00, 0x2A, pso.getp1(), pso.getp2()
		};

		byte[] cmd = new byte[template_pso.length + dataToPSO.length + 2];
		System.arraycopy(template_pso, 0, cmd, 0, template_pso.length);
		cmd[template_pso.length] = (byte) dataToPSO.length;
		System.arraycopy(dataToPSO, 0, cmd, template_pso.length + 1, dataToPSO.length);
		cmd[cmd.length - 1] = 0;
		return sendCommand(cmd).getData();
	}

	/**
	 * imza işlemi, compute digital signature komutunun karsiligi
	 *
	 * @param dataToBeSigned
	 *            imzalanacak veri
	 * @param keyID
	 *            id
	 * @return veriyi imzalayip döner
	 */
	@Override
	public byte[] sign(byte[] dataToBeSigned, byte keyID) throws AkisSWException, AkisCardException, AkisCIFException {
		byte[] response;
		mse(keyID);
		response = pso(pso_param.cds, dataToBeSigned);
		return response;
	}

	/**
	 * Kart versiyonuna göre secure messaging anahtarının üretiminde kullanılacak sabit public key i secer ve saklar.
	 *
	 * @throws AkisCIFException
	 *             anahtar oluşturulamadı
	 */
	@Override
	public void decideSecureMessageKeyGeneratingKey() throws AkisCIFException {
		byte[] secMesPublicKey;

		if (version == Version.V11_UEKAE_INF || version == Version.V12_UEKAE_INF || version == Version.V12_UEKAE_NXP) {
			secMesPublicKey = PublicKeys.RSAPubKey1024_Akis12;
		} else if (version == Version.V121_UEKAE_INF || version == Version.V121_UEKAE_NXP) {
			secMesPublicKey = PublicKeys.RSAPubKey1024_Akis121;
		} else if (version == Version.V122_UEKAE_INF || version == Version.V122_UEKAE_NXP) {
			secMesPublicKey = PublicKeys.RSAPubKey1024_Akis122;
		} else if (version == Version.V13_UEKAE_INF) {
			secMesPublicKey = PublicKeys.RSAPubKey1024_Akis13;
		} else {
			throw new UnsupportedVersionException();
		}

		try {
			//X509 Encoding
			X509EncodedKeySpec keyspec;
			keyspec = new X509EncodedKeySpec(secMesPublicKey);
			KeyFactory keyFact = KeyFactory.getInstance("RSA");
			currentSecureMessagingGeneratingKey = keyFact.generatePublic(keyspec);
		} catch (Exception ex) {
			throw new AkisCIFException("X509 Encoding Failed: " + ex);
		}
	}

	/**
	 * Rastgele üretilen 16 byte key generating key ile şifrelenip karta gönderilir; karttan dönen veri ile XOR lanarak 3des secure messaging anahtarı üretilir.
	 */
	@Override
	public void generateSecureMessagingKey() throws AkisCIFException, AkisSWException, AkisCardException {
		Cipher rsacipher;
		SecureRandom rnd = new SecureRandom();
		byte rand16bytes[] = new byte[16];
		rnd.nextBytes(rand16bytes);
		byte[] cipherText;

		//Encrypt
		try {
			rsacipher = Cipher.getInstance("RSA");
			rsacipher.init(Cipher.ENCRYPT_MODE, currentSecureMessagingGeneratingKey);
			cipherText = rsacipher.doFinal(rand16bytes);
		} catch (Exception ex) {
			throw new AkisCIFException("Encryption Failed: " + ex);
		}

		byte[] alinanRandom = exchangeChallenge(cipherText);
		if (alinanRandom == null) {
			throw new AkisCIFException("Exchange Challenge returns NULL");
		}
		for (int i = 0; i < 16; i++) {
			secureMessagingKey_ABA[i] = (byte) (rand16bytes[i] ^ alinanRandom[i]);
		}

		// 3des ABA anahtari: ilk 8 byte sona tekrar eklenir
		for (int i = 0; i < 8; i++) {
			secureMessagingKey_ABA[i + 16] = (byte) (rand16bytes[i] ^ alinanRandom[i]);
		}

	}

	/**
	 * Bu versiyonda desteklenmiyor
	 */
	@Override
	public void generateSecureMessagingKey(String mrz, String birthDate, String expirationDate) {
		throw new UnsupportedVersionException();
	}

	/**
	 * Karta gönderilecek komutu secure messaging anahtarı ile 3des şifreleyerek secure messaging formatına çevirir. Data ve Le alanları 8 byte katına tamamlanarak şifrelenir.
	 *
	 * @param command
	 *            karta gönderilecek normal komut
	 * @return şifrelenmiş komut
	 */
	@Override
	protected byte[] createEncryptedCommand(byte[] command) throws AkisCIFException {
		int ommitedLe = -1;
		int index = 0;
		int lenThatSentToKart = 0;
		if (command.length >= 5) {
			if (command.length == 5) {
				ommitedLe = command[command.length - 1];
			} else if (command.length > 5 && command[4] < command.length - 5) {
				ommitedLe = command[command.length - 1];
			}
		}
		int commandType = 0;
		if (command.length <= 5 && ommitedLe < 0) {
			commandType = 0;
		} else if (command.length <= 5 && ommitedLe >= 0) {
			commandType = 1;
		} else if (command.length > 5 && ommitedLe < 0) {
			commandType = 2;
		} else if (command.length > 5 && ommitedLe >= 0) {
			commandType = 3;
		}
		byte[] createdCommand = new byte[256];
		System.arraycopy(command, 0, createdCommand, 0, command.length);
		createdCommand[0] = (byte) (createdCommand[0] | 4);
		int createdCommandLen = 0;
		if (commandType == 0) { // data yok, Le yok
			index = 5;
			createdCommandLen = command.length;
		} else if (commandType == 1) { // sadece Le var
			createdCommand[4] = 0x08;
			createdCommand[5] = (byte) 0x96;
			createdCommand[6] = 0x01;
			createdCommand[7] = (byte) ommitedLe;
			lenThatSentToKart = 8;
			index = 8;
			createdCommand[lenThatSentToKart + 5] = 0x00;
			createdCommandLen = lenThatSentToKart + 6;
		} else if (commandType == 2) { // data var, Le yok

			int dataLen = command.length - 5;
			if ((dataLen + 2) % 8 > 0) { // padding gerekiyor
				lenThatSentToKart = (dataLen + 2) + (8 - (dataLen + 2) % 8);
			} else {
				lenThatSentToKart = (dataLen + 2);
			}
			index = 4;
			createdCommand[index++] = (byte) lenThatSentToKart;
			createdCommand[index++] = (byte) 0x86;
			createdCommand[index++] = (byte) dataLen;
			for (int i = 0; i < dataLen; i++) {
				createdCommand[index + i] = command[5 + i];
			}
			index = index + dataLen;
			createdCommandLen = lenThatSentToKart + 5;
		} else if (commandType == 3) { // data ve Le var

			int dataLen = command.length - 6;
			if ((dataLen + 5) % 8 > 0) { // padding gerekiyor
				lenThatSentToKart = (dataLen + 5) + (8 - (dataLen + 5) % 8);
			} else {
				lenThatSentToKart = (dataLen + 5);
			}
			index = 4;
			createdCommand[index++] = (byte) lenThatSentToKart;
			createdCommand[index++] = (byte) 0x86;
			createdCommand[index++] = (byte) dataLen;
			for (int i = 0; i < dataLen; i++) {
				createdCommand[index + i] = command[5 + i];
			}
			index = index + dataLen;
			createdCommand[index++] = (byte) 0x96;
			createdCommand[index++] = 0x01;
			createdCommand[index++] = (byte) ommitedLe;
			createdCommand[index++] = 0x00;
			createdCommandLen = lenThatSentToKart + 6;
		}
		//3des lemeye gönder.
		if (lenThatSentToKart > 0) {
			for (int i = index; i < lenThatSentToKart + 5; i++) {
				createdCommand[i] = 0;
			}
			byte[] plainData = new byte[lenThatSentToKart];
			System.arraycopy(createdCommand, 5, plainData, 0, lenThatSentToKart);

			byte[] cipherData = Crypto.triDes(secureMessagingKey_ABA, plainData, true);
			if (cipherData == null) {
				return null;
			}
			System.arraycopy(cipherData, 0, createdCommand, 5, cipherData.length);
		}
		byte[] newCommand = new byte[createdCommandLen];
		System.arraycopy(createdCommand, 0, newCommand, 0, createdCommandLen);
		return newCommand;
	}

	/**
	 * karttan gelen 3des ile şifrelenmiş cevabın çözülmesi
	 *
	 * @return çözülmüş cevap verisi ve durum kelimesi.
	 */
	@Override
	protected byte[] createDecryptedCommand(byte[] response) throws AkisCIFException {

		byte[] decByKart;
		byte[] plain;
		if (response.length < 3) {
			return response;
		} else if (response.length % 8 <= 2) { // kartan sifrelenerek donen data
			if (response.length % 8 < 2) {
				byte[] cipher = new byte[response.length - response.length % 8];
				System.arraycopy(response, 0, cipher, 0, cipher.length);
				plain = Crypto.triDes(secureMessagingKey_ABA, cipher, false);
			} else {
				byte[] cipher = new byte[response.length - 2];
				System.arraycopy(response, 0, cipher, 0, cipher.length);
				plain = Crypto.triDes(secureMessagingKey_ABA, cipher, false);
			}
			if (plain == null) {
				return null;
			} else if (plain.length == 0) {
				return null;
			}
			if (plain[0] == (byte) 0x86) {
				int len = plain[1] & 0xff;
				decByKart = new byte[len + 2];
				int i;
				for (i = 0; i < decByKart.length - 2; i++) {
					decByKart[i] = plain[i + 2];
				}
				if (i + 5 < plain.length && plain[+i + 2] == (byte) 0x99) {
					decByKart[i] = plain[+i + 4];
					decByKart[i + 1] = plain[+i + 5];
				}
			} else if (plain[0] == (byte) 0x99) {
				decByKart = new byte[2];
				for (int i = 0; i < decByKart.length; i++) {
					decByKart[i] = plain[i + 2];
				}
			} else {
				decByKart = new byte[plain.length];
				decByKart = plain;
			}
			return decByKart;
		} else { // yalnizca durum kelimesini dön
			byte[] error = {
				response[response.length - 2], response[response.length - 1]
			};

			return error;
		}
	}
}
