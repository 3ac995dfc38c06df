/*
 * Callback reporting a finished download's file path or an error message.
 */
package com.branevia.classmate.interfaces;

public interface IDownload {
    void onDownloadDone(String filePath);
    void onErrorResp(String errorMsg);
}
