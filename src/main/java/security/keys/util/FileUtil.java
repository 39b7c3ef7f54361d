/*
 * Static helpers for reading streams and for copying, moving, sizing and deleting files and
 * directory trees on the local file system. Copies go through FileChannel.transferTo, moves rename
 * within one directory and otherwise copy and then delete, and directory copy, size and delete
 * recurse over listFiles. Copy, move and delete methods answer with a boolean, while the stream
 * helpers log and rethrow IO errors and close the streams passed to them.
 */
package security.keys.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {
    public static final Logger LOGGER = LoggerFactory.getLogger(FileUtil.class);

    /**
     * 读取输入流中的所有字节
     *
     * @param in
     * @return 字节数组
     * @throws IOException
     */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Reads in 1 KB chunks; a read may fill only part of the buffer, so only len bytes are
        // appended each round, until -1 marks end of stream.
        byte[] buff = new byte[1024];
        int len = 0;
        try {
            while (true) {
                len = in.read(buff);
                if (len == -1) {
                    break;
                }
                byteArrayOutputStream.write(buff, 0, len);
            }
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            LOGGER.error("读取输入流失败！", e);
            throw e;
        } finally {
            // The caller's stream is closed whether the read succeeds or fails; closing the
            // ByteArrayOutputStream has no effect, since it holds no resource.
            closeQuietly(in);
            closeQuietly(byteArrayOutputStream);
        }
    }

    /**
     * 文件复制 stream
     *
     * @param inputFile
     * @param output
     * @return
     * @throws IOException
     */
    public static boolean copyFileToStream(String inputFile, OutputStream output) throws IOException {
        int len = 0;
        File file = new File(inputFile);
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            LOGGER.error(" 输出文件流失败", e);
            throw e;
        } finally {
            closeQuietly(input);
            // The caller's output is flushed and then closed here, so it cannot be written to
            // after this returns; true comes back only when no exception was thrown.
            closeQuietly(output);
        }

        return true;
    }

    /**
     * 文件复制
     *
     * @param src
     * @param dest
     * @return
     */
    public static boolean copyFile(File src, File dest) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // An existing destination is removed first; if that delete fails, FileOutputStream
            // below still truncates the file.
            if (dest.exists()) {
                dest.delete();
            }
            // Lets the destination sit in a directory that does not exist yet.
            createParentDirectories(dest);
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            inChannel = in.getChannel();
            outChannel = out.getChannel();
            long size = inChannel.size();
            long position = 0;
            // transferTo may move fewer bytes than asked, so it repeats from the current position.
            // Example: size 10 MB, the first call moves 8 MB, the second the remaining 2 MB, so
            // position equals size and the result is true. A zero count ends the loop early and
            // gives false.
            while (position < size) {
                long transferred = inChannel.transferTo(position, size - position, outChannel);
                if (transferred <= 0) {
                    break;
                }
                position += transferred;
            }
            return position == size;
        } catch (Exception e) {
            LOGGER.error("文件复制失败!", e);
        } finally {
            // closeQuietly tolerates the nulls left when opening failed part-way.
            closeQuietly(outChannel);
            closeQuietly(out);
            closeQuietly(inChannel);
            closeQuietly(in);
        }

        // Reached only after an exception was caught and logged; copy errors are never rethrown.
        return false;
    }

    /**
     * 复制文件夹
     *
     * @param sourcePath
     * @param targetPath
     * @return
     */
    public static boolean copyDirectory(String sourcePath, String targetPath) {
        return copyDirectory(new File(sourcePath), new File(targetPath));
    }

    /**
     * 复制文件夹实现
     *
     * @param src
     * @param dest
     * @return
     */
    public static boolean copyDirectory(File src, File dest) {
        if (src == null || !src.exists()) {
            return false;
        }
        // 目标是源目录本身或在其中时不复制：否则会删掉源文件，或无限复制新建的目标目录
        if ((dest.getAbsolutePath() + File.separator).startsWith(src.getAbsolutePath() + File.separator)) {
            return false;
        }
        File[] listFiles = src.listFiles();
        // listFiles gives null when src is a plain file or cannot be read, so those cases return
        // false.
        if (listFiles == null) {
            return false;
        }

        // dest is created even when src is empty, so an empty source still yields an empty target
        // directory.
        createDirectory(dest);
        // Subdirectories recurse and files go through copyFile; reduce ANDs all results, so one
        // failure does not stop the other entries but makes the overall result false.
        return Arrays.stream(listFiles).map(f -> f.isDirectory()
                ? copyDirectory(f, Paths.get(dest.getAbsolutePath(), f.getName()).toFile())
                : copyFile(f, Paths.get(dest.getAbsolutePath(), f.getName()).toFile()))
                .reduce(true, (a, b) -> a && b);
    }

    /**
     * 获取文件夹大小
     *
     * @param file
     * @return
     */
    public static long getSize(File file) {
        long size = 0;
        // A file counts its length and a directory sums its entries recursively; a missing path or
        // an unreadable directory adds 0 because listFiles returns null.
        if (file.isFile()) {
            size = file.length();
        } else {
            File files[] = file.listFiles();
            if (files == null) {
                return size;
            } else {
                for (File f : files) {
                    size += getSize(f);
                }
            }
        }
        return size;
    }

    /**
     * 删除过大的文件夹
     *
     * @param dir
     * @param size
     * @return
     */
    public static boolean deleteDirectoryIfOversized(String dir, Long size) {
        long dirSize = getSize(new File(dir));

        // Deletes only when the size is strictly greater: 1048577 bytes against a limit of 1048576
        // deletes, an equal size keeps the directory. A null size throws NullPointerException on
        // unboxing; the delete outcome is ignored and true is returned.
        deleteDirectoryIf(dirSize > size, dir);

        return true;
    }

    /**
     * 删除文件夹
     *
     * @param path
     * @return
     */
    public static boolean deleteDirectory(String path) {
        return deleteDirectory(new File(path));
    }

    /**
     * 条件满足时删除指定文件夹
     *
     * @param condition
     * @param path
     * @return
     */
    public static boolean deleteDirectoryIf(boolean condition, String path) {
        if (!condition) {
            // A false condition returns false without deleting; otherwise deleteDirectory's result
            // is passed through.
            return condition;
        }
        return deleteDirectory(path);
    }

    /**
     * 删除文件夹实现
     *
     * @param dir
     * @return
     */
    public static boolean deleteDirectory(File dir) {
        if (dir != null && dir.exists()) {
            File[] listFiles = dir.listFiles();
            // For a plain file listFiles is null, so only the file itself is deleted below.
            if (listFiles != null) {
                // Children go first because File.delete fails on a non-empty directory; their
                // results are ignored, so any failure shows only as the final delete returning
                // false.
                for (File file : listFiles) {
                    if (file.isDirectory()) {
                        deleteDirectory(file);
                    } else {
                        deleteFile(file);
                    }
                }
            }

            return dir.delete();
        }

        return false;
    }

    /**
     * 删除文件
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFile(String filePath) {
        return deleteFile(new File(filePath));
    }

    /**
     * 条件满足时删除文件
     *
     * @param needToDel
     * @param filePath
     * @return
     */
    public static boolean deleteFileIf(boolean needToDel, String filePath) {
        // A false flag returns false without deleting.
        if (!needToDel) {
            return needToDel;
        }
        return deleteFile(filePath);
    }

    /**
     * 删除文件实现
     *
     * @param filePath
     * @return
     */
    public static boolean deleteFile(File filePath) {
        // A missing file returns false, and a directory is removed here only if it is already
        // empty.
        if (filePath.exists()) {
            return filePath.delete();
        }

        return false;
    }

    /**
     * 重命名文件
     *
     * @param from
     * @param to
     * @return
     */
    public static boolean renameFile(String from, String to) {
        // File.renameTo is platform dependent: it may fail when the target exists or lies on
        // another file system, and it reports that only as false.
        File fromFile = new File(from);
        File fromFile2 = new File(to);
        // 移动文件到指定路径下
        return fromFile.renameTo(fromFile2);
    }

    /**
     * 移动文件
     *
     * @param from
     * @param to
     * @return
     */
    public static boolean moveFile(String from, String to) {
        // The target is cleared first so neither renameTo nor copyFile meets an existing file; a
        // missing target is ignored.
        deleteFile(to);
        // Absolute forms give a non-null getParentFile even for a bare name such as "a.txt".
        File fromFile = new File(from).getAbsoluteFile();
        File toFile = new File(to).getAbsoluteFile();

        String fromDirectory = fromFile.getParentFile().getAbsolutePath();
        String toDirectory = toFile.getParentFile().getAbsolutePath();
        // 是否在同一目录上
        boolean sameDiectory = fromDirectory.equalsIgnoreCase(toDirectory);

        // Directories compare case-insensitively, so "/Data" and "/data" count as the same and go
        // through rename.
        if (sameDiectory) {
            return renameFile(from, to);
        }

        // Across directories the target's parent is created, then the source is deleted only if
        // the copy returned true; a failed source delete still yields false although the copy
        // exists.
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }

        // 复制成功后删除源文件
        return deleteFileIf(copyFile(from, to), from);
    }

    /**
     * 复制文件
     *
     * @param srcFile
     * @param destFile
     * @return
     */
    public static boolean copyFile(String srcFile, String destFile) {
        return copyFile(new File(srcFile), new File(destFile));
    }

    /**
     * 创建文件夹
     *
     * @param dir
     */
    public static void createDirectory(Path dir) {
        createDirectory(dir.toFile());
    }

    /**
     * 创建文件夹
     *
     * @param dir
     */
    public static void createDirectory(String dir) {
        createDirectory(new File(dir));
    }

    /**
     * 创建文件夹
     *
     * @param dir
     */
    public static void createDirectory(File dir) {
        // mkdirs also creates missing parents; its result is not checked, so a failure passes
        // silently.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 确保父目录存在
     *
     * @param dir
     * @return
     */
    public static boolean createParentDirectories(File dir) {
        // A path with no parent part needs nothing; true is returned even when mkdirs fails.
        if (dir.getParentFile() != null && !dir.getParentFile().exists()) {
            dir.getParentFile().mkdirs();
        }

        return true;
    }

    /**
     * 确保父目录存在
     *
     * @param file
     * @return
     */
    public static boolean createParentDirectories(String file) {
        return createParentDirectories(new File(file));
    }

    /**
     * 判断文件是否存在
     *
     * @param file
     * @return
     */
    public static boolean fileExists(String file) {
        File f = new File(file);
        return f.exists();
    }

    /**
     * 获取文件大小
     *
     * @param file
     * @return
     */
    public static long getFileSize(String file) {
        return getSize(new File(file));
    }

    /**
     * 写入文件
     *
     * @param file
     * @param data
     * @return
     * @throws IOException
     */
    public static boolean writeBytesToFile(String file, byte[] data) throws IOException {
        FileOutputStream output = null;
        try {
            // FileOutputStream truncates an existing file and needs the parent directory to exist
            // already.
            output = new FileOutputStream(file);
            output.write(data);
        } catch (IOException e) {
            LOGGER.error(" 输出文件流失败", e);
            throw e;
        } finally {
            closeQuietly(output);
        }

        return true;
    }

    /**
     * 取文件扩展名
     *
     * @param pathFrom
     * @return
     */
    public static String getFileExtension(String pathFrom) {
        // Text after the last dot: "a.tar.gz" gives "gz"; with no dot lastIndexOf is -1 and
        // "README" comes back whole; a dot only in a directory name, as in "dir.v1/file", gives
        // "v1/file".
        return pathFrom.substring(pathFrom.lastIndexOf(".") + 1);
    }

    /**
     * 去掉文件名的后缀
     *
     * @param fileName
     * @return
     */
    public static String removeExtension(String fileName) {
        // Cuts at the last dot, so "a.tar.gz" becomes "a.tar"; a name without a dot is returned
        // unchanged.
        int index = fileName.lastIndexOf(".");
        return index < 0 ? fileName : fileName.substring(0, index);
    }

    /**
     * Null is ignored and close errors are swallowed, so these can run in finally blocks without
     * hiding the original exception.
     */
    public static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    public static void closeQuietly(FileChannel in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    public static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
