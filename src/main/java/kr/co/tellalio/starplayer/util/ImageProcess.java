/*
 * Loads a strip of preview thumbnails from a ".bin" file into memory and hands back the image for
 * a playback position. loadImage clears the list and marks loading as started. Through
 * loadThumbFile and readFile it then parses the file into one byte array per image. getThumbToTime
 * decodes one entry per two seconds of playback and returns null while loading is unfinished.
 * Static helpers create or clear the "thumb_streaming" folder and download a ".bin" file through
 * SimpleDownloader.
 */
package kr.co.tellalio.starplayer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import support.lib.player.common.core.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class ImageProcess {

    public static final String DEFAULT_FILE_NAME = "thumb";
    public static final String DEFAUTL_THUMB_FOLDER = "thumb_streaming";

    private final int ONE_SEC = 1000;
    /**
     * Last bitmap handed out; it is recycled on the next getThumbToTime call, so callers must not
     * keep using it after that.
     */
    private Bitmap currentBitmap;

    private ArrayList<byte[]> imageList = new ArrayList<byte[]>();

    private LOAD_TYPE load_type = LOAD_TYPE.LOADED;

    private enum LOAD_TYPE { LOAD_START, LOADED }

    public void clearList(){
        imageList.clear();
    }

    /**
     * A path without ".bin" anywhere gets the suffix appended, e.g. "a/clip" becomes "a/clip.bin".
     * Returns false only when the file is missing or cannot be opened.
     */
    public boolean loadImage(String filePath){


        load_type = LOAD_TYPE.LOAD_START;

        imageList.clear();

        if(filePath.indexOf(".bin") < 0){
            filePath = filePath + ".bin";
        }



        File file = new File(filePath);
        if (file.exists()) {

            return loadThumbFile(file);

        }
        else{
            return false;
        }

    }






    public Bitmap getThumbToTime(long millisecond){


        // Example: 7500 ms gives 7 s and index 3, the fourth thumbnail.
        long second = millisecond / ONE_SEC;



        if (currentBitmap != null) {
            currentBitmap.recycle();
        }

        // one thumbnail per two seconds
        int index = (int) (second / 2);


        // If readFile stopped on an IOException, load_type stays LOAD_START and every lookup
        // returns null until a later load succeeds.
        if(load_type == LOAD_TYPE.LOAD_START){
            return null;
        }
        if(index >= imageList.size()){
            return null;
        }

        currentBitmap = BitmapFactory.decodeByteArray(imageList.get(index), 0, imageList.get(index).length);
        return currentBitmap;
    }


    public void readFile(FileInputStream fis){



        try {
            InputStreamReader reader = new InputStreamReader(fis);
            if (fis != null) {


                // each entry: 2-byte little-endian length followed by the image bytes
                while(reader.ready()){
                    byte[] len = new byte[2];
                    if (!readFully(fis, len)) {
                        break;
                    }
                    // The mask reads the prefix as unsigned, so lengths run from 0 to 65535; the
                    // bytes 0x00, 0x80 give the short -32768 and the length 32768.
                    int imageLength = ByteArrayToShort(len) & 0xFFFF;
                    byte[] temp = new byte[imageLength];
                    // A truncated last entry is dropped rather than added.
                    if (!readFully(fis, temp)) {
                        break;
                    }

                    imageList.add(temp);
                }

            }
            load_type = LOAD_TYPE.LOADED;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {

            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loops because read may return fewer bytes than asked for; false means the end of the stream
     * arrived before the buffer was full.
     */
    private static boolean readFully(FileInputStream fis, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int count = fis.read(buffer, offset, buffer.length - offset);
            if (count < 0) {
                return false;
            }
            offset += count;
        }
        return true;
    }

    public static void makeStreamingRootFolder(String path){
        File folder = new File(path + File.separator + DEFAUTL_THUMB_FOLDER);
        if (!folder.exists()) {
            // mkdir creates only the last level, so path itself must already exist.
            folder.mkdir();
        }
    }


    public static void clearFolder(String filePath) {
        File folder = new File(filePath + File.separator + DEFAUTL_THUMB_FOLDER);
        if (folder.exists()) {
            FileUtils.deleteDirectory(folder);
        }
    }


    /**
     * The download URL is rootPath with ".bin" appended, and the file is saved at filePath; the
     * outcome goes to callback.
     */
    public static void downloadPrThumbImage(String rootPath , String filePath , SimpleDownloader.Callback callback){



        String simpleUrl = rootPath + ".bin";

        SimpleDownloader downloader = new SimpleDownloader();

        downloader.download(null, simpleUrl, filePath,  callback);
    }


    private boolean loadThumbFile(File file){
        boolean isValid = false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            readFile(fis);
            isValid = true;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        finally {
            if(fis != null ){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return  isValid;
    }



    /**
     * Copies up to two bytes in reverse order into a big-endian buffer, so the input is read as
     * little-endian: {0x34, 0x12} yields 0x1234. A one-byte array gives that byte's unsigned
     * value, and b must not be longer than two bytes.
     */
    public static short ByteArrayToShort(byte[] b) {

        byte[] shortArray = new byte[2];
        for (int i = 0; i < 2; i++)
            shortArray[i] = 0;


        for (int i = 0; i < b.length; i++)
            shortArray[1 - i] = b[i];


        ByteBuffer wrapped = ByteBuffer.wrap(shortArray);
        wrapped.order(ByteOrder.BIG_ENDIAN);

        return wrapped.getShort();
    }
}
