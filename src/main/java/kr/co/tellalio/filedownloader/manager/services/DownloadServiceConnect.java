/*
 * The state is the ordered tempDownloadModels list, each model's isDownload flag (meaning wanted),
 * and TasksManager's task list. At most one task runs at a time, which is checked with isRunning.
 * User actions change flags and call start or startNext. Every end of a task (completed, paused or
 * error) goes through stopped(), which saves, refreshes and picks the first wanted model. After
 * onDestroy nothing new starts.
 */
package kr.co.tellalio.filedownloader.manager.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.filedownloader.manager.TasksManager;
import kr.co.tellalio.filedownloader.manager.listener.OnVideoDownloadService;
import kr.co.tellalio.filedownloader.manager.util.DownloadLocalSave;
import kr.co.tellalio.starplayer.model.AddMediaModel;
import kr.co.tellalio.starplayer.util.MediaLibraryUtil;
import support.lib.player.common.core.download.DownloadModel;

/**
 * Binds the downloader's service and runs the queued downloads one at a time, in queue order.
 * Each step goes to the listener; a finished file is added to the media database and leaves the
 * queue. The queue is saved with DownloadLocalSave after every change.
 */
public class DownloadServiceConnect {

    private static final String TAG = "DownloadServiceConnect";

    private final OnVideoDownloadService listener;
    private final DownloadLocalSave localSave;
    /**
     * The queue order is the start order. addAllItem receives this same list, so the screen sees
     * later additions and removals.
     */
    private final List<DownloadModel> tempDownloadModels = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Once this is set, startNext does nothing, so the paused callbacks caused by onDestroy do not
     * start another download. It is never reset.
     */
    private boolean destroyed = false;

    /**
     * All tasks share this one listener, which is why pause(taskListener) pauses every download
     * this class started.
     */
    private final FileDownloadSampleListener taskListener = new FileDownloadSampleListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            progressChanged(task);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            progressChanged(task);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // The tag is the DownloadModel that start() passed to addTask.
            DownloadModel model = (DownloadModel) task.getTag();
            model.setSizeTotal(task.getLargeFileTotalBytes());
            // Setting both sizes to the total makes the model show as fully downloaded.
            model.setSizeDownload(task.getLargeFileTotalBytes());
            listener.dataChange(model);

