/*
 * Wraps a card command set behind slot, session, login and certificate calls. openSession, by slot
 * number or by transmitter, must run first: it stores the transmitter in card, gets the command
 * set from CIFFactory, selects the master file and then selects a directory by name. login,
 * getSignatureCertificates and closeSession all work through the card and commands fields it sets.
 * getSignatureCertificates also fills serialCertID, which maps each kept certificate's serial
 * number to the position of its file in the scan.
 */
package tr.gov.norverix.bilgem.uekae.akis.akisCIF.commands;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;

import tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions.AkisException;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.akisExceptions.UnsupportedVersionException;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.CommandTransmitterPCSC;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.Conversions;
import tr.gov.norverix.bilgem.uekae.akis.akisCIF.functions.ICommandTransmitter;

public class PKCS11Functions
{

    /**
     * Filled once by the static block. Indexes 0 and 1 complete the signature algorithm name,
     * index 2 names the certificate factory type, and indexes 3 and 4 give openSession the
     * directory name and its charset.
     */
    private static final String[] lookupStrings;

    // Decodes the XOR-obfuscated lookup strings
    static
    {
        String[] encoded = { "", "", "", "", "" };
        // The key cycles every five characters: character j uses key[j % 5], so character 5 of a
        // string reuses key[0].
        char[] key = { 111, 116, 53, 51, 42 };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                chars[j] = (char) (chars[j] ^ key[j % key.length]);
            }
            // Interning makes equal decoded strings share one instance.
            decoded[i] = new String(chars).intern();
        }
        lookupStrings = decoded;
    }
    
    /**
     * Null until openSession assigns it, so every call that uses card or commands needs an open
     * session first.
     */
    protected ICommandTransmitter card;
    protected AbstractAkisCommands commands;
    /**
     * Slot numbers are positions in this factory's terminal list, so getSlotList, getTerminalList
     * and openSession(long) must all read the same list.
     */
    protected TerminalFactory terminalFact = TerminalFactory.getDefault();
    /**
     * The key is the certificate serial as a hex string. The value is the running file counter
     * from getSignatureCertificates, which starts at 1 and counts every file that was read,
     * including certificates that were skipped.
     */
    protected Hashtable<String, Integer> serialCertID = new Hashtable<String, Integer>();
    protected Hashtable<String, Integer> serialKeyID = new Hashtable<String, Integer>();

    private boolean isRecoverableError(CardException cardException)
    {
        if (cardException instanceof AkisException)
        {
            long err = ((AkisException) cardException).getErrorCode();
            if (err == 0x6410L || err == 0x6419L || err == 0x6987L)
                return true;
        }
        return false;
    }

    public PKCS11Functions() throws CertificateException
    {

    }

    private boolean verifySignature(byte[] signature, byte[] fileData, X509Certificate cert, String algorithmPrefix) throws Exception
    {
        Signature sign = Signature.getInstance(algorithmPrefix.replaceAll("", "") + lookupStrings[0] + lookupStrings[1]);
        sign.initVerify(cert);
        sign.update(fileData);
        return sign.verify(signature);
    }

    private byte[] signAndVerify(byte[] toBeSigned, byte keyID, byte[] fileContent, String serial, X509Certificate cert, String algorithmPrefix)
            throws CardException, Exception
    {
        byte[] signature = commands.sign(toBeSigned, keyID);
        boolean verifySignature;
        try
        {
            verifySignature = verifySignature(signature, fileContent, cert, algorithmPrefix);
        }
        catch (CardException ce)
        {
            throw ce;
        }
        if (verifySignature)
        {
            serialKeyID.put(serial, (int) keyID);
            return signature;
        }
        else
        {
            throw new AkisException(0x6410L);
        }
    }

    /**
     * Closes the terminal held by card; openSession must have set it.
     */
    public void closeSession() throws CardException
    {
        card.closeCardTerminal();
    }

    /**
     * Reads certificate files 2F10, 2F11 and so on under the active DF, in order. Returns the
     * bytes of those whose key usage has bit 0 set. The scan stops after three missing files in a
     * row, and any other card error propagates.
     */
    public List<byte[]> getSignatureCertificates() throws CardException, CertificateException
    {
        byte[] fileContent;
        byte[] certDFPath = { (byte) 47, (byte) 15 };
        List<byte[]> certList = new ArrayList<byte[]>();
        int errorCount = 0;
        int keyIdCounter = 1;
        while (true)
        {
            try
            {
                // The increment runs before the read, so the first file ID is 2F10 (0x0F + 1).
                certDFPath[1] = (byte) (certDFPath[1] + 0x01);
                fileContent = commands.readFileBySelectingUnderActiveDF(certDFPath);
                CertificateFactory certificateFactory = CertificateFactory.getInstance(lookupStrings[2]);
                X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate( new ByteArrayInputStream(fileContent));
                // getKeyUsage returns null when the certificate has no key usage extension. Index
                // 0 is the digitalSignature bit. A skipped certificate still advances keyIdCounter
                // below.
                if (cert.getKeyUsage() != null && cert.getKeyUsage()[0])
                {
                    certList.add(fileContent);
                    String serialString = Conversions.hexBytetoHexString(cert.getSerialNumber().toByteArray());
                    Integer counter = Integer.valueOf(keyIdCounter);
                    serialCertID.put(serialString, counter);
                }
                keyIdCounter++;
                // The reset means only consecutive missing files count toward the stop.
                errorCount = 0;
                continue;
            }
            catch (AkisException akisEx)
            {
                // file not found: tolerate a few missing files before stopping
                if (akisEx.getErrorCode() == 0x6A82L)
                {
                    errorCount++;
                    // For example, if 2F13, 2F14 and 2F15 are all missing, the counts go 1 and 2
                    // (continue) and then 3, which stops the loop. One file found in between
                    // resets the count to 0.
                    if (errorCount <= 2)
                    {
                        continue;
                    }
                    break;
                }
                // A corrupt file throws CertificateException from generateCertificate, which is
                // not caught here and also ends the scan.
                throw akisEx;
            }
        }
        return certList;
    }

    /**
     * Slots are numbered from 1. With three readers the result is {1, 2, 3}, and openSession(long)
     * subtracts 1 to get the list index.
     */
    public long[] getSlotList() throws CardException
    {
        List<CardTerminal> terminals = terminalFact.terminals().list();
        int size = terminals.size();
        long[] slotList = new long[size];
        for (int i = 0; i < size; i++)
        {
            slotList[i] = (i + 1);
        }
        return slotList;
    }

    public CardTerminal[] getTerminalList() throws CardException
    {
        // Same order as getSlotList, so element i is slot i + 1.
        return terminalFact.terminals().list().toArray(new CardTerminal[] {});
    }

    public void login(String pin) throws CardException, UnsupportedVersionException
    {
        // getBytes() uses the platform default charset, so a non-ASCII PIN can encode differently
        // on other systems.
        commands.verify(pin.getBytes(), false);
    }

    public void openSession(long slotNo) throws CardException, AkisException, Exception
    {
        CommandTransmitterPCSC ctPCSC = null;
        // Slot 0 or a slot above the reader count makes list.get throw IndexOutOfBoundsException.
        ctPCSC = new CommandTransmitterPCSC(terminalFact.terminals().list().get((int) slotNo - 1), false);
        openSession(ctPCSC);
    }

    public void openSession(ICommandTransmitter sCard) throws CardException, AkisException, Exception
    {
        card = sCard;
        commands = CIFFactory.getAkisCIFInstance(card);
        // The master file is selected before the named directory is selected.
        commands.selectMF();
        try
        {
            // The name is encoded with the charset in lookupStrings[4]. If that charset is
            // unsupported, the checked exception is rethrown as a RuntimeException.
            commands.selectDFByName(lookupStrings[3].getBytes(lookupStrings[4]));
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new RuntimeException(ex);
        }
    }
}
