/*
 * Sends log lines to logcat and, when the "save_log_to_file" config flag is set, also to rotating
 * files written by a background thread. Each public level method builds a caller tag from the
 * stack, checks LOG_LEVEL before writing to logcat, and hands the message to save2File, which
 * formats it and queues it on LOG_LIST. SaveLogTask takes entries off that queue and appends them
 * to the newest file in the logs cache directory. It moves to a new file once the current one
 * reaches 10 MiB, deleting the oldest when five or more are listed. totalMemSize, guarded by the
 * LogUtils class lock, bounds the bytes queued but not yet written.
 */
package com.mivaro.aiheadset.utils;

import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingDeque;

public class LogUtils {

    /**
     * Logcat threshold compared against android.util.Log priorities (VERBOSE is 2 up to ASSERT 7);
     * at 1 every level passes, while 4 would drop verbose and debug from logcat yet still save
     * them to file.
     */
    public static int LOG_LEVEL = 1;

    /**
     * Pseudo-priority for crash entries, above every Log priority; save2File adds the crash header
     * for it and getLevel maps it to "E".
     */
    private static final int LOG_LEVEL_CRASH = Integer.MAX_VALUE;

    /**
     * Frame index of the logging call site: 0 is getTag, 1 the public level method, 2 that
     * method's caller.
     */
    private static final int EXCEPTION_STACK_INDEX = 2;

    /**
     * FORMAT stamps entries inside the synchronized save2File; FORMAT2 names log files, and its
     * fixed-width year-first pattern makes name order match creation order, which the rotation
     * relies on.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    private static final SimpleDateFormat FORMAT2 = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Threshold for starting a new file, checked after each write, so a file can pass it by the
     * size of its last entry.
     */
    private static final int LOGE_FILE_SIZE = 10 * 1024 * 1024;

    private static final int LOG_FILE_NUMBER = 5;

    /**
     * Handoff queue between logging callers and SaveLogTask; holds formatted Strings and
     * Throwables, the latter written as stack traces.
     */
    private static final LinkedBlockingDeque<Object> LOG_LIST = new LinkedBlockingDeque<>();

    private static final long MAX_MEM_SIZE = 10 * 1024 * 1024;

    /**
     * Approximate bytes of queued strings, added in save2File and subtracted by the writer thread,
     * both under the LogUtils class monitor.
     */
    private static long totalMemSize = 0L;

    private static class SaveLogTask extends Thread {

        /**
         * Volatile so save2File sees it become false after run ends and starts a replacement
         * thread.
         */
        private volatile boolean isRunning = true;

        /**
         * Set only when the loop fails, which ends the writer loop.
         */
        private boolean isQuit = false;

        private SaveLogTask() {
            super("SaveLogTask");
            setPriority(Thread.NORM_PRIORITY - 1);
        }

