package norverix.akis.cif.dataStructures;

import norverix.akis.cif.functions.TLVParser;

/**
 * Elementary File : includes file ID, File Name, file Access Condition and
 * file length
 */
public class EF extends DF_EF {
    /** File ID */
    public byte[] FID;
    /** File Name */
    public byte[] name;

    /**
     * Default File Access Condition
     */
    public byte erisimKosulu = 0;

    public static byte MAIN_TAG = (byte) 0x6F;
    public static byte FILE_LENGTH_TAG = (byte) 0x80;
    public int fileLength;

    /**
     * Creates an instance of EF class from the given FCI buffer
     *
     * @param fciData
     *            FCI buffer
     */
    public EF(byte[] fciData) {
        // FID and name start zero-filled and are not read from the FCI here.
        FID = new byte[2];
        name = new byte[16];
        if (fciData != null && fciData.length > 0) {
            // The file length is taken from tag 80 inside tag 6F. It stays 0 for null or empty FCI
            // data.
            byte[] fileProperties = TLVParser.getTagData(fciData, MAIN_TAG);
            byte[] fileLengthData = TLVParser.getTagData(fileProperties, FILE_LENGTH_TAG);
            // The first two bytes of tag 80 are read high byte first, so 01 00 gives 256. Fewer
            // than two bytes throws.
            if(fileLengthData != null)
                fileLength = (fileLengthData[0] & 0xFF) << 8 | (fileLengthData[1] & 0xFF);
        }
    }

    /**
     * Returns the file length
     * 
     * @return File length
     */
    public int getFileLength() {
        return fileLength;
    }

    /** Type */
    public byte type;

}
