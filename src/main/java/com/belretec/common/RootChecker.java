/*
 * Detects signs of a rooted device by combining independent checks: build tags, known su file
 * paths, a "which su" lookup, rw options on listed mount points, debug system properties, and
 * installed packages from a list. isRooted joins them with short-circuit OR, so it stops at the
 * first check that reports true. The package check reads the static context set by the
 * constructor, so an instance must be created before isRooted or hasRootPackage runs.
 */
package com.belretec.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class RootChecker {
    /**
     * Static and shared by every instance; each constructor call overwrites it with the latest
     * context.
     */
    static Context appContext;

    public RootChecker(Context context) {
        appContext = context;
    }

    public static boolean isRooted() {
        // Passing null to hasRootPackage checks only the packages in AppConstants.ROOT_PACKAGES.
        return hasTestKeys() || hasSuBinary() || hasWhichSu() || hasWritableSystemMount()
                || hasDebugProps() || hasRootPackage(null) || existsInPaths("su");
    }


    public static boolean existsInPaths(String filename) {
        boolean result = false;
        String[] paths = AppConstants.ROOT_PATHS;
        for (String path : paths) {
            // The entry and the file name are joined with no separator added, so an entry such as
            // "/system/bin/" gives "/system/bin/su".
            path += filename;
            File file = new File(path);
            // The loop does not stop at a match; the result is true if any joined path exists.
            if (file.exists()) {
                result = true;
            }
        }

        return result;
    }

    private static boolean anyPackageInstalled(List<String> packages) {
        boolean result = false;
        PackageManager pm = appContext.getPackageManager();
        for (String packageName : packages) {
            try {
                // Get package info (if it doesn't exist, this will
                // throw an exception)
                pm.getPackageInfo(packageName, 0);
                // Reached only when the lookup succeeds; the loop still goes on through the
                // remaining names, but the result stays true.
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return result;
    }

    public static boolean hasRootPackage(String[] additionalPackages) {
        List<String> allPackages = new ArrayList<>();
        allPackages.addAll(Arrays.asList(AppConstants.ROOT_PACKAGES));
        // A null or empty extra array adds nothing, leaving only the constant list.
        if (additionalPackages != null && additionalPackages.length > 0) {
            allPackages.addAll(Arrays.asList(additionalPackages));
        }

        return anyPackageInstalled(allPackages);
    }

    public static boolean hasWritableSystemMount() {
        String[] lines = readMounts();
        boolean result = false;

        for (String line : lines) {
            // Field 1 is taken as the mount point and field 3 as the comma-separated options; for
            // "/dev/block/x /system ext4 ro,seclabel" that gives "/system" and "ro,seclabel",
            // which has no "rw" and so does not count. Lines with fewer than four fields are
            // skipped.
            String[] parts = line.split(" ");
            if (parts.length >= 4) {
                String mountPoint = parts[1];
                String property = parts[3];
                for (String systemMountPoint : AppConstants.MOUNT_POINTS) {
                    if (mountPoint.equalsIgnoreCase(systemMountPoint)) {
                        String[] propertyArr = property.split(",");
                        for (String p : propertyArr) {
                            if (p.equalsIgnoreCase("rw")) {
                                result = true;
                                // This break leaves only the options loop; the remaining mount
                                // points and lines are still scanned.
                                break;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    public static boolean hasDebugProps() {
        boolean result = false;
        Map<String, String> keymap = new HashMap<>();
        keymap.put("ro.debuggable", "1");
        keymap.put("ro.secure", "0");

        String[] lines = readProps();
        for (String line : lines) {
            for (String key : keymap.keySet()) {
                String value = keymap.get(key);
                // Both key/value pairs are tested on each line, and a match is kept for the rest
                // of the scan. For a getprop line such as "[ro.secure]: [0]", the key and "[0]"
                // are both substrings, so it counts.
                result = line.contains(key) && line.contains("[" + value + "]") ? true : result;
            }
        }

        return result;
    }

    private static boolean hasTestKeys() {
        String tags = Build.TAGS;

        // Build.TAGS can be null, so it is checked before calling contains.
        return tags != null && tags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        boolean result = false;
        String[] suPaths = new String[]{"/system/app/Superuser.apk", "/sbin/su",
                "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String suPath : suPaths) {
            File file = new File(suPath);
            if (file.exists()) {
                result = true;
                // The first existing path is enough, so the scan stops there.
                break;
            }
        }

        return result;
    }

    private static boolean hasWhichSu() {
        boolean result = false;

        Process process = null;
        try {
            String[] executeString = new String[]{"/system/xbin/which", "su"};
            process = Runtime.getRuntime().exec(executeString);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            // Any output line from which counts as finding su.
            String inData = in.readLine();
            if (inData != null) {
                result = true;
            }
        } catch (Throwable t) {
            // Any failure to run or read the command, for example when the which binary is absent,
            // is treated as no su found.
            result = false;
        } finally {
            // The child process is destroyed on every path out of the try block, including after
            // an exception.
            if (process != null) process.destroy();
        }
        return result;
    }

    private static String[] readMounts() {
        InputStream inputstream = null;
        try {
            inputstream = Runtime.getRuntime().exec("mount").getInputStream();
        } catch (IOException e) {
            DebugLog.printError(e);
        }

        // Returns null when the mount command could not be started.
        if (inputstream == null) return null;
        String propval = "";
        try {
            // The "\A" delimiter makes the scanner return the whole stream as one token. An empty
            // stream throws NoSuchElementException, which leaves "" and yields a single empty
            // line.
            Scanner scanner = new Scanner(inputstream).useDelimiter("\\A");
            propval = scanner.next();
        } catch (NoSuchElementException e) {
        }
        String[] lines = propval.split("\n");

        return lines;
    }

    private static String[] readProps() {
        InputStream inputstream = null;
        try {
            inputstream = Runtime.getRuntime().exec("getprop").getInputStream();
        } catch (IOException e) {
        }

        String propval = "";
        try {
            // Reads the whole getprop output the same way readMounts does; empty output leaves one
            // empty line.
            Scanner scanner = new Scanner(inputstream).useDelimiter("\\A");
            propval = scanner.next();
        } catch (NoSuchElementException e) {
        }
        String[] lines = propval.split("\n");

        return lines;
    }
}
