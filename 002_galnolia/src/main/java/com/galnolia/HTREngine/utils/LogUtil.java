/*
 * Logs tagged messages to Android logcat and, when a directory path is set, also appends them to a
 * text file on one background thread. A global debug level gates each severity: zero turns
 * everything off, and a nonzero level lets a call through only when the level is at or below that
 * severity's threshold (3, 4, 5 or 6). File writes are queued in order on a single executor. The
 * first write in the process creates a file named for that day's date and opens it with a banner
 * holding app version details. Call setDebugLevel, and setFilePath for file output, before
 * logging.
 */
package com.galnolia.HTREngine.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.galnolia.common.global.HWREngineVariable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * For logging purpose
 *
 */
public class LogUtil {

    private static final String TAG = "HWREngine";


    /**
     * Chosen once by the first queued write and never reset, so a process that keeps running into
     * a later day still writes to the file named for its start day.
     */
    private static File logFile;
    /**
     * Timestamp prefix for each file entry; it is only used inside executor tasks, which all run
     * on one thread.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SS");

    /**
     * One worker thread keeps file writes in the order they were logged.
     */
    private static ExecutorService sExecutorService =  Executors.newSingleThreadExecutor();

    /**
     * 0 turns all logging off; the can-log checks show how other values gate each severity.
     */
    private static int DEBUG_LEVEL = 0;   // 不打印

    public static boolean canLogD(){
        // True for any nonzero level up to 3; e.g. level 4 drops d calls but keeps i, w and e.
        return DEBUG_LEVEL != 0 &&  DEBUG_LEVEL <=3;  // 大于等于debug 才进行打印
    }

    public static boolean canLogI(){
        return DEBUG_LEVEL != 0 &&  DEBUG_LEVEL <=4;  // 大于等于info 才进行打印
    }

    public static boolean canLogW(){
        return DEBUG_LEVEL != 0 &&  DEBUG_LEVEL <=5;  // 大于等于warning 才进行打印
    }

    /**
     * Error has the widest gate: any nonzero level up to 6 allows it, so level 7 or higher
     * silences every call.
     */
    public static boolean canLogE(){
        return DEBUG_LEVEL != 0 &&  DEBUG_LEVEL <=6;  // 大于等于error 才进行打印
    }

    public static void setDebugLevel(int debugLevel) {
        DEBUG_LEVEL = debugLevel;
    }

    private static String getTag(String module) {
        // e.g. module "Render" gives the tag "HWREngine--Render".
        return TAG + "--" + module;
    }

    public static void d(String module, String msg) {
        if (canLogD()) {
            // The "" + prefix turns a null msg into the text "null" instead of passing null to
            // Log.
            Log.d(getTag(module), "" + msg);
            // File output is skipped while no path has been set.
            if (!TextUtils.isEmpty(filePath)) {
                writerStringToFile(getTag(module) +":"+ msg);
            }

        }
    }

    public static void i(String module, String msg) {
        if (canLogI()) {
            Log.i(getTag(module), "" + msg);
            if (!TextUtils.isEmpty(filePath)) {
                writerStringToFile(getTag(module) +":"+ msg);
            }

        }
    }


    public static void w(String module, String msg) {
        if (canLogW()) {
            Log.w(getTag(module), "" + msg);
            if (!TextUtils.isEmpty(filePath)) {
                writerStringToFile(getTag(module) +":"+ msg);
            }
        }
    }

    public static void w(String module,Throwable t) {
        if (canLogW()) {
            // Converts the throwable to its stack-trace text and reuses the string overload, which
            // checks the level again.
            w(module, getStackTraceString(t));
        }
    }

    public static void e(String module, String content) {
        if (canLogE()) {
            Log.e(getTag(module), "" + content);
            if (!TextUtils.isEmpty(filePath)) {
                writerStringToFile(getTag(module) +":"+ content);
            }
        }
    }

    public static void e(String module, Throwable t) {
        if (canLogE()) {
            String stackTraceString = Log.getStackTraceString(t);
            Log.e(getTag(module), "" + stackTraceString);
            if (!TextUtils.isEmpty(filePath)) {
                writerStringToFile(getTag(module) +":"+ stackTraceString);
            }
        }
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }



    /**
     * Directory for log files; null or empty keeps output in logcat only.
     */
    private static String filePath;

    public static void setFilePath(String filePath) {
        // Affects later calls; tasks already queued read this field only when they run.
        LogUtil.filePath = filePath;
    }


    /**
     * 冷启动之后第一次写日志
     * @throws IOException
     */
    private static void firstWrite(FileWriter fileWriter) throws IOException {

            // Banner written once per process ahead of the first entry, with the version block in
            // its middle.
            fileWriter.write("\r\n");
            fileWriter.write("========================================");
            fileWriter.write("\r\n");
            fileWriter.write("冷启动之后第一次写日志");
            fileWriter.write("\r\n");
            writeVersionInfo(fileWriter);
            fileWriter.write("========================================");
    }

    private static void writeVersionInfo(FileWriter fileWriter) {
        try {
            // Any failure here, such as the application field being unset or the package lookup
            // failing, is printed and swallowed, so the banner is still written without these
            // lines.
            PackageManager pm = HWREngineVariable.sHWRApplication.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(HWREngineVariable.sHWRApplication.getPackageName(), 0);
            String appName = pi.versionName;
            int versionCode = pi.versionCode;
            fileWriter.write("版本名称: "+appName);
            fileWriter.write("\r\n");
            fileWriter.write("版本号: "+versionCode);
            fileWriter.write("\r\n");
            fileWriter.write("包名: "+pi.packageName);
            fileWriter.write("\r\n");
            fileWriter.write("应用名称: "+HWREngineVariable.sHWRApplication.getString(pi.applicationInfo.labelRes));
            fileWriter.write("\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void writerStringToFile(final String  content) {
         // Returns at once; the disk work happens later on the worker thread.
         sExecutorService.execute(new Runnable() {
             @Override
             public void run() {

                 FileWriter fileWriter = null;
                 try {

                     // Checked again because the path may have been cleared between queueing and
                     // running.
                     if (TextUtils.isEmpty(filePath)) {
                         return;
                     }
                     File fileDir = new File(filePath);
                     if (!fileDir.exists()) {
                         fileDir.mkdirs();
                     }
                     boolean isFirst = false;
                     // isFirst marks the single task that creates the file reference, so the
                     // banner appears once per process.
                     if (logFile == null) {
                         logFile = new File(fileDir, "log_" + new SimpleDateFormat("yyyy_MM_dd").format(new Date(System.currentTimeMillis())) + ".txt");
                         isFirst = true;
                     }
                     if (!logFile.exists() || logFile.isDirectory()) {
                         try {
                             logFile.createNewFile();
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     }
                     // Opened in append mode and closed after each entry, so every entry is on
                     // disk before the next task starts.
                     fileWriter = new FileWriter(logFile, true);
                     if (isFirst) {
                         firstWrite(fileWriter);
                     }
                     fileWriter.write("\r\n");
                     // Each entry starts on a new line, and the timestamp is followed directly by
                     // the content with no separator.
                     fileWriter.write(simpleDateFormat.format(new Date(System.currentTimeMillis()))+content);

                 } catch (Exception e) {
                     e.printStackTrace();
                 } finally {
                     if (fileWriter != null) {
                         try {
                             fileWriter.close();
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                     }
                 }


             }
         });
    }


}
