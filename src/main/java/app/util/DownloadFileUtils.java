/*
 * Helpers for saving a download: one reads a file name from an OkHttp response's
 * Content-Disposition header and strips any directory part, the other picks a name in a folder
 * that no existing file uses.
 */
package app.util;

import okhttp3.Response;

import java.io.File;

public class DownloadFileUtils {


    public static String getFileNameFromResponse(Response response) {
        String d = "Content-Disposition";
        String fileName = "";
        String disposition = response.header(d);
        if (disposition == null || disposition.equals("")) {
            return fileName;
        } else {
            if (!disposition.contains("filename="))
                return fileName;
            else {
                if (disposition.contains(";")) {

                    String[] arrs = disposition.split(";");
                    for (String temp : arrs) {
                        if (temp.contains("filename=")) {
                            // For attachment; filename="a.txt" the second part gives a.txt after
                            // removing filename=, trimming and dropping one leading and one
                            // trailing quote; if several parts match, the last one wins.
                            fileName = temp.replace("filename=", "").trim().replaceAll("^\"|\"$", "");
                        }
                    }

                } else {
                    // Without a semicolon nothing is trimmed or unquoted, so filename="a.txt"
                    // yields "a.txt" with its quotes.
                    fileName = disposition.replace("filename=", "");

                }

            }

        }

        return stripPath(fileName);
    }

    private static String stripPath(String name) {
        // Keeps only the text after the last slash or backslash, so ../dir/b.txt becomes b.txt,
        // and a bare . or .. becomes empty.
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = idx >= 0 ? name.substring(idx + 1) : name;
        String trimmed = base.trim();
        if (trimmed.equals(".") || trimmed.equals("..")) {
            return "";
        }
        return base;
    }

    // Appends "(n)" before the extension until no file of that name exists in fileDir
    public static File getUniqueFile(File file, File fileDir, String fileName) {

        // A name without a dot returns the given file unchanged, with no existence check.
        if (!fileName.contains(".")) return file;
        String suffix = fileName.substring(fileName.lastIndexOf("."));
        String pre = fileName.substring(0, fileName.lastIndexOf("."));
        String newName = fileName;


        int a = 1;
        while (true) {
            file = new File(fileDir, newName);
            if (!file.exists())
                return file;
            // The counter always builds on the original stem, so a.txt is tried, then a(1).txt,
            // then a(2).txt, never a(1)(2).txt.
            newName = pre +
                    "(" + (a) + ")" + suffix;
            String change = "------- newName=" + fileName;
            a++;
        }


    }


}
