/*
 * Reads a DER-encoded CRL from a random-access stream without keeping the revoked-certificate list
 * in memory. The constructor walks the structure once and decodes the TBS header fields, signature
 * algorithm and signature into a CertificateList. For the revoked list and the whole TBS field it
 * only records their positions and lengths. Later calls rewind the stream and re-read from those
 * positions: fillRevocationInfos feeds every entry to a RevocationRepository, getRevocationInfo
 * scans for one serial, and getTBSHash digests the TBS bytes. Those three methods are synchronized
 * because they all move the one shared stream position.
 */
package tr.gov.norverix.uekae.esya.api.asn.x509;

import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;

import tr.gov.norverix.uekae.esya.api.asn.RandomAccessInputStream;
import tr.gov.norverix.uekae.esya.api.asn.tlv.TLVRandomAccessStream;
import tr.gov.norverix.uekae.esya.api.common.asn1.TLVInfo;
import tr.gov.norverix.uekae.esya.asn.util.AsnIO;
import tr.gov.norverix.uekae.esya.asn.x509.AlgorithmIdentifier;
import tr.gov.norverix.uekae.esya.asn.x509.CertificateList;
import tr.gov.norverix.uekae.esya.asn.x509.Extensions;
import tr.gov.norverix.uekae.esya.asn.x509.Name;
import tr.gov.norverix.uekae.esya.asn.x509.TBSCertList;
import tr.gov.norverix.uekae.esya.asn.x509.TBSCertList_revokedCertificates_element;
import tr.gov.norverix.uekae.esya.asn.x509.Time;
import tr.gov.norverix.uekae.esya.asn.x509.Version;

/**
 * CRL içinde geçen revoked tagların tekrarlamasını engellemek için bellekte fazla yer tutan revoked array'inin yerine
 * sadece buffer tutmak için geliştirilmiş sınıf.
 */
public class EStreamedCRLParser {

    private static final String skipErrorMessage;

