/*
 * Static conversions between strings and the Enumerations types: process keywords to Process, list
 * names to numeric type codes, and FileType to and from file extensions. The methods keep no
 * state. FileHelper uses getFileExtension to choose the cache path and MIME type of downloads.
 */
package tr.com.elrilia.helpers;

import tr.com.elrilia.baseinterface.BaseInterface;
import tr.com.elrilia.enums.Enumerations;

public class EnumsHelper implements BaseInterface {
    /**
     * A null or empty item, and any string other than the three exact, case-sensitive keywords,
     * gives None.
     */
    public static Enumerations.Process getProcess(String item) {
        Enumerations.Process result = Enumerations.Process.None;

        if (item != null && !item.equals("")) {
            if (item.equals("havale"))
                result = Enumerations.Process.Transfer;
            else if (item.equals("imza"))
                result = Enumerations.Process.Approve;
            else if (item.equals("iade"))
                result = Enumerations.Process.Return;

        }

        return result;
    }
    /**
     * Unknown names give the empty string. A null item throws NullPointerException at the first
     * equals call.
     */
    public static String getDocumentType(String item) {
        String type = "";
        if (item.equals("ApprovedDocuments"))
            type = "8";

        else if (item.equals("MyApprovedDocuments"))
            type = "4";

        else if (item.equals("WaitingApproveDocuments"))
            type = "6";

        else if (item.equals("WaitingMailDocuments"))
            type = "9";

        else if (item.equals("ReturnedDocuments"))
            type = "5";

        else if (item.equals("TransferredDocuments"))
            type = "20";
        return type;
    }

    public static String getFileExtension(Enumerations.FileType fileType) {
        String result = "";

        // Only Pdf, Word, Excel and Eyp have cases, so every other type gives "". Word always maps
        // to "docx", so getFileType("a.doc") gives Word, but converting Word back gives "docx". A
        // null fileType throws NullPointerException at the switch.
        switch (fileType) {
            case Pdf:
                result = "pdf";
                break;
            case Word:
                result = "docx";
                break;
            case Excel:
                result = "xlsx";
                break;
            case Eyp:
                result = "eyp";
                break;
        }

        return result;
    }

    public static Enumerations.FileType getFileType(String fileExtension) {
        Enumerations.FileType type = Enumerations.FileType.None;

        // Only the part after the last dot is checked. "report.pdf" and "report.v2.pdf" give Pdf.
        // A name without a dot, or in upper case like "a.PDF", gives None.
        String[] mySplitter = fileExtension.split("\\.");
        // split drops trailing empty strings, so "a.pdf." still gives Pdf, and ".pdf" splits into
        // "" and "pdf", which also gives Pdf. A null fileExtension throws before this point.
        if (mySplitter.length > 1) {
            String file = mySplitter[mySplitter.length - 1];

            if (file.equals("doc") || file.equals("docx"))
                type = Enumerations.FileType.Word;
            else if (file.equals("xls") || file.equals("xlsx"))
                type = Enumerations.FileType.Excel;
            else if (file.equals("pdf"))
                type = Enumerations.FileType.Pdf;
            else if (file.equals("ppt"))
                type = Enumerations.FileType.Powerpoint;
            else if (file.equals("png"))
                type = Enumerations.FileType.Png;
            else if (file.equals("bmp"))
                type = Enumerations.FileType.Bmp;
            else if (file.equals("jpeg") || file.equals("jpg"))
                type = Enumerations.FileType.Jpeg;
            else if (file.equals("eyp"))
                type = Enumerations.FileType.Eyp;
        }

        return type;
    }
}
