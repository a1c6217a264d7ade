package zj.alading.utils;

import java.io.File;
import java.util.Locale;

/**
 * 文件夹大小。
 */
public class FileSizeFormat {

    /**
     * @return the size of all files in dir and its subfolders in MB with two decimals, e.g.
     * "1.25" ("0.00" for an empty or missing folder)
     */
    public static String countFile(File dir) {
        return String.format(Locale.US, "%.2f", size(dir) / 1024.0 / 1024.0);
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }
}