    static {
        // mesaj metni cozuluyor
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 82;
                    break;
                case 4:
                    key = 37;
                    break;
                case 5:
                    key = 97;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ 0x75));
        }
        skipErrorMessage = new String(chars).intern();
    }

    /**
     * Shared by the constructor's parse and every later lookup; each lookup moves its position, so
     * each public reader resets it to offset 0 first.
     */
    private RandomAccessInputStream inputStream;
    /**
     * Reads tag-length-value fields from inputStream and therefore shares and advances that
     * stream's position.
     */
    private TLVRandomAccessStream tlvStream;
    /**
     * Filled during construction; its revokedCertificates field is never set here, because the
     * revoked list is only skipped.
     */
    private CertificateList certificateList = new CertificateList();

    private TLVInfo revokedListInfo; //revoked listesinin işaretçisi

    //TBS sertifikalar içinde tarancak ve hash alınacak
    private TLVInfo tbsInfo;

    public EStreamedCRLParser(RandomAccessInputStream input) throws IOException {
        this.inputStream = input;

        tlvStream = new TLVRandomAccessStream(input);

        // Parsing runs in the constructor, so tbsInfo and revokedListInfo are set before any
        // public method reads them.
        parseStructure();
    }

    private void parseStructure() throws IOException {
        //ilk field tbs, signature algo, signature alanlarini iceren dis yapi
        tlvStream.parseField();
        // The order must follow the DER layout: the outer sequence is entered first, then the TBS,
        // the signature algorithm and the signature are read one after another.
        parseTbsCertList();
        parseSignatureAlgorithm();
        parseSignature();
    }

    /**
     * Callers pass the negated current position to get back to offset 0, so the count can be
     * negative; any skip that does not move exactly toSkip bytes raises an IOException whose
     * message ends with the requested count.
     */
    private void skipBytes(long toSkip) throws IOException {
        long skipped = inputStream.skip(toSkip);
        if (skipped != toSkip) {
            throw new IOException(skipErrorMessage+toSkip);
        }
    }

    /**
     * Takes the next complete field from the TLV stream and DER-decodes it into obj, so obj's type
     * must match the field at the current position.
     */
    private void readField(Asn1Type obj) throws IOException {
        byte[] data = tlvStream.getNextField();
        AsnIO.derOku(obj,data);
    }

    private void parseSignature() throws IOException {
        certificateList.signature = new Asn1BitString();
        readField(certificateList.signature);
    }

    private void parseSignatureAlgorithm() throws IOException {
        certificateList.signatureAlgorithm = new AlgorithmIdentifier();
        readField(certificateList.signatureAlgorithm);
    }

    /**
     * TBS'nin içindeki alanlar okunuyor.
     */
    private void parseTbsCertList() throws IOException {
        // tbsCertList icin bir start index olustur
        certificateList.tbsCertList = new TBSCertList();
        // Enters the TBS sequence instead of reading it whole; the returned info records where the
        // TBS starts and how long it is, which getTBSHash uses later.
        tbsInfo = tlvStream.parseField();

        // version icin
        if (tlvStream.isTagMatch(2))
        {
            // Version is optional and encoded as an INTEGER, tag 2, so it is read only when the
            // next tag matches.
            certificateList.tbsCertList.version = new Version();
            readField(certificateList.tbsCertList.version);
        }

        certificateList.tbsCertList.signature = new AlgorithmIdentifier();
        readField(certificateList.tbsCertList.signature);

        certificateList.tbsCertList.issuer = new Name();
        readField(certificateList.tbsCertList.issuer);

        certificateList.tbsCertList.thisUpdate = new Time();
        readField(certificateList.tbsCertList.thisUpdate);

        // nextUpdate is optional and is read only when the next tag is 23, the UTCTime tag.
        if (tlvStream.isTagMatch(23))
        {
            certificateList.tbsCertList.nextUpdate = new Time();
            readField(certificateList.tbsCertList.nextUpdate);
        }

        //liste varsa geçiyoruz ardindan extension var mi diye kontrol ediliyor. Liste içindeki alanlari okutmuyoruz.
        if (tlvStream.isTagMatch(0x30))
            revokedListInfo = tlvStream.skipField();
        // CRL extensions sit inside an explicit [0] wrapper, tag 0xa0, so the wrapper is entered
        // with parseField and the Extensions sequence inside it is read.
        if (tlvStream.isTagMatch(0xa0)) {
            tlvStream.parseField();
            certificateList.tbsCertList.crlExtensions = new Extensions();
            readField(certificateList.tbsCertList.crlExtensions);
        }
    }

    /**
     * Revoked listesindeki her eleman verilen repository'e eklenir.
     */
    public synchronized void fillRevocationInfos(RevocationRepository iterableList) throws IOException {
        // With no revoked list the repository still gets a zero length and a finalizeAdding call,
        // so it ends in the same state as after an empty list.
        if (revokedListInfo == null) {
            iterableList.setTotalDataLen(0);
            iterableList.finalizeAdding();
            return;
        }
        //akisin basina donuluyor
        skipBytes( inputStream.getPosition() * -1 );

        // revoked start index'i start index'e at.
        // bu sayede revoked listesi on field olacak
        skipBytes(revokedListInfo.getTagStartIndex() );

        // The list's content length is passed before any entry, so the repository can size itself;
        // the in-memory repository reserves len/32+1000 slots.
        iterableList.setTotalDataLen(revokedListInfo.getDataLen());

        // Enters the revoked-list sequence, so each following getNextField returns exactly one
        // entry.
        tlvStream.parseField();

        // The loop runs until the stream reaches the end of the list's content. A fresh element is
        // decoded for each entry because the repository may keep the object it receives.
        while( inputStream.getPosition() < revokedListInfo.getDataEndIndex()){
            byte[] data = tlvStream.getNextField();
            TBSCertList_revokedCertificates_element element = new TBSCertList_revokedCertificates_element();
            AsnIO.derOku(element, data);
            iterableList.add(element);
        }

        iterableList.finalizeAdding();
    }

    /**
     * CertificateList nesnesini döndürür. İçindeki revokedCertificates alanının null olduğunu unutmayınız.
     */
    public CertificateList getCertificateList(){
        // Returns the parser's own instance, not a copy, so changes made by the caller are visible
        // to this parser.
        return certificateList;
    }

    /**
     * Belirli serial numaralı sertifikanın revocation bilgisini döndürür, bulunamassa null döner.
     * @param serial
     * @return
     * @throws IOException 
     */
    public synchronized ERevokedCertificateElement getRevocationInfo(BigInteger serial) throws IOException{
        // A CRL with no revoked list has nothing to search, so no serial is found.
        if (revokedListInfo == null)
            return null;

        skipBytes( inputStream.getPosition() * -1 );

        skipBytes(revokedListInfo.getTagStartIndex());

        tlvStream.parseField();

        // One element object is reused for every entry, which is why a match returns a new wrapper
        // built only from the serial and revocation date rather than element itself.
        TBSCertList_revokedCertificates_element element = new TBSCertList_revokedCertificates_element();

        // Linear scan: in the worst case every entry is decoded, and the first entry whose serial
        // equals the argument wins.
        while( inputStream.getPosition() < revokedListInfo.getDataEndIndex()){
            byte[] data = tlvStream.getNextField();
            AsnIO.derOku(element, data);
            if ( element.userCertificate.value.equals(serial))
                return new ERevokedCertificateElement(serial,new ETime(element.revocationDate));
        }

        return null;
    }

    /**
     * TBS alaninin verilen digest ile hash degerini doner.
     * @param aDigest
     */
    public synchronized byte[] getTBSHash(MessageDigest aDigest) throws IOException {

        // Rewinds to offset 0 and then skips forward to the TBS tag.
        skipBytes( inputStream.getPosition() * -1 );

        skipBytes(tbsInfo.getTagStartIndex());
        // The TBS is read in 16 KiB chunks, so a large CRL does not have to fit in one array.
        byte[] temp = new byte[16*1024];

        // Reading starts at the TBS tag and runs for getLenFromTag bytes, so the tag and length
        // are hashed along with the contents. For example, a 70000-byte TBS is read as four
        // 16384-byte chunks and then one chunk of 4464 bytes.
        long remaining = tbsInfo.getLenFromTag();
        while(  remaining > 0 ){
            int toRead = remaining < 16 * 1024 ? (int)remaining : 16 * 1024;
            // read may return fewer bytes than requested, so only the bytes actually read are
            // digested and subtracted from remaining.
            int read = inputStream.read(temp, 0, toRead);
            aDigest.update(temp,0,read);
            remaining -= read;
        }

        // MessageDigest.digest also resets aDigest, so the same instance can be passed again.
        return aDigest.digest();
    }

    /**
     * Iptal edilmis seri numaralarini bellekte sirali tutan repository.
     */
    public static class InMemoryRevocationStatusRepository implements RevocationRepository {

        private static final String unsupportedMessage;

        static {
            // mesaj metni cozuluyor
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 41;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 22;
                        break;
                    case 4:
                        key = 127;
                        break;
                    case 5:
                        key = 1;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ 0x30));
            }
            unsupportedMessage = new String(chars).intern();
        }

        // serial numaralarin byte dizileri
        private ArrayList<byte[]> revokedSerials = null;

        /**
         * Must be called before add, because it creates the list. The capacity guesses one entry
         * per 32 bytes plus 1000; for example, 64000 bytes gives 3000.
         */
        @Override
        public void setTotalDataLen(long len) {
            // tahmini eleman sayisi kadar kapasite ayrilir
            int expectedNumber = (int)(len / 32 + 1000);
            revokedSerials = new ArrayList<byte[]>(expectedNumber);
        }

        @Override
        public void add(TBSCertList_revokedCertificates_element aEle) {
            // Only the serial's BigInteger.toByteArray bytes are kept; the entry's date and
            // extensions are dropped.
            byte[] serialHex = aEle.userCertificate.value.toByteArray();
            revokedSerials.add(serialHex);
        }

        @Override
        public void finalizeAdding() {
            // This sort is what makes the binary search in isRevoked valid, so isRevoked is only
            // meaningful after finalizeAdding, and the two comparators must agree on ordering.
            Collections.sort(revokedSerials, new SerialOrderComparator(this));
            // daha fazla eklenmeyecegi garanti oldugundan bu liste icin gerekli olan alan kadar ayrilir
            revokedSerials.trimToSize();
        }

        @Override
        public boolean isRevoked(BigInteger aData) {
            // The serial is turned into bytes the same way as in add, so equal serials give equal
            // arrays. binarySearch returns the index when the serial is found and a negative
            // insertion point otherwise.
            int result = Collections.binarySearch(revokedSerials, aData.toByteArray(), new SerialKeyComparator(this));
            //revoked listesinde bir sertifika varsa degerini search ile buluyoruz deger >= 0 olacak
            return (result >= 0);
        }

        @Override
        public ERevokedCertificateElement getRevocationInfo(BigInteger serialNo)
                throws UnsupportedOperationException {
            // Only serial presence is stored, so no entry details can be returned and this method
            // always throws.
            throw new UnsupportedOperationException(unsupportedMessage);
        }
    }

    /**
     * fillRevocationInfos calls setTotalDataLen once, add once per entry and finalizeAdding once,
     * in that order; lookups come afterwards.
     */
    interface RevocationRepository{
        public void setTotalDataLen(long len);
        public void add(TBSCertList_revokedCertificates_element element);
        public void finalizeAdding();
        public boolean isRevoked(BigInteger serialNo);
        public ERevokedCertificateElement getRevocationInfo(BigInteger serialNo)
                throws UnsupportedOperationException
        ;
    }

}