        @Override
        public void run() {
            FileWriter writer = null;
            try {
                isRunning = true;
                File dir = new File(FileUtils.getExternalCachePath("logs"));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File[] files = dir.listFiles();
                LinkedList<File> fileList = new LinkedList<>();
                if (files != null && files.length > 0) {
                    // Names are timestamps, so sorting puts the oldest file first and the newest
                    // last.
                    Arrays.sort(files, new Comparator<File>(){
                        @Override
                        public int compare(File file1, File file2) {
                            return file1.compareTo(file2);
                        }
                    });
                    for (File file : files) {
                        fileList.add(file);
                    }
                }
                File file;
                if (fileList.size() == 0) {
                    file = new File(dir, createFileName());
                    file.createNewFile();
                    fileList.push(file);
                } else {
                    file = fileList.getLast();
                }
                // Continues the newest file unless it is already full; e.g. with five full files
                // the oldest is deleted and a new one added, leaving five.
                if (file.length() >= LOGE_FILE_SIZE) {
                    if (fileList.size() >= LOG_FILE_NUMBER) {
                        fileList.pop().delete();
                    }
                    file = new File(dir, createFileName());
                    file.createNewFile();
                    fileList.addLast(file);
                }
                writer = new FileWriter(file, true);
                while (!isQuit) {
                    // Blocks until an entry is queued; an interrupt ends the thread through the
                    // catch below.
                    Object object = LOG_LIST.take();
                    if (object instanceof Throwable) {
                        // The stack trace goes through the same writer, directly after the "W/"
                        // prefix queued just before the Throwable.
                        PrintWriter pw = new PrintWriter(writer);
                        Throwable throwable = (Throwable) object;
                        throwable.printStackTrace(pw);
                        writer.flush();
                    } else {
                        String msg = String.valueOf(object);
                        // Same monitor as the static synchronized save2File, so this update does
                        // not race with producers adding to the counter.
                        synchronized (LogUtils.class) {
                            totalMemSize -= msg.getBytes().length;
                        }
                        writer.write(msg);
                        writer.flush();
                    }
                    // Repeats the startup check after every write: close, drop the oldest if five
                    // or more exist, open a fresh timestamped file.
                    if (file.length() >= LOGE_FILE_SIZE) {
                        writer.close();
                        if (fileList.size() >= LOG_FILE_NUMBER) {
                            fileList.pop().delete();
                        }
                        file = new File(dir, createFileName());
                        file.createNewFile();
                        fileList.addLast(file);
                        writer = new FileWriter(file, true);
                    }
                }
                writer.close();
            } catch (InterruptedException | IOException e) {
                isQuit = true;
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                        /*ignore*/
                    }
                }
            }
            isRunning = false;
        }

        private String createFileName() {
            return FORMAT2.format(new Date()) + ".log";
        }
    }

    private static volatile SaveLogTask saveLogTask = null;

    private static void save2File(String tag, String msg, int level) {
        save2File(tag, msg, level, null);
    }

    private static void save2File(String tag, String msg, Throwable throwable) {
        save2File(tag, msg, Log.ERROR, throwable);
    }

    /**
     * Synchronized on LogUtils.class so the thread check-and-start and the queue and counter
     * updates happen together for each call.
     */
    private static synchronized void save2File(String tag, String msg, int level, Throwable throwable) {
        try {
            if (saveLogTask == null || !saveLogTask.isRunning) {
                saveLogTask = new SaveLogTask();
                saveLogTask.start();
            }
            // Drops entries once about 10 MiB is pending, noting the skip in logcat instead of
            // letting the queue keep growing.
            if (totalMemSize < MAX_MEM_SIZE && LOG_LIST.size() < Integer.MAX_VALUE - 2) {
                StringBuilder sb = new StringBuilder();
                if (level == LOG_LEVEL_CRASH) {
                    sb.append("--------- beginning of crash\n");
                }
                String date = FORMAT.format(new Date());
                // Produces a line like "MM-dd HH:mm:ss.SSS 1234-1240 D/Foo_bar_42: text" followed
                // by a newline.
                String message = sb.append(date).append(" ")
                        .append(Process.myPid()).append("-").append(Process.myTid()).append(" ")
                        .append(getLevel(level)).append("/").append(tag).append(": ").append(msg)
                        .append("\n").toString();
                LOG_LIST.add(message);
                totalMemSize += message.getBytes().length;
                if (throwable != null) {
                    // This header has no newline, so the stack trace printed by the writer
                    // continues it; the Throwable itself is not counted in totalMemSize.
                    message = FORMAT.format(new Date()) + " " + Process.myPid() + "-" + Process.myTid() + " W/";
                    LOG_LIST.add(message);
                    totalMemSize += message.getBytes().length;
                    LOG_LIST.add(throwable);
                }
            } else {
                Log.v("LogUtils_save2File", "skip message " + msg);
            }
        } catch (Exception e) {
            /*ignore*/
        }
    }

    private static boolean isSaveFile() {
        // The flag is read from ConfigManager on every log call.
        return ConfigManager.getInstance().getBoolean("save_log_to_file");
    }

    public static void verbose(String msg) {
        // String.valueOf turns a null message into "null".
        String message = String.valueOf(msg);
        if (Log.VERBOSE >= LOG_LEVEL) Log.v(getTag(), message);
        if (isSaveFile()) {
            // getTag is called again here; both calls sit at the same stack depth, so they resolve
            // the same caller.
            save2File(getTag(), message, Log.VERBOSE);
        }
    }

    public static void debug(String msg) {
        String message = String.valueOf(msg);
        if (Log.DEBUG >= LOG_LEVEL) Log.d(getTag(), message);
        if (isSaveFile()) {
            save2File(getTag(), message, Log.DEBUG);
        }
    }

    public static void info(String msg) {
        String message = String.valueOf(msg);
        if (Log.INFO >= LOG_LEVEL) Log.i(getTag(), message);
        if (isSaveFile()) {
            save2File(getTag(), message, Log.INFO);
        }
    }

    public static void warn(String msg) {
        String message = String.valueOf(msg);
        if (Log.WARN >= LOG_LEVEL) Log.w(getTag(), message);
        if (isSaveFile()) {
            save2File(getTag(), message, Log.WARN);
        }
    }

    public static void error(String msg) {
        String message = String.valueOf(msg);
        if (Log.ERROR >= LOG_LEVEL) Log.e(getTag(), message);
        if (isSaveFile()) {
            save2File(getTag(), message, Log.ERROR);
        }
    }

    public static void error(String msg, Throwable t) {
        String message = String.valueOf(msg);
        // The throwable goes to logcat and, through the three-argument save2File, to the file as
        // an ERROR line plus its stack trace.
        if (Log.ERROR >= LOG_LEVEL) Log.e(getTag(), message, t);
        if (isSaveFile()) {
            save2File(getTag(), message, t);
        }
    }

    public static void crash(Throwable throwable) {
        if (isSaveFile()) {
            // Crash entries skip logcat and are queued only when file saving is on; a null
            // exception message is appended as "null".
            save2File(getTag(), throwable.getMessage(), LOG_LEVEL_CRASH, throwable);
        }
    }

    private static class LogException extends Exception {

        private static final long serialVersionUID = 1L;
    }

    /***
     * get the tag, whose format will be "ClassName_MethodName_LineNumber"
     */
    private static String getTag() {
        String tag = "***";
        try {
            // Creating the exception captures the current stack without throwing it.
            LogException e = new LogException();
            if (e.getStackTrace() != null && e.getStackTrace().length > EXCEPTION_STACK_INDEX) {
                StackTraceElement ste = e.getStackTrace()[EXCEPTION_STACK_INDEX];
                tag = ste.getClassName();
                int index = tag.lastIndexOf(".");
                if (index > 0) {
                    tag = tag.substring(index + 1);
                }
                tag += "_" + ste.getMethodName();
                int lineNumber = ste.getLineNumber();
                tag += "_" + lineNumber;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return tag;
    }

    private static String getLevel(int priority) {
        // Single-letter codes for the file prefix; crash entries show as "E" and unknown
        // priorities as "?".
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            case LOG_LEVEL_CRASH:
                return "E";
            default:
                break;
        }
        return "?";
    }
}
