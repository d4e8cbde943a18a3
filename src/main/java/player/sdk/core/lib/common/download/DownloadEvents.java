/*
 * A mutable holder for one URL string; the public field stays null until assigned.
 */
package player.sdk.core.lib.common.download;

/**
 * A download request handed to the app from outside: the URL of the download event, which
 * NetworkModel.selectUrl fetches and HttpResultParse.procUrlAction reads.
 */
public class DownloadEvents {

    public String url;
}
