/*
 * Captures native crashes through Breakpad dump files and reports them later.
 * registerNativeCrashHandler points the native handler at a native_cloudytrace folder under the
 * app's files directory. reportPendingCrashes packs each dump found there into a zip in
 * native_dump_zip_cloudytrace, together with a sysData.txt describing the device and session. It
 * deletes the dump once its zip exists, then uploads each zip and deletes it after a successful
 * upload. Files left behind by a failure are retried by the next call, and hasPendingNativeCrashes
 * reports whether either folder still holds anything.
 */
package com.mivaro.statistics.tools;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceLog;
import com.mivaro.statistics.StatisticsService2;
import com.mivaro.statistics.beans.CrashReport;
import com.mivaro.statistics.http.HttpFileHelper;
import com.mivaro.statistics.monitor.ConnectivityUtils;
import com.mivaro.statistics.monitor.FileUtil;
import com.mivaro.statistics.monitor.ZipUtils;
import com.mivaro.statistics.nativecrash.BreakpadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * JNI CRASH 错误捕获，通过写入dump文件捕获
 *
 */
public final class NativeCrashCatcher {

    /**
     * Set to true whenever reportPendingCrashes finds files in either folder and never cleared in
     * this class, so once set, hasPendingNativeCrashes returns true for the rest of the process.
     */
    private static boolean hasPendingCrashes = false;

    public static void registerNativeCrashHandler() {
        Context context = StatisticsService2.getContext();
        try {
            // getNativeCrashDir already tries to create the folder, so the mkdir branch below is a
            // second attempt when that one did not leave the folder in place.
            File crashFileDir = new File(getNativeCrashDir(context));
            if (!crashFileDir.exists()) { // 如果该目录不存在，则创建该目录
                // 创建文件夹失败则不注册崩溃监听
                if (crashFileDir.mkdir()) {
                    Logger.info("CatchNativeCrashUnits" , "make dir native_cloudytrace success!");
                    registerBreakpad(crashFileDir);
                } else {
                    Logger.error("CatchNativeCrashUnits" , "make dir native_cloudytrace failed!", true);
                }
            } else {
                registerBreakpad(crashFileDir);
            }
        } catch (Throwable e) {
            // Catches Throwable so that errors, not only exceptions, raised during registration
            // are logged instead of reaching the caller.
            Logger.error("CatchNativeCrashUnits" , e, true);
        }
    }

