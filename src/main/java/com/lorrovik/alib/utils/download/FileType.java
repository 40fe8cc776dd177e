package com.lorrovik.alib.utils.download;

import java.io.File;
import java.io.IOException;

/****************************************
 * 功能说明:
 *      获取 文件名 / 文件类型  的工具类
 * 1、通过 文件名 获取 文件类型
 * 2、通过 文件内容 获取 文件类型
 *****************************************/
public class FileType {

    public static String getMIMETypeByFile(File file){
        String suffix;
        String[] arr = file.getName().split("\\.");
        // Lowercasing is needed because the switch matches only lowercase suffixes.
        suffix = arr[ arr.length - 1 ].toLowerCase();

        return getMIMETypeBySuffix( suffix );
    }

    /**
     * 获取文件的 Type 参数
     * @param suffix
     * @return
     */
    public static String getMIMETypeBySuffix(String suffix) {
        //根据后缀找到文件的Type参数
        if( suffix == null ){
            // A null suffix gets the wildcard type, the same result as an unknown suffix.
            return "*/*";
        }else{
            // A switch on a String is case-sensitive and compares whole values, so PDF or .pdf do
            // not match. Callers must pass the suffix lowercased and without the dot.
            switch ( suffix ){
                case "c":
                case "h":
                case "txt":
                case "log":
                case "rc":
                case "sh":
                case "conf":
                case "java":
                case "xml":
                case "prop":
                    // Several source and config suffixes share the plain text type.
                    return "text/plain";
                case "htm":
                case "html":
                    return "text/html";
                case "xls":
                    return "application/vnd.ms-excel";
                case "xlsx":
                    return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                case "doc":
                    return "application/msword";
                case "docx":
                    return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                case "ppt":
                case "pps":
                    return "application/vnd.ms-powerpoint";
                case "pptx":
                    return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                case "rtf":
                    return "application/rtf";
                case "pdf":
                    return "application/pdf";
                case "gz":
                    return "application/x-gzip";
                case "tar":
                    return "application/x-tar";
                case "z":
                    return "application/x-compress";
                case "gtar":
                    return "application/x-gtar";
                case "tgz":
                    return "application/x-compressed";
                case "zip":
                    return "application/x-zip-compressed";
                case "bmp":
                    return "image/bmp";
                case "gif":
                    return "image/gif";
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "png":
                    return "image/png";
                case "wav":
                    return "audio/x-wav";
                case "mpc":
                    return "application/vnd.mpohun.certificate";
                case "m3u":
                    return "audio/x-mpegurl";
                case "ogg":
                    return "audio/ogg";
                case "wma":
                    return "audio/x-ms-wma";
                case "wmv":
                    return "video/x-ms-wmv";
                case "m4a":
                case "m4b":
                case "m4p":
                    return "audio/mp4a-latm";
                case "m4u":
                    return "video/vnd.mpegurl";
                case "m4v":
                    return "video/x-m4v";
                case "mp2":
                case "mp3":
                    return "audio/x-mpeg";
                case "mpga":
                    return "audio/mpeg";
                case "3gp":
                    return "video/3gpp";
                case "asf":
                    return "video/x-ms-asf";
                case "avi":
                    return "video/x-msvideo";
                case "mp4":
                case "mpg4":
                    return "video/mp4";
                case "mpe":
                case "mpg":
                case "mpeg":
                    return "video/mpeg";
                case "mov":
                    return "video/quicktime";
                case "rmvb":
                    return "audio/x-pn-realaudio";
                case "bin":
                case "class":
                case "exe":
                    return "application/octet-stream";
                case "apk":
                    return "application/vnd.android.package-archive";
                case "jar":
                    return "application/java-archive";
                case "js":
                    return "application/x-javascript";
                case "msg":
                    return "application/vnd.ms-outlook";
                case "wps":
                    return "application/vnd.ms-works";
                case "cpp":
                    // cpp is listed apart from the other text suffixes but gives the same type.
                    return "text/plain";
            }
        }
        // Reached for every suffix not listed above, including the empty string.
        return "*/*";
    }


