/*
 * Registers a media file with the media database and counts items in a folder. addMedia opens the
 * file as a Media with key options, parses it, wraps it in a MediaWrapper and copies metadata from
 * the AddMediaModel. It also starts SimpleDownloader fetches for a subtitle and a thumbnail strip
 * placed beside the file, then passes the wrapper to MediaDBControllerManager. The enum itself is
 * the download callback, and both callback methods are empty, so download results do not affect
 * registration.
 */
package kr.co.tellalio.starplayer.util;

import android.net.Uri;
import android.text.TextUtils;

import support.lib.player.common.core.PlayerManager;
import support.lib.player.common.core.download.DownloadModel;
import support.lib.player.common.core.util.DeviceInfo;
import support.lib.player.common.core.util.PathUtil;
import support.lib.player.common.core.util.UriUtil;

import java.io.File;
import java.util.Stack;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.CipherUtil;
import kr.co.tellalio.libaxis.Media;
import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaRealM;
import kr.co.tellalio.starplayer.util.media.MediaDBController;
import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public enum MediaLibraryUtil implements SimpleDownloader.Callback{

    INSTANCE;

    /**
     * Read once when the enum constant is created; parseBoolean yields false for null or for any
     * text other than "true" in any case.
     */
    public String propIsEnterPrise = StarPlayerOptions.getProperty("media-is-enterprise");
    public boolean isEnterPrise = Boolean.parseBoolean(propIsEnterPrise);


    /**
     * Public scan state; no method in this enum reads or changes these fields.
     */
    public String mScanLocation = "";
    public String mScanRootDir = "";
    public Stack<String> mLocationStack = new Stack<>();


    /**
     * Delegates with a null spkID, which addMedia replaces with the default id.
     */
    public void addMedia(AddMediaModel newMedia,MediaRealM.OnMediaAddDBResult callback) {
        addMedia(newMedia, callback, null);
    }

    /**
     * Does nothing, and never calls addDBResult, unless newMedia.path names an existing regular
     * file.
     */
    public void addMedia(AddMediaModel newMedia,MediaRealM.OnMediaAddDBResult addDBResult ,String spkID){
        File file = new File(newMedia.path);
        Media media;
        MediaWrapper mw;
        if (file.isFile()) {
            media = new Media(StarPlayerInstance.get(), UriUtil.FileToUri(file));

            String spkKey = newMedia.spkKey;
            if(spkKey != null && !spkKey.isEmpty()){
                media.addOption(":spk-key="+newMedia.spkKey);
            }

            // The same id goes into the Media option and onto the wrapper via setSpkId.
            if(spkID == null){
                spkID = "spkId";
            }
            media.addOption(":spk-id="+spkID);

            /* Parse it */
            if (media.getType() != Media.Type.Directory)
                media.parse();
            // The Media is parsed before MediaWrapper is built from it, and it is released only
            // afterwards.
            mw = new MediaWrapper(media);
            media.release();

            mw.setCategory(newMedia.category);

            if(newMedia.categoryMD5 != null){
                mw.setCategoryMD5(newMedia.categoryMD5);
            }
            mw.setLastModified(file.lastModified());
            mw.setDisplayTitle(newMedia.title);
            mw.setOriginUrl(newMedia.originUrl);
            mw.setUserID(AppUtils.userStore.getUserId(PlayerManager.getAppContext()));

            if(newMedia.contentId != null){
                mw.setContentID(newMedia.contentId);
            }

            if(newMedia.desc != null){
                mw.setDesc(newMedia.desc);
            }
            if(newMedia.teacher != null){
                mw.setTeacher(newMedia.teacher);
            }

            if(newMedia.qnaUrl != null){
                mw.setQnaUrl(newMedia.qnaUrl);
            }

            if(newMedia.limitTerm != null){
                mw.setLimitTerm(newMedia.limitTerm);
            }

            if(newMedia.limitDate != null){
                mw.setLimitDate(newMedia.limitDate);
            }

            if(newMedia.user_param != null){
                mw.setUser_param(newMedia.user_param);
            }

            if(newMedia.expiryDate != null){
                // The expiry date is stored encrypted with the device ID as key, so turning it
                // back needs the same device ID.
                mw.setExpiryDate(CipherUtil.getEncryptedString(newMedia.expiryDate,DeviceInfo.getDeviceID()));
            }

            mw.setSpkId(spkID);

            String fileName = PathUtil.getFileNameFromPath(newMedia.path);

            String subtitleUrl = newMedia.subtitleUrl;
            if(subtitleUrl !=null && !subtitleUrl.isEmpty()){
                // The subtitle name is built from the media's base name, a dot, the subtitle URL's
                // extension and the suffix "star". An extension "smi" therefore ends the name in
                // ".smistar", one of the patterns getMediaItemList skips.
                String subtitlePath =  PathUtil.getPathFromFullPath(file.getAbsolutePath()) + File.separator + PathUtil.getNameWithoutExt(file.getName()) + "." + PathUtil.getExtFromPath(newMedia.subtitleUrl) + "star";
                SimpleDownloader downloader = new SimpleDownloader();
                downloader.download(UriUtil.FileToUri(file), newMedia.subtitleUrl, subtitlePath, this);
            }
            String pr_thumbUrl = newMedia.prThumbUrl;
            if(pr_thumbUrl != null && !pr_thumbUrl.isEmpty()){
                // The thumbnail strip lands as "<base name>.bin" beside the media: "/m/lec.mp4"
                // gives "/m/lec.bin", the file ImageProcess.loadImage opens when given "/m/lec".
                String filePath =  PathUtil.getPathFromFullPath(file.getAbsolutePath()) + File.separator + PathUtil.getNameWithoutExt(file.getName()) + ".bin";
                SimpleDownloader downloader = new SimpleDownloader();
                downloader.download(UriUtil.FileToUri(file), newMedia.prThumbUrl, filePath, this);
            }

            if (!TextUtils.isEmpty(newMedia.tracker)){
                mw.setTracker(newMedia.tracker);
            }

            if (!TextUtils.isEmpty(newMedia.referer)){
                mw.setReferer(newMedia.referer);
            }

            if (!TextUtils.isEmpty(newMedia.mirrorEnabled)){
                mw.setMirrorEnabled(newMedia.mirrorEnabled);
            }

            if (!TextUtils.isEmpty(newMedia.indexPlayBacList)){
                mw.setIndexPlayBack(newMedia.indexPlayBacList);
            }

            if(!TextUtils.isEmpty(newMedia.prThumbUrl)){
                mw.setPrThumbUrl(newMedia.prThumbUrl);
            }

            // Registration happens right after the downloads are started, without their results;
            // addDBResult is handed on to the database add.
            MediaDBControllerManager.getInstance().addMedia(mw, addDBResult);
        }
    }

    public void updateLimitDate(DownloadModel model, Uri uri){
        // 5 selects the limit date property of the stored media
        MediaDBControllerManager.getInstance().updateMedia(uri, 5, model.getLimitDate());
    }

    public void setScanRootDir(String dir) {
        // Forwards to MediaDBController, not MediaDBControllerManager, and leaves mScanRootDir
        // untouched.
        MediaDBController.getInstance().setRelativePath(dir);
    }



    @Override
    public void onDownloadEnd(boolean success, Uri filePath, String simpleUrl) {

    }

    @Override
    public void onDownloadError() {

    }

    /**
     * Counts entries whose names contain none of ".smistar", ".temp" or ".bin". Matching is by
     * substring, so "a.binder" is skipped too, and subdirectories count. Returns 0 for a null or
     * empty path, a path that is not a directory or cannot be listed, or an empty directory.
     * Example: lec.mp4, lec.bin and lec.smistar give 1.
     */
    public static int getMediaItemList(String path) {

        if (path != null && !path.isEmpty()) {
            File root = new File(path);
            if(root.listFiles() != null && root.listFiles().length > 0) {
                File[] items = root.listFiles();
                int listCount = 0;
                for (File item : items) {
                    String name = item.getName();
                    if(name.contains(".smistar")|| name.contains(".temp") || name.contains(".bin")){
                        continue;
                    }
                    listCount++;
                }

                return listCount;
            }

        }
        return 0;
    }


}
