/*
 * Reports progress as an amount received so far against a total size.
 */
package com.dradator.sqseller.common.http.callback;

/**
 进度表示接口
 */
public interface ProgressListener {

    void onProgress(long revSize, long totalSize);
}