    /**
     * 根据文件开头的字节判断文件后缀
     * @return 后缀（不含点），无法识别时返回空串，没有内容时返回 null
     */
    public static String guessContentTypeFromStartBytes(byte[] fileBytes) throws IOException {
        // Null or empty input returns null. Any non-empty input returns either a suffix or the
        // empty string, never null.
        if( fileBytes == null || fileBytes.length <= 0 ){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // At most the first 20 bytes are used, giving up to 40 hex digits, so a signature longer
        // than the input can never match.
        for (int i = 0; i < fileBytes.length && i < 20; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, so byte -1 gives FF rather than
            // FFFFFFFF. Uppercase matches the form of the signatures below.
            String hex = Integer.toHexString(fileBytes[i] & 0xFF).toUpperCase();
            // A one-digit value is padded so each byte takes exactly two characters: 10 gives A,
            // padded to 0A.
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex);
        }
        String fileCode = builder.toString();
        // Tests run in order and the first matching prefix wins. Placing a new signature above an
        // existing one can therefore change the result when one prefix begins another.
        if (fileCode.startsWith("FFD8FF")) { // JPEG (jpg)
            return "jpg";
        }
        if (fileCode.startsWith("89504E47")) { // PNG (png)
            return "png";
        }
        if (fileCode.startsWith("47494638")) { // GIF (gif)
            return "gif";
        }
        if (fileCode.startsWith("49492A00")) { // TIFF (tif)
            return "tif";
        }
        // Only these three five-byte starts count as bitmaps. A bitmap whose bytes differ after
        // its first two gets no match here.
        if (fileCode.startsWith("424D228C01")) { // Windows Bitmap (bmp)
            return "bmp";
        }
        if (fileCode.startsWith("424D824009")) { // Windows Bitmap (bmp)
            return "bmp";
        }
        if (fileCode.startsWith("424D8E1B03")) { // Windows Bitmap (bmp)
            return "bmp";
        }
        if (fileCode.startsWith("41433130")) { // CAD (dwg)
            return "dwg";
        }
        // Either prefix here returns html, while the similar pattern on the next test returns htm,
        // so the suffix depends on the exact bytes.
        if (fileCode.startsWith("68746D6C3E") || fileCode.startsWith("3C21444F435459504520")) { // HTML (html)
            return "html";
        }
        if (fileCode.startsWith("3C21646F637479706520")) { // HTML (htm)
            return "htm";
        }
        if (fileCode.startsWith("48544D4C207B0D0A0942")) { // CSS File (css)
            return "css";
        }
        if (fileCode.startsWith("696B2E71623D696B2E71")) { // JavaScript File (js)
            return "js";
        }
        if (fileCode.startsWith("7B5C727466")) { // RTF File (rtf)
            return "rtf";
        }
        if (fileCode.startsWith("38425053")) { // PhotoShop File (psd)
            return "psd";
        }
        if (fileCode.startsWith("46726F6D3A203D3F6762") || fileCode.startsWith("44656C69766572792D646174653A") ) { // Email [thorough only] (eml)
            return "eml";
        }
        if (fileCode.startsWith("D0CF11E0")) { // MS Office (doc)
            return "doc";
        }
        // The docx, zip and jar tests share their first four bytes and differ after them. A file
        // with those four bytes and any other continuation matches none of them.
        if (fileCode.startsWith("504B0304140006000800")) { // (docx)
            return "docx";
        }
        if (fileCode.startsWith("5374616E64617264204A")) { // MS Access (mdb)
            return "mdb";
        }
        if (fileCode.startsWith("252150532D41646F6265")) { // PostScript (ps)
            return "ps";
        }
        if (fileCode.startsWith("255044462D312E")) { // Adobe Acrobat (pdf)
            return "pdf";
        }
        if (fileCode.startsWith("2E524D46000000120001")) { // RealMedia (rmvb)
            return "rmvb";
        }
        if (fileCode.startsWith("464C5601050000000900")) { // Flash Video (flv)
            return "flv";
        }
        if (fileCode.startsWith("00000020667479706D70")) { // Quicktime (mp4)
            return "mp4";
        }
        if (fileCode.startsWith("49443303000000002176")) { // MP3 File (mp3)
            return "mp3";
        }
        if (fileCode.startsWith("000001BA210001000180")) { // MPEG File (mpg)
            return "mpg";
        }
        if (fileCode.startsWith("3026B2758E66CF11A6D9")) { // Windows Media (wmv)
            return "wmv";
        }
        // The wav and avi tests each accept a long fixed prefix or a short alternative. The long
        // prefixes share their first four bytes, so the bytes after them decide between the two.
        if (fileCode.startsWith("52494646E27807005741") || fileCode.startsWith("57415645")) { // Wave File (wav)
            return "wav";
        }
        if (fileCode.startsWith("52494646D07D60074156") || fileCode.startsWith("41564920")) { // AVI File (avi)
            return "avi";
        }
        if (fileCode.startsWith("4D546864000000060001")) { // MIDI File (mid)
            return "mid";
        }
        if (fileCode.startsWith("504B0304140000000800")) { // Zip Archive (zip)
            return "zip";
        }
        if (fileCode.startsWith("526172211A0700CF9073")) { // RAR Archive (rar)
            return "rar";
        }
        if (fileCode.startsWith("235468697320636F6E66")) { // INI File (ini)
            return "ini";
        }
        if (fileCode.startsWith("504B03040A")) { // Executable (jar)
            return "jar";
        }
        if (fileCode.startsWith("4D5A9000030000000400")) { // Executable (exe)
            return "exe";
        }
        if (fileCode.startsWith("3C25402070616765206C")) { // JSP File (jsp)
            return "jsp";
        }
        if (fileCode.startsWith("4D616E69666573742D56")) { // MF File (mf)
            return "mf";
        }
        if (fileCode.startsWith("3C3F786D6C")) { // XML File (xml)
            return "xml";
        }
        if (fileCode.startsWith("494E5345525420494E54")) { // SQL File (sql)
            return "sql";
        }
        if (fileCode.startsWith("7061636B616765207765")) { // Java File (java)
            return "java";
        }
        if (fileCode.startsWith("406563686F206F66660D")) { // BAT File (bat)
            return "bat";
        }
        if (fileCode.startsWith("1F8B0800000000000000")) { // GZ Archive (gz)
            return "gz";
        }
        if (fileCode.startsWith("6C6F67346A2E726F6F74")) { // Properties File (properties)
            return "properties";
        }
        if (fileCode.startsWith("CAFEBABE0000002E0041")) { // Class File (class)
            return "class";
        }
        if (fileCode.startsWith("49545346030000006000")) { // CHM File (chm)
            return "chm";
        }
        if (fileCode.startsWith("04000000010000001300")) { // MXP File (mxp)
            return "mxp";
        }
        if (fileCode.startsWith("6431303A637265617465")) { // Torrent File (torrent)
            return "torrent";
        }
        if (fileCode.startsWith("6D6F6F76")) { // Quicktime (mov)
            return "mov";
        }
        // These short four-byte tests are reached only after every longer pattern above has
        // failed.
        if (fileCode.startsWith("FF575043")) { // WordPerfect (wpd)
            return "wpd";
        }
        if (fileCode.startsWith("CFAD12FEC5FD746F")) { // Outlook Express (dbx)
            return "dbx";
        }
        if (fileCode.startsWith("2142444E")) { // Outlook (pst)
            return "pst";
        }
        if (fileCode.startsWith("AC9EBD8F")) { // Quicken (qdf)
            return "qdf";
        }
        if (fileCode.startsWith("E3828596")) { // Windows Password (pwl)
            return "pwl";
        }
        if (fileCode.startsWith("2E7261FD")) { // Real Audio (ram)
            return "ram";
        }
        // No known prefix matched. The empty string lets the download caller leave the file
        // without a suffix.
        return "";
    }

}