            addMedia(model, task.getTargetFilePath());
            // The model leaves the queue before stopped(), because its isDownload flag is still
            // true and startNext would otherwise start it again.
            tempDownloadModels.remove(model);
            TasksManager.getInstance().removeTask(task.getId());
            stopped();
            listener.updateMediaThumbnail();
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A paused task is no longer running, so stopped() may start the next wanted model. A
            // model paused through onPause is skipped because its flag is already false.
            stopped();
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Log.e(TAG, "download failed: " + task.getUrl(), e);
            ((DownloadModel) task.getTag()).setDownload(false);
            stopped();
        }
    };

    /**
     * mainClass, settingsClass and iconRes are not used: the downloader's own service does the
     * transfer, with no notification of this app.
     */
    public DownloadServiceConnect(Context context, Class<?> mainClass, Class<?> settingsClass, OnVideoDownloadService listener, int iconRes) {
        this.listener = listener;
        this.localSave = new DownloadLocalSave(context);
    }

    public List<DownloadModel> getTempDownloadModels() {
        return tempDownloadModels;
    }

    /**
     * Queues the models; one already queued (same url) or already downloaded is reported with
     * downloadExist instead.
     */
    public void setTempDownloadModels(List<DownloadModel> downloadModels) {
        for (DownloadModel model : downloadModels) {
            // Duplicates are matched by url ignoring case, and existing files by path. In both
            // cases the model is reported and not queued.
            if (find(model) != null || new File(pathOf(model)).exists()) {
                listener.downloadExist(model);
            } else {
                tempDownloadModels.add(model);
            }
        }
        // The queue is saved even when nothing was added. Nothing starts here.
        localSave.setDownloadLocalModels(tempDownloadModels);
    }

    /**
     * Binds the downloader's service; once it is connected the list is shown and, when start is
     * true, the next wanted download starts. Posted, so it runs after the caller's screen setup.
     */
    public void startService(final boolean start) {
        handler.post(() -> FileDownloader.getImpl().bindService(() -> {
            // The live queue list is handed over, not a copy.
            listener.addAllItem(tempDownloadModels);
            if (start) {
                startNext();
            }
        }));
    }

    public void onPlay(DownloadModel model) {
        model.setDownload(true);
        // When another download is running, the model only becomes wanted and starts later from
        // stopped() in queue order.
        if (!TasksManager.getInstance().isRunning()) {
            start(model);
        }
        localSave.setDownloadLocalModels(tempDownloadModels);
    }

    /** Returns true when the model was wanted and is now paused (its task, if running, too). */
    public boolean onPause(DownloadModel model) {
        // The flag is read before it is cleared, so pausing a model that is already paused returns
        // false.
        boolean wanted = model.isDownload();
        model.setDownload(false);
        BaseDownloadTask task = TasksManager.getInstance().getTask(idOf(model));
        if (task != null) {
            // The paused callback then runs stopped(), which may start the next wanted model.
            task.pause();
        }
        localSave.setDownloadLocalModels(tempDownloadModels);
        return wanted;
    }

    public void onAllPlay() {
        for (DownloadModel model : tempDownloadModels) {
            model.setDownload(true);
        }
        localSave.setDownloadLocalModels(tempDownloadModels);
        // Only the first wanted model starts; the rest follow one by one as each one stops.
        startNext();
    }

    public void onAllPause() {
        // Flags are cleared before pausing, so the paused callbacks' startNext finds nothing to
        // start.
        for (DownloadModel model : tempDownloadModels) {
            model.setDownload(false);
        }
        FileDownloader.getImpl().pause(taskListener);
        localSave.setDownloadLocalModels(tempDownloadModels);
        listener.notifyDataSetChanged(true);
    }

    /** Stops and forgets the download, deleting its partial file. */
    public void onDelete(DownloadModel model) {
        // The downloader's record and file are cleared before the task and the model are forgotten
        // here.
        FileDownloader.getImpl().clear(idOf(model), pathOf(model));
        TasksManager.getInstance().removeTask(idOf(model));
        tempDownloadModels.remove(model);
        localSave.setDownloadLocalModels(tempDownloadModels);
        listener.notifyDataSetChanged(true);
    }

    public void onAllDownloadDelete() {
        // The loop iterates over a copy, because onDelete removes from tempDownloadModels, and
        // removing from the list being iterated would throw ConcurrentModificationException.
        for (DownloadModel model : new ArrayList<>(tempDownloadModels)) {
            onDelete(model);
        }
    }

    /** Pauses the running download (it stays wanted, so it resumes on the next start). */
    public void onDestroy() {
        // destroyed is set before pausing, so the resulting paused callbacks start nothing.
        destroyed = true;
        FileDownloader.getImpl().pause(taskListener);
        localSave.setDownloadLocalModels(tempDownloadModels);
    }

    private void progressChanged(BaseDownloadTask task) {
        DownloadModel model = (DownloadModel) task.getTag();
        // The long getters are used because the callbacks' int byte counts overflow past
        // 2147483647 bytes, which is about 2 GB.
        model.setSizeDownload(task.getLargeFileSoFarBytes());
        model.setSizeTotal(task.getLargeFileTotalBytes());
        listener.dataChange(model);
    }

    // A download ended (completed, paused, failed): save, refresh, go on with the queue.
    private void stopped() {
        localSave.setDownloadLocalModels(tempDownloadModels);
        listener.notifyDataSetChanged(true);
        startNext();
    }

    private void startNext() {
        // Only one download runs at a time, and nothing starts after onDestroy.
        if (destroyed || TasksManager.getInstance().isRunning()) {
            return;
        }
        // For example, with the queue [A paused, B wanted, C wanted], this starts B.
        for (DownloadModel model : tempDownloadModels) {
            if (model.isDownload()) {
                start(model);
                return;
            }
        }
    }

    private void start(DownloadModel model) {
        // Each start creates a new task, and addTask drops the earlier task with the same id.
        TasksManager.getInstance().addTask(model.getUrl(), pathOf(model), taskListener, model).start();
        listener.notifyDataSetChanged(true);
    }

    private DownloadModel find(DownloadModel model) {
        for (DownloadModel item : tempDownloadModels) {
            // The url match ignores case, so urls differing only in letter case count as the same
            // download.
            if (item.getUrl().equalsIgnoreCase(model.getUrl())) {
                return item;
            }
        }
        return null;
    }

    // Same path and id as MainPresenterImpl reads: url followed by content_id, in the category.
    private String pathOf(DownloadModel model) {
        // The key is url plus content_id, so the same url with a different content_id gets a
        // different file.
        return TasksManager.getInstance().createPath(model.getUrl() + model.getContent_id(), model.getCategory());
    }

    private int idOf(DownloadModel model) {
        // This is the id the downloader gives a task with this url and path, so getTask and clear
        // find the task that start() created.
        return FileDownloadUtils.generateId(model.getUrl(), pathOf(model));
    }

    private void addMedia(DownloadModel model, String path) {
        JSONObject json = model.getJson();
        AddMediaModel media = new AddMediaModel();
        media.path = path;
        media.title = model.getTitle();
        media.category = model.getCategory();
        media.originUrl = model.getUrl();
        media.contentId = model.getContent_id();
        media.limitDate = model.getLimitDate();
        media.referer = model.getReferer();
        // optString with a null fallback leaves absent keys as null rather than "".
        media.spkKey = json.optString("spk_key", null);
        media.expiryDate = json.optString("expiry_date", null);
        media.user_param = json.optString("user_param", null);
        media.subtitleUrl = json.optString("subtitle_url", null);
        media.prThumbUrl = json.optString("pr_thumb_url", null);
        media.tracker = json.optString("tracker", null);
        MediaLibraryUtil.INSTANCE.addMedia(media, null, model.getSpkId());
    }
}

