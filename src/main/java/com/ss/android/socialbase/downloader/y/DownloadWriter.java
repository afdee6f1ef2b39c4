/*
 * Writes the buffers of a download chunk to its temp file and reports each written length to the
 * tracker passed in. The constructor opens and positions the file writer through createFileWriter,
 * then builds an f from the chunk and this object; xj returns that f. hf(xj) writes first and
 * reports second, while hf() and w() pass straight through to the file writer. u passes the file
 * writer to tf.y.xj inside a Closeable array.
 */
package com.ss.android.socialbase.downloader.y;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.Closeable;
import java.io.IOException;

class DownloadWriter implements kd {
    private final com.ss.android.socialbase.downloader.model.kd fileWriter;
    private final kd writer;
    private final d progressTracker;

    /**
     * A BaseException from createFileWriter aborts construction, so a DownloadWriter never exists
     * without a file writer that has already been positioned.
     */
    public DownloadWriter(DownloadInfo downloadInfo, hf chunk, d tracker) throws BaseException {
        progressTracker = tracker;
        fileWriter = createFileWriter(downloadInfo, tracker);
        writer = new f(chunk, this);
    }

    @Override
    public void hf(xj buffer) throws IOException {
        // Writes buffer.w bytes from buffer.xj, starting at index 0. The tracker is advanced only
        // after this call returns, so a thrown IOException leaves the tracker unchanged.
        fileWriter.xj(buffer.xj, 0, buffer.w);
        progressTracker.hf(buffer.w);
    }

    public void hf() throws IOException {
        fileWriter.hf();
    }

    public void w() throws IOException {
        fileWriter.w();
    }

    public void u() {
        com.ss.android.socialbase.downloader.tf.y.xj(new Closeable[]{fileWriter});
    }

    // Opens the temp file and positions it at the tracker's current offset.
    private com.ss.android.socialbase.downloader.model.kd createFileWriter(DownloadInfo info, d tracker) throws BaseException {

        // The flush buffer size comes from the per-download setting "flush_buffer_size_byte", with
        // -1 passed as the fallback value.
        com.ss.android.socialbase.downloader.model.kd writer = com.ss.android.socialbase.downloader.tf.y.xj(info,
                info.getTempPath(), info.getTempName(),
                com.ss.android.socialbase.downloader.f.xj.xj(info.getId()).xj("flush_buffer_size_byte", -1));

        try {
            // Seeks to the tracker's offset so a resumed chunk appends where it stopped; an IO
            // failure here closes the writer and becomes BaseException 1054.
            writer.xj(tracker.kd());
        } catch (IOException e) {
            com.ss.android.socialbase.downloader.tf.y.xj(new Closeable[]{writer});
            throw new BaseException(1054, e);
        }

        return writer;
    }

    public d kd() {
        return progressTracker;
    }

    public kd xj() {
        return writer;
    }
}
