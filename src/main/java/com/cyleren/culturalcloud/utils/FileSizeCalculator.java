/*
 * Sums the sizes of a fixed set of files and directories on a CustomThread and reports totals to
 * the subclass's onResult; it can also delete the files' contents. onStart replaces any running
 * calculation with a new thread whose worker walks the files. Every report goes through result(),
 * which posts to a Handler on the main looper, so onResult can be called several times per run.
 * onStop and onDestroy release the current calculation; the deletion run by rm_rf uses its own
 * thread, tied to a LifecycleOwner instead.
 */
package com.cyleren.culturalcloud.utils;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyleren.culturalcloud.frame.CustomThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

/**
 * 文件大小计算
 */
public abstract class FileSizeCalculator {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Roots given to the constructor; both the size walk and the deletion iterate over them.
     */
    private File[] files;
    private Handler handler;
    private CustomThread thread;

    public FileSizeCalculator(File... files) {
        this.files = files;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 删除文件
     */
    private void rm_rf(File file) {
        // Deletes plain files and recurses into directories. The directories themselves are not
        // deleted, delete results are ignored, and a directory whose listFiles returns null is
        // skipped.
        if (file.isFile()) {
            file.delete();
        } else {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    rm_rf(f);
                }
            }
        }
    }

    public void rm_rf(LifecycleOwner lifecycleOwner, Runnable nextTask) {
        // This thread is separate from the one onStart uses, so onStop and onDestroy do not
        // release it; it is released only when the owner is destroyed.
        CustomThread customThread = new CustomThread() {
            @Override
            public void onRunWorker() {
                for (File file : files) {
                    rm_rf(file);
                }
            }

            @Override
            public void onRunUI() {
                nextTask.run();
            }
        };

        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    customThread.release();
                    lifecycleOwner.getLifecycle().removeObserver(this);
                }
            }
        });

        customThread.start();
    }

    /**
     * 取得目录下所有文件的大小
     * 显示目录大小，目录大小包含了该文件下的所以文件大小
     */
    private long getDirSize(File dir) throws Exception {
        long dirSize = 0;
        File[] files = dir.listFiles();
        // listFiles returns null for a path it cannot list, which throws a NullPointerException
        // here that the caller catches.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                dirSize += getDirSize(files[i]);
                // After each subdirectory this posts the current directory's running total, not
                // the grand total, so onResult can receive smaller intermediate values before the
                // final one.
                result(dirSize, formatFileSize(dirSize));
            } else {
                dirSize += getFileSize(files[i]);
            }
        }
        return dirSize;
    }

    /**
     * 取得文件大小
     */
    private long getFileSize(File f) throws Exception {

        long size = 0;
        if (f.exists()) {
            FileChannel fc = null;
            try {
                // Missing paths and non-files give 0, and read errors are printed and also give 0.
                if (f.exists() && f.isFile()) {
                    fc = new FileInputStream(f).getChannel();
                    size = fc.size();
                } else {
                    fc = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Log.e(TAG, "获取文件大小不存在!");
        }

        return size;
    }

    /**
     * 转换文件大小
     * 1024B=KB,1024KB=MB
     */
    public static String formatFileSize(long fileS) {
        // Non-zero sizes always show two decimals: 512 bytes gives "512.00B", 1536 gives 1.5 and
        // "1.50KB", and 1048576 gives "1.00MB"; only 0 gives the bare "0B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString += "0B";
            return fileSizeString;
        }
        if (fileS < 1024) {
            fileSizeString += df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString += df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString += df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString += df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public void onStart() {
        if (this.thread != null) {
            this.thread.release();
        }

        this.thread = new CustomThread() {
            @Override
            public void onRunWorker() {
                long dirSize = 0;
                for (File file : files) {
                    if (file.isDirectory()) {
                        try {
                            dirSize += getDirSize(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            dirSize = 0;
                        }
                    } else {
                        try {
                            dirSize += getFileSize(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            dirSize = 0;
                        }
                    }
                }
                // This is the final report; an empty files array gives 0 and "0B".
                result(dirSize, formatFileSize(dirSize));
            }

            @Override
            public void onRunUI() {
            }
        };
        this.thread.start();
    }

    private void result(long fileSize, String formatFileSize) {
        handler.post(() -> {
            onResult(fileSize, formatFileSize);
        });
    }

    /**
     * onStop and onDestroy do the same thing and are no-ops before onStart or after an earlier
     * stop.
     */
    public void onStop() {
        if (this.thread == null) {
            return;
        }
        this.thread.release();
        this.thread = null;
    }

    public void onDestroy() {
        if (this.thread == null) {
            return;
        }
        this.thread.release();
        this.thread = null;
    }

    abstract
    protected void onResult(long fileSize, String formatFileSize);
}
