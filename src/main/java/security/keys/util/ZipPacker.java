/*
 * Builds, reads and extracts zip archives, and lists the entries of a jar nested inside a jar.
 * toZipBytes and readZipEntries work in memory with maps from entry names to UTF-8 text, so
 * readZipEntries can pull back named entries that toZipBytes packed. zipFiles and unzipFile move
 * whole files to and from disk, and unzipFile checks each entry path through checkEntryInside
 * before writing it. toZipBytes, zipFiles, unzipFile and readZipEntries log failures instead of
 * throwing, and they release streams through FileUtil.closeQuietly in finally blocks.
 */
package security.keys.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZipPacker {

    public static final Logger LOG = LoggerFactory.getLogger(ZipPacker.class);

    /**
     * 打包一个zip文件，文件名+文件内容 存放到map中
     */
    public static byte[] toZipBytes(Map<String, String> entries) {
        ZipOutputStream out = null;
        ByteArrayOutputStream fos = null;
        try {
            fos = new ByteArrayOutputStream();
            out = new ZipOutputStream(fos);
            // A lambda can only capture effectively final locals, hence this copy of out.
            final ZipOutputStream finalOut = out;
            entries.entrySet().stream().forEach(e ->{
                try {
                    // putNextEntry closes any entry still open, so only the last entry needs the
                    // closeEntry after the loop. Map keys are unique, so no duplicate entry names
                    // arise.
                    finalOut.putNextEntry(new ZipEntry(e.getKey()));
                    finalOut.write(e.getValue().getBytes("utf-8"));
                } catch (Exception ex) {
                    // IO异常只打印，运行时异常继续抛出
                    try {
                        // Precise rethrow: only an IOException is caught and printed here, and the
                        // loop moves on to the next entry. A RuntimeException leaves the lambda,
                        // stops the loop and reaches the outer catch, and the method then returns
                        // null.
                        throw ex;
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            });
            out.closeEntry();
            out.finish();
            // finish writes the end of the archive without closing fos, so the buffer is complete
            // before toByteArray copies it.
            return fos.toByteArray();
        } catch (Exception e) {
            LOG.error("\u751f\u6210zip\u5305\u5931\u8d25\uff01", e);
        } finally {
            FileUtil.closeQuietly(out);
            FileUtil.closeQuietly(fos);
        }
        // Reached only after a failure has been logged, so callers get null rather than an
        // exception.
        return null;
    }

    public static void printJarEntries(String pathForScanning, String pathForOutput) throws Exception {
        // Prefixes the spec with the jar protocol, so pathForScanning needs the form of a jar URL
        // followed by !/ and an entry path.
        URL url = new URL("jar", null, 0, pathForScanning);
        URLConnection con = url.openConnection();
        if (con instanceof JarURLConnection) {
            JarURLConnection conn = (JarURLConnection) con;

            boolean directory = conn.getJarEntry().isDirectory();

            // Listing happens only when the URL names a non-directory entry. That entry's content
            // is read as a nested jar, and each inner entry name is printed.
            if (!directory) {
                try (JarInputStream jarInputStream = new JarInputStream(conn.getInputStream())) {
                    JarEntry e;
                    while ((e = jarInputStream.getNextJarEntry()) != null) {
                        System.out.println(e.getName());
                    }
                }
            }

        }
    }

    public static void zipFiles(File[] fileArr, File zipFile) {
        FileInputStream fileInput = null;
        ZipOutputStream zipOut = null;
        try {
            // Entry names come from getName() alone, so two files with the same name in different
            // folders clash. putNextEntry rejects the duplicate with a ZipException, which ends
            // the whole run in the catch.
            byte[] buffer = new byte[1024];
            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
            for (int i = 0; i < fileArr.length; i++) {
                fileInput = new FileInputStream(fileArr[i]);
                zipOut.putNextEntry(new ZipEntry(fileArr[i].getName()));
                int len;
                while ((len = fileInput.read(buffer)) > 0) {
                    zipOut.write(buffer, 0, len);
                }
                zipOut.closeEntry();
                fileInput.close();
            }
            // Closing here writes the end of the archive before the success log. The closeQuietly
            // call in finally then meets an already closed stream.
            zipOut.close();
            LOG.info("\u538b\u7f29\u5b8c\u6210.");
        } catch (Exception e) {
            LOG.error("\u538b\u7f29\u5931\u8d25", e);
        } finally {
            FileUtil.closeQuietly(zipOut);
            FileUtil.closeQuietly(fileInput);
        }
    }

    public static void unzipFile(File zipFile, String descDir) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // try-with-resources closes the ZipFile. The streams opened for each entry are closed in
        // the loop, and closed again quietly in finally.
        try (ZipFile zip = new ZipFile(zipFile)) {
            for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String zipEntryName = entry.getName();
                // Runs before anything is written for this entry. An entry outside descDir aborts
                // the rest of the extraction through the outer catch, and files already written
                // stay in place.
                checkEntryInside(descDir, zipEntryName);
                if (!entry.isDirectory()) {
                    inputStream = zip.getInputStream(entry);
                    // The entry name is appended directly, so descDir must end with a separator.
                    // For example, "out/" with "a/b.txt" gives out/a/b.txt, and its parent folders
                    // are created first.
                    FileUtil.createParentDirectories(descDir + zipEntryName);
                    outputStream = new FileOutputStream(descDir + zipEntryName);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    inputStream.close();
                    outputStream.close();
                } else {
                    FileUtil.createDirectory(descDir + zipEntryName);
                }
                // Logged once per entry, for files and directories alike.
                LOG.info("\u89e3\u538b\u7f29\u5b8c\u6210.");
            }
        } catch (Exception e) {
            LOG.error("\u89e3\u538b\u7f29\u5931\u8d25", e);
        } finally {
            FileUtil.closeQuietly(outputStream);
            FileUtil.closeQuietly(inputStream);
        }
    }

    private static void checkEntryInside(String descDir, String zipEntryName) throws IOException {
        // An empty descDir means the working directory, which matches the relative target built on
        // the next line.
        String basePath = new File(descDir.isEmpty() ? "." : descDir).getCanonicalPath();
        String targetPath = new File(descDir + zipEntryName).getCanonicalPath();
        // Canonical paths resolve "..", so descDir "out/" with entry "../x" lands outside out and
        // throws. The prefix ending in a separator keeps a sibling such as out2/x from passing as
        // inside out.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + zipEntryName);
        }
    }

    /**
     * Reads only entries whose names match one of names, ignoring case, and keys them by the
     * spelling given in names. A later matching entry overwrites an earlier one, and an empty
     * names array yields an empty map. The caller's stream is closed in finally, and a failure
     * part way through returns the entries already read.
     */
    public static Map<String, String> readZipEntries(InputStream inputStream, String... names) {
        Map<String, String> entryContentMap = new HashMap<>();
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        try {
            for (ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry()) {

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;

                for (int i = 0; i < names.length; i++) {
                    if (entry.getName().equalsIgnoreCase(names[i])) {
                        // ZipInputStream.read stops at the end of the current entry, so this loop
                        // drains exactly one entry.
                        while ((length = zipInputStream.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                        }
                        entryContentMap.put(names[i], new String(out.toByteArray(), "utf-8"));
                        break;
                    }
                }
                out.close();
            }
        } catch (Exception ex) {
            LOG.error("", ex);
        } finally {
            FileUtil.closeQuietly(inputStream);
        }
        return entryContentMap;
    }

    /**
     * 打印jar中dll目录的条目
     */
    public static void extractDlls(String[] args) throws Exception {
        String zipFilePath = "file:D:/work/run/sample-app-0.0.1-SNAPSHOT.jar!/BOOT-INF/classes!/dll/";
        String destDir = "D:/work/run/dll/";
        printJarEntries(zipFilePath, destDir);
    }
}
