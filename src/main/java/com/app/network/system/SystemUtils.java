/*
 * Collects helpers for an Android app: sizing, copying and deleting files under
 * UiUtil.getFilesPath(), saving and encoding bitmaps as PNG, formatting and parsing dates, hashing
 * strings with MD5 and checking phone-number shapes. Nearly every method is static and
 * independent; isValidPhone is the only instance method, reached through the single instance built
 * when the class loads. copyToPublicDir relies on copyFile, which relies on getParentPath, and
 * getPathSize dispatches to the recursive getFolderSize or to getFileSize. Failures are mostly
 * absorbed into a fallback value such as 0, an empty string, false or the current date rather than
 * thrown.
 */
package com.app.network.system;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ny.zw.ny.model.UiUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class SystemUtils{
    /**
     * Created once in the static block below, so getInstance never returns null.
     */
    private static SystemUtils instance;
    static {
        instance = new SystemUtils();
    }

    /**
     *
     * @param angle (0-360)
     * @return 返回真实显示的像素点
     */
    public static int angleToWidth(int angle){
        // Scales the screen width by the angle's share of a full turn: angle 90 with a width of
        // 400 gives (90/360)*400 = 100, and the float product is truncated toward zero.
        return (int)((angle/360.0f) * UiUtil.getScreenWidthDp());
    }

    /**
     * Sums sizes recursively, with subdirectories recursing and files going through getFileSize.
     * An unreadable directory (null listing) counts as 0, and an exception midway returns the
     * total gathered so far.
     */
    private static long getFolderSize(java.io.File file) {
        long size = 0;
        try {
            java.io.File[] fileList = file.listFiles();
            if(null == fileList){
                return 0;
            }
            if (null != fileList) {
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);

                    } else {
                        size = size + getFileSize(fileList[i]);

                    }
                }
            }
        } catch (Exception e) {

        }
        return size;
    }

    /**
     * Subtracts end from start in milliseconds and divides by calType, so a start 5000 ms after
     * the end with calType 1000 gives 5. The sign flips when the end is later, integer division
     * drops remainders, and a calType of 0 throws ArithmeticException.
     */
    public static long getTimeDifference(Date dateStart, Date dateEnd, int calType){
        return ((dateStart).getTime() - (dateEnd).getTime())/ calType;
    }

    public static SystemUtils getInstance(){
        return instance;
    }

    /**
     * Steps by 1024 per unit. size / 1024f keeps the fraction, so 1536 prints "1.50KB". Below
     * 1024 the raw count is printed.
     */
    public static String formatSize(long size) {
        String strSize = "";
        // The pattern has no integer digit, but every value formatted here is at least 1, so a
        // leading digit still appears, e.g. 1.5 prints as 1.50.
        DecimalFormat df = new DecimalFormat(".00");

        if (size >= 1024) {
            float tempSize = size / 1024f;
            // Each tier divides the previous quotient again, so 3,145,728 bytes gives 3072 KB and
            // then 3.00MB. GB is the last tier, so larger sizes just grow the GB figure.
            if (tempSize >= 1024) {
                float tempSize2 = tempSize / 1024;
                if (tempSize2 >= 1024) {
                    float tempSize3 = tempSize2 / 1024;
                    strSize = df.format(tempSize3) + "GB";
                } else {
                    strSize = df.format(tempSize2) + "MB";
                }
            } else {
                strSize = df.format(tempSize) + "KB";
            }
        } else {
            strSize = size + "字节";
        }

        return strSize;
    }

    public boolean isValidPhone(String phoneNumber){
        // Accepts exactly eleven digits: one of the listed three-digit prefixes followed by eight
        // more. The pattern is recompiled on every call.
        String regular = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(166)|(17[3,5,6,7,8])" +
                "|(18[0-9])|(19[8,9]))\\d{8}$";
        Pattern pattern = Pattern.compile(regular);
        return pattern.matcher(phoneNumber).matches();
    }

    /**
     * Creates the type directory and writes into it. The path is returned even
     * when writing failed.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String type, String fileName, boolean sync){
        // Creates the type subdirectory, with any missing parents, before the file is opened for
        // writing.
        String strDir = UiUtil.getFilesPath() + "/" + type;
        File file = new File(strDir);
        if(file.exists() == false){
            file.mkdirs();
        }
        String strPicName = strDir + "/" + fileName;
        File f = new File(strPicName);

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality argument 100 does not change the output. An existing
            // file with the same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        }catch (FileNotFoundException e)  {
            e.printStackTrace();
        }catch (IOException e)  {
            e.printStackTrace();
        }
        finally{
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // With sync set, broadcasts a media-scanner request so the new file gets indexed. This
        // runs whether or not the write succeeded.
        if(sync){
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(f.getPath())));
            context.sendBroadcast(intent);
        }

        return strPicName;
    }

    public static String copyToPublicDir(Context context, String srcPath, String type, String fileName, boolean sync){
        // Builds the destination the same way saveBitmap does; copyFile creates the type directory
        // if it is missing.
        String dstPath = UiUtil.getFilesPath() + "/" + type + "/" + fileName;

        // A failed copy returns an empty string and skips the scanner broadcast.
        if (false == copyFile(srcPath, dstPath)){
            dstPath = "";
            return dstPath;
        }

        if(sync){
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dstPath)));
            context.sendBroadcast(intent);
        }

        return dstPath;
    }

    public static String readStream(InputStream is) {
        String strBuffer = "";
        try {
            // Sizes the buffer from available() and reads once, so the result holds only the bytes
            // available at call time, decoded as GBK. Any exception returns an empty string, and
            // the stream is closed only when decoding succeeds.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            strBuffer = new String(buffer, "GBK");
            is.close();

        } catch (Exception e) {
            strBuffer = "";
        }
        return strBuffer;
    }


    public static String formatChineseDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Year, month and day are not zero-padded, each is followed by its unit character, and all
        // come from the device's default time zone.
        String year = String.valueOf(calendar.get(Calendar.YEAR)) + "年";
        // Calendar.MONTH is zero-based
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "月";
        String day = String.valueOf(calendar.get(Calendar.DATE)) + "日";
        return year + month + day;
    }

    public static String formatDate(Date date, String pattern) {
        String date_to_string;
        SimpleDateFormat dateString;
        // The pattern must be non-null, since isEmpty is called on it first. An empty pattern
        // falls back to the unpadded default, so month 3, day 5 at 9 h 7 min 3 s prints as
        // yyyy-3-5 9:7:3.
        if(pattern.isEmpty() || "" == pattern){
            dateString = new SimpleDateFormat("yyyy-M-d H:m:s");
        }
        else{
            dateString = new SimpleDateFormat(pattern);
        }

        try {
            date_to_string = dateString.format(date);
        } catch (Exception e) {
            // Any formatting failure falls back to Date.toString().
            date_to_string = date.toString();
        }

        return date_to_string;
    }

    public static Date parseDate(String strDate, String pattern){
        SimpleDateFormat sdf;
        Calendar ca = Calendar.getInstance();
        Date date;
        // A null or empty pattern selects the default, which pads month and day but not the time
        // fields.
        if(null != pattern && !pattern.isEmpty() && "" != pattern){
            sdf = new SimpleDateFormat(pattern);
        }else{
            sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s");
        }

        try {
            date = sdf.parse(strDate);
        }catch (ParseException e){
            // An unparseable string yields the current time, so callers cannot tell a failed parse
            // from a parse of now.
            date = new Date();
        }

        return date;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle){
        byte[] bPicture = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compression must run before recycle, because a recycled bitmap's pixels are released.
        // Once recycle is true, the caller must stop using the bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 , baos);

        if(recycle){
            bitmap.recycle();
        }

        bPicture = baos.toByteArray();
        try {
            baos.close();
        }   catch ( Exception ex){
            ex.printStackTrace();
        }

        return bPicture;
    }

    private static long getFileSize(java.io.File file) {
        long size = 0;
        java.io.FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            // The size comes from available() on a fresh stream, not from File.length(). If
            // opening fails, the size stays 0.
            size = fis.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally{
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return size;
    }

    public static String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        // Fields are read in the fixed GMT+8 zone regardless of device settings, and none are
        // zero-padded, so 9:05:03 prints as 9:5:3.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.valueOf(calendar.get(Calendar.MINUTE)) + ":"
                + String.valueOf(calendar.get(Calendar.SECOND));
    }

    public static String getParentPath(String filePath) {
        // Cuts at the last slash: /a/b.png gives /a, and a path without a slash gives an empty
        // string. /x also gives an empty string, because its slash sits at index 0.
        int nPos = filePath.lastIndexOf("/");
        String cacheFilePath = "";
        if (-1 != nPos) {
            cacheFilePath = filePath.substring(0, nPos);
        }
        return cacheFilePath;
    }

    public static String formatDateTime(Date date) {
        // Produces a zero-padded 24-hour form in the default time zone, unlike getCurrentTime,
        // which uses GMT+8.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String date_to_string = sdf.format(date);
        return date_to_string;
    }

    public static boolean copyFile(String oldPath, String newPath) {
        boolean bResult = false;
        File tempFile = new File(oldPath);
        // Returns false without touching the destination when the source is missing or
        // getParentPath finds no parent for the destination.
        if (!tempFile.exists()) {
            return bResult;
        }

        String parentPath = SystemUtils.getParentPath(newPath);
        if (parentPath.isEmpty()) {
            return bResult;
        }

        File fileParent = new File(parentPath);
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }

        try {
            InputStream inStream = new FileInputStream(oldPath);
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((length = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, length);
            }
            inStream.close();
            fs.close();
            // Success is reported only after both streams close without exception. Any failure
            // during the copy returns false and may leave a partial destination file.
            bResult = true;
        } catch (Exception e) {
            bResult = false;
            e.printStackTrace();
        }

        return bResult;
    }

    public static String getCurrentTimeShort() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Uses the same zone and lack of padding as getCurrentTime, but without seconds.
        return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + String.valueOf(calendar.get(Calendar.MINUTE));
    }

    public static String getFileName(String filePath) {
        String fileName = "";
        // /a/b.png gives b.png. A path ending in a slash gives an empty string, as does one with
        // no slash at all.
        int nPos = filePath.lastIndexOf("/");
        if (-1 != nPos) {
            fileName = filePath.substring(nPos + 1);
        }
        return fileName;
    }

    public static String md5(String s) {
        String retVal = "";
        if (null == s || s.isEmpty()) {
            return retVal;
        }

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            byte[] results = md5.digest(s.getBytes());
            for (byte result : results) {
                // Masking with 0xFF turns a negative byte into 0-255, and a lone hex digit is
                // padded, so byte 10 becomes 0a. A successful result is therefore 32 lowercase hex
                // characters.
                int number = (int) result & 0xFF;
                String hex = Integer.toHexString(number);
                if (hex.length() == 1) {
                    retVal += "0" + hex;
                } else {
                    retVal += hex;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            retVal = "";
            e.printStackTrace();
        }
        return retVal;
    }

    public static Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Setting the zone changes only how fields are read; getTime still returns the current
        // instant, the same as new Date().
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return calendar.getTime();
    }

    public static long getPathSize(String path) {
        // A missing path counts as 0 rather than as an error.
        File file = new File(path);
        if (!file.exists()) {
            return 0L;
        } else {
            if (file.isDirectory()) {
                return getFolderSize(file);
            } else {
                return getFileSize(file);
            }
        }
    }

    public static boolean deleteDirectory(String sPath) {
        File files;

        File dirFile = new File(sPath);

        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        // flag turns true only when at least one subdirectory is found, so a directory holding
        // only files returns false even after its files are deleted. The directory at sPath itself
        // is never removed.
        boolean flag = false;

        //删除文件夹中的所有文件包括子目录
        String[] fileList = dirFile.list();
        for (int i = 0; i < fileList.length; i++) {
            //删除子文件
            if (sPath.endsWith(File.separator)) {
                // Adds File.separator only when sPath lacks a trailing one, so the separator is
                // never doubled.
                files = new File(sPath + fileList[i]);
            } else {
                files = new File(sPath + File.separator + fileList[i]);
            }
            if (files.isFile()) {
                files.delete();
            }
            //删除子目录
            if (files.isDirectory()) {
                // Empties the subdirectory first, because File.delete removes only an empty
                // directory, then deletes the subdirectory itself.
                deleteDirectory(sPath + "/" + fileList[i]);
                deleteFile(sPath + "/" + fileList[i]);
                flag = true;
            }
        }
        return flag;
    }

    private static void deleteFile(String sPath){
        File deleteFile = new File(sPath);
        // The boolean result of delete is ignored.
        deleteFile.delete();
    }
}
