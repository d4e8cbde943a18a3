/*
 * One shared instance keeps the app's own list of downloader tasks, separate from the downloader's
 * records. addTask creates a task and lists it, removeTask only forgets it, and isRunning and
 * getTask read the list. createPath gives the target file, which together with the url fixes the
 * task's id.
 */
package kr.co.tellalio.filedownloader.manager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.tellalio.filedownloader.manager.util.FileUtil;
import kr.co.tellalio.starplayer.util.I;
import support.lib.player.common.core.PlayerManager;

/**
 * The downloader's tasks of this app, and where their files go. Status values are the
 * downloader's (FileDownloadStatus: pending 1, connected 2, progress 3, started 6, completed -3,
 * paused -2, error -1).
 */
public class TasksManager {

    private static final TasksManager INSTANCE = new TasksManager();

    /**
     * getBaseDownloadTasks returns this same list, not a copy.
     */
    private final List<BaseDownloadTask> baseDownloadTasks = new ArrayList<>();

    public static TasksManager getInstance() {
        return INSTANCE;
    }

    public void onCreate() {
        // Binding happens only when the service is not yet connected.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
    }

    public List<BaseDownloadTask> getBaseDownloadTasks() {
        return baseDownloadTasks;
    }

    /** true while one of the tasks is under way (pending, connected, progress, ...). */
    public boolean isRunning() {
        for (BaseDownloadTask task : baseDownloadTasks) {
            if (FileDownloadStatus.isIng(task.getStatus())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file of a download: content root / category / md5 of key.
     */
    public String createPath(String key, String category) {
        String directory = FileUtil.getInstance().makeCategoryDirectory(PlayerManager.getAppContext(), I.P.getFolderName(), category, true);
        // md5 of the key gives a fixed-length hex file name, whatever the key's length or
        // characters.
        return new File(directory, FileDownloadUtils.md5(key)).getAbsolutePath();
    }

    /**
     * This asks the downloader directly, so it also covers ids with no task in this list.
     */
    public int getStatus(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public BaseDownloadTask getTask(int id) {
        for (BaseDownloadTask task : baseDownloadTasks) {
            if (task.getId() == id) {
                return task;
            }
        }
        return null;
    }

    /** A new task for url into path (replacing an earlier one of the same id), not started. */
    public BaseDownloadTask addTask(String url, String path, FileDownloadListener listener, Object tag) {
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(path).setListener(listener).setTag(tag);
        // The id comes from the url and path, so an earlier task for the same url and path is
        // dropped first, keeping at most one task per id.
        removeTask(task.getId());
        baseDownloadTasks.add(task);
        return task;
    }

    public void removeTask(int id) {
        BaseDownloadTask task = getTask(id);
        if (task != null) {
            // This only forgets the task; it is neither paused nor cleared in the downloader.
            baseDownloadTasks.remove(task);
        }
    }
}
