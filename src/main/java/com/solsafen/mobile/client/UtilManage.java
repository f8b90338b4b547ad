/*
 * Static helpers for the client. They run shell commands, install a downloaded update package,
 * resolve host names, open URLs, move files, read the version name, and check debuggable flags and
 * process state. Several reach the activity through MainActivity.mMainActivity, so that field must
 * be set before they are called. ProcUpdate uses ShellExecute to set file permissions before it
 * launches the system installer. Most failures are printed and turned into a default result (empty
 * string, false or null) rather than thrown.
 */
package com.solsafen.mobile.client;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class UtilManage {

    public static class ShellExecute
    {
        /**
         * Starts the command with stderr merged into stdout and reads all output in 1024-byte
         * chunks until end of stream. It drains the output before waitFor, so a process that fills
         * its pipe cannot block forever. Exceptions inside are printed and swallowed, so the
         * caller gets whatever was read so far.
         */
        public String execute(String[] command, String directory) throws IOException
        {
            String output = "";

            try {
                ProcessBuilder process = new ProcessBuilder(command);

                Process shellProcess;

                if (directory != null)
                {
                    process.directory(new File(directory));
                }

                process.redirectErrorStream(true);

                shellProcess = process.start();
                try (InputStream shellIn = shellProcess.getInputStream())
                {
                    int readShellBytes = 0;
                    byte[] buffer = new byte[1024];

                    while ((readShellBytes = shellIn.read(buffer)) != -1)
                    {
                        output += new String(buffer, 0, readShellBytes);
                    }
                }
                shellProcess.waitFor();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return output;
        }
    }

    public static String getUpdateDownloadPath()
    {
        // Directory inside the app cache, ending in a slash so callers can append file names.
        return MainActivity.mMainActivity.getCacheDir().getPath() + "/loveliaoupdate/";
    }

    /**
     * True when this app is built debuggable; any exception reads as false.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void ProcUpdate(String path)
    {

        final ShellExecute shell = new ShellExecute();
        // Mode 604 gives the owner read and write and everyone else read, so other processes such
        // as the installer can read the file.
        String[] commands = { "chmod", "604", path };
        try
        {
            shell.execute(commands, "/");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Opens the system package installer for the file; this runs even if chmod failed.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        MainActivity.mMainActivity.startActivity(intent);
    }

    public static String GetHostByName(String sName) {
        String sRes = "";
        Log.v("GetHostByName", "sName=" + sName);

        try {
            InetAddress address = InetAddress.getByName(sName);
            // Returns the textual IP of the single resolved address; an unresolvable name leaves
            // the result at its initial value.
            sRes = address.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        Log.v("GetHostByName", "sRes=" + sRes);

        return sRes;
    }

    public static void openURL(String sURL) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Any URI scheme is accepted and the system picks the handler; startActivity throws
        // ActivityNotFoundException if none exists.
        Uri uri = Uri.parse(sURL);
        intent.setData(uri);
        MainActivity.mMainActivity.startActivity(intent);
    }

    public static boolean moveFile(String srcFileName, String destDirName) {
        File srcFile = new File(srcFileName);
        // Moves only an existing regular file; a directory or a missing path returns false.
        if (!srcFile.exists() || !srcFile.isFile())
            return false;

        File destDir = new File(destDirName);
        if (!destDir.exists())
            destDir.mkdirs();

        // Keeps the file's name; the result is renameTo's, which is false when the file was not
        // moved, for example across file systems.
        return srcFile.renameTo(new File(destDirName + File.separator + srcFile.getName()));
    }

    public static String getVersion(Context context)// 获取版本号
    {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static boolean isDebugVersion(Context context){
        try {
            ApplicationInfo info= context.getApplicationInfo();
            return (info.flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 检查app是否可调试
     */
    public static boolean isApkDebugable(Context context, String pName) {
        try {
            // Looks up another installed package by name; an unknown package throws
            // NameNotFoundException, which is swallowed and yields false.
            PackageInfo info = context.getPackageManager().getPackageInfo(pName, PackageManager.GET_ACTIVITIES);
            if (info != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            }
            else
            {
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }




    //判断当前应用是否在前台运行
    public static boolean isRunForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }




    public static String getProcessName(int pID) {
        BufferedReader cmdlineReader = null;
        try {
            // cmdline holds the process arguments separated by NUL bytes, and readLine returns
            // them as one line. trim strips the trailing NULs because String.trim removes every
            // character up to U+0020. An empty file gives null.
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pID + "/cmdline"));
            String processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }





    public static boolean isRunBackground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The first process whose name equals the package decides the answer; later matching
            // entries are never checked.
            if (appProcess.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_BACKGROUND counts; other non-foreground levels such as cached or
                // service return false.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