    private static void registerBreakpad(File crashFileDir) {
        // 启动崩溃监听
        int sdkInt = Build.VERSION.SDK_INT;
        boolean disableBreakpad;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) { // 版本不低于 5.0
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            // From LOLLIPOP on, the full ABI list is checked; registration is skipped only when
            // the list holds exactly one entry that matches the fixed string, ignoring case.
            disableBreakpad = supportedAbis.length == 1 && supportedAbis[0].equalsIgnoreCase("");
        } else {
            String capu = Build.CPU_ABI;
            // Older releases expose only CPU_ABI; an empty value keeps registration enabled.
            disableBreakpad = !TextUtils.isEmpty(capu) && capu.equalsIgnoreCase("");
        }
        if (!disableBreakpad){
            if (BreakpadUtil.registerBreakpad(crashFileDir)) { // 注册崩溃捕获
                Logger.info("CatchNativeCrashUnits" , "Register Success!");
            } else {
                Logger.error("CatchNativeCrashUnits" , "Register Failed!", true);
            }
        }else{
            Logger.error("CatchNativeCrashUnits" , "breakpad not enabled on x86 (32bit) abi machine.", true);
        }
    }

    /**
     * JNI CRASH时候 需要发服务器端
     * @param context
     * @param deviceInfo
     */
    public static void reportPendingCrashes(Context context , String deviceInfo) {
        String dirName = getNativeCrashDir(context); // native_cloudytrace
        File pendListDir = new File(dirName);
        if(pendListDir.exists()){
            // 检查上次崩溃的时候是否有dump文件写入，如果有 则压缩crash日志和dump文件
            File[] filesArray = pendListDir.listFiles();
            if (filesArray != null && filesArray.length > 0) {
                hasPendingCrashes = true;
                for (File file : filesArray) {
                    // 生成与dump文件对应的sysData文件名
                    File sysDataFile = new File(context.getFilesDir().getAbsolutePath(), "sysData.txt");
                    try{
                        List<File> pendingFileList = new ArrayList<>();
                        // The report time and zip name come from the dump file's last-modified
                        // time, not from the current time.
                        String date = StatisticsUtils2.formatCompactTime(file.lastModified()); // 创建时间
                        CrashReport crashReport = new CrashReport();
                        crashReport.setTime(date);
                        crashReport.setNetwork(ConnectivityUtils.getNetworkType(StatisticsService2.getContext()));
                        crashReport.setId(StatisticsUtils2.encodeStringBase64(IdGenerator.generateId()));
                        crashReport.setLogs(StatisticsUtils2.encodeStringBase64(CloudytraceLog.getLogs()));
                        crashReport.setPreviousVersionName(StatisticsService2.getInstance().getStorage().getString("sysAppPreviousVersionName", ""));
                        // The file holds the Base64 device info on the first line and the report
                        // on the second, with each literal null text stripped from the report
                        // string.
                        FileUtil.writeToFile(StatisticsUtils2.encodeStringBase64(deviceInfo) + "\n" +
                                crashReport.toString().replace("null", ""), sysDataFile);
                        // 添加sysData文件（InfoFile）到pendingFileList
                        pendingFileList.add(sysDataFile);
                        // 添加要打包的dump文件（CrashFile）到pendingFileList
                        pendingFileList.add(file);
                        // 将需要上传的（crash dump文件 ，sysData.txt文件）压缩到 native_dump_zip_cloudytrace
                        String name = StatisticsService2.getInstance().getStorage().getString("", "");
                        // The zip is named date-name-1.zip, with name read from storage.
                        File zipFile = ZipUtils.zipFiles(getNativeDumpZipDir(context), pendingFileList, date + "-" + name + "-1.zip");
                        // The dump is deleted only when the zip exists, so a failed zip leaves the
                        // dump for the next call.
                        if (zipFile.exists()) {
                            file.delete();
                        } else {
                            Logger.error("CatchNativeCrashUnits", "Zip Files failed!!", true);
                        }
                    } catch (Throwable e) {
                        Logger.error("CatchNativeCrashUnits" , e, true);
                    } finally {
                        if (sysDataFile.exists())
                            sysDataFile.delete();
                    }
                }
            }
        }
        // Runs after packing, so zips made in this call are uploaded along with any left over from
        // earlier calls.
        File dumpZipFileDir = new File(getNativeDumpZipDir(context)); // native_dump_zip_cloudytrace
        if(dumpZipFileDir.exists()){
            File[] filesArray = dumpZipFileDir.listFiles();
            if (filesArray != null && filesArray.length > 0) {
                hasPendingCrashes = true;
                for(File file : filesArray){
                    StatisticsService2.getInstance().getHttpManager();
                    boolean result = HttpFileHelper.upload(file);
                    // A failed upload keeps the zip for a later attempt.
                    if(result){
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 检查 native crash是否pending
     * @return
     */
    public static boolean hasPendingNativeCrashes(Context context) {
        if (hasPendingCrashes) {
            return true;
        } else {
            // Both directory getters create their folders as a side effect, so this check can
            // leave empty folders behind.
            File crashFileDir = new File(getNativeCrashDir(context));
            File[] files = crashFileDir.listFiles();
            if (files != null && files.length > 0) {
                return true;
            }

            File dumpZipFileDir = new File(getNativeDumpZipDir(context));
            File[] filesArray = dumpZipFileDir.listFiles();
            return filesArray != null && filesArray.length > 0;
        }
    }

    private static String getNativeCrashDir(Context context) {
        // mkdir makes a single level, which is enough because getFilesDir returns an existing
        // directory; its result is ignored and the path is returned either way.
        String dirName = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/native_cloudytrace";
        File crashFileDir = new File(dirName);
        if (!crashFileDir.exists()) { // 如果该目录不存在，则创建该目录
            crashFileDir.mkdir();
        }
        return dirName;
    }

    private static String getNativeDumpZipDir(Context context){
        String dirName = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/native_dump_zip_cloudytrace";
        File dumpZipFileDir = new File(dirName);
        if(!dumpZipFileDir.exists()){
            dumpZipFileDir.mkdir();
        }
        return dirName;
    }
}
