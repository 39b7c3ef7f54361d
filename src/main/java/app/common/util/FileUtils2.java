package app.common.util;

import android.content.Context;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.module.doc.bean.CloudFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.DocFile;
import com.zaltero.mobile.ofd.lite.module.doc.bean.RemoteFileHisItem;
import com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute.bean.SafeFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File helper methods.
 */
public class FileUtils2 {
	/**
	 * Write the specified string to a file.
	 * @param file The file to write.
	 * @param value The string to write.
	 * 
	 */
	public static void writeStringToFile (File file, String value) {
	    // Failures are only printed, so the caller cannot tell whether the write happened. Any
	    // existing file is replaced, not appended to.
	    FileOutputStream fOut = null;
	    try {
	        // replace any existing file
	        if (file.exists()) file.delete();
	        file.createNewFile();

	        // save to the file
	        fOut = new FileOutputStream(file, false);
	        // UTF-8 is named explicitly so the bytes do not depend on the platform default
	        // charset. Closing the writer flushes its buffered text into fOut.
	        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fOut, "UTF-8"));
	        out.write(value);
	        out.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (fOut != null) {
	            try {
	                fOut.close();
	            } catch (IOException eClose) {
	                eClose.printStackTrace();
	            }
	        }
	    }
 }

	/**
	 * Returns the text between the last "/" and the last ".", e.g. "/a/b/report.ofd" gives
	 * "report". Returns null when either character is absent. The last dot must come after the
	 * last slash, or substring throws.
	 */
	public static String getBaseName(String path) {
		String str = null;

		int index1 = path.lastIndexOf("/");
		int index2 = path.lastIndexOf(".");

		if (index1 != -1 && index2 != -1) {
			str = path.substring(index1 + 1, index2);
		}
		return str;
	}

	/**
	 * delete a file according to path
	 * @param path the path of file
	 */
	public static void deleteFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 从本地读取历史记录
	 */
	public static ArrayList<RemoteFileHisItem> readHistoryItems(File hisitemsFile) {
		// Returns null when the file is missing. Each non-empty line is one JSON record.
		if (!hisitemsFile.exists()) {
			return null;
		}

		ArrayList<RemoteFileHisItem> hisitems = null;
		InputStreamReader reader = null;
		BufferedReader breader = null;
		try {
			hisitems = new ArrayList<RemoteFileHisItem>();
			reader = new InputStreamReader(new FileInputStream(hisitemsFile),
					"utf-8");
			breader = new BufferedReader(reader);
			String uhistoryItemStr = null;
			while ((uhistoryItemStr = breader.readLine()) != null) {
				if (!uhistoryItemStr.equals("")) {
					// Inserting at index 0 reverses file order, so the last line written comes
					// first in the list.
					hisitems.add(0,
							JsonUtils.fromJson(uhistoryItemStr,
									RemoteFileHisItem.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A read or parse error on any line discards the partial list and returns null, the
			// same result as a missing file.
			return null;
		} finally {
			try {
				if (breader != null)
					breader.close();
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return hisitems;
	}
	
	/**
	 * determine whether the docFile is office document file
	 * @param docFile
	 * @return true:is office  false:not
	 */
	public static boolean isElmeNiaFile(DocFile docFile) {
		// Cloud and safe files carry their type in getFileType(), which must be non-null. Other
		// files take the extension from their name.
		String fileExtension;
		if (docFile instanceof CloudFile) {	//云文件
			fileExtension=((CloudFile) docFile).getFileType().toLowerCase();
		}else if (docFile instanceof SafeFile) {
			fileExtension=((SafeFile) docFile).getFileType().toLowerCase();
		} else {
			fileExtension=FileUtils2.getFileExtension(docFile.getFile());
		}
		return FileUtils2.isOfficeExtension(fileExtension);
	}

	/**
	 * Sums file lengths recursively. A plain file returns its own length. A path that cannot be
	 * listed contributes 0, so a missing path gives 0.
	 */
	public static long getFolderSize(File folder) {
		if (folder.isFile()) {
			return folder.length();
		}

		File[] subs = folder.listFiles();
		long size = 0;
		if (subs != null) {
			for (File child : subs) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	
	/**
	 * Returns the path of the first removable volume. Returns null when primary external storage
	 * is not mounted, no volume is removable, or the reflective calls fail. getVolumeList and
	 * getPath are reached by reflection because they are not in the public SDK.
	 */
	public static String getRemovableStoragePath(Context context) {
		String path = null;
		String state = android.os.Environment.getExternalStorageState();
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			StorageManager sm = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			try {
				Class<?> volumeClass = Class
						.forName("android.os.storage.StorageVolume");
				Method getVolumeList = sm.getClass().getMethod(
						"getVolumeList");
				Method getPath = volumeClass.getMethod("getPath");
				Method isRemovable = volumeClass.getMethod("isRemovable");

				Object ret = getVolumeList.invoke(sm);
				final int length = Array.getLength(ret);

				for (int i = 0; i < length; i++) {
					Object volume = Array.get(ret, i);
					String tpath = (String) getPath.invoke(volume);
					if ((Boolean) isRemovable.invoke(volume) == true) {
						path = tpath;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return path;
	}
	
	
	/**
	 * use standard way to read a text file
	 * 
	 * @param file 
	 *            The file to be read
	 */
	public static String readTextFile(File file, String charset) {
		// Lines are rejoined with "\r\n" whatever the original separators were, e.g. "a\nb\n"
		// becomes "a\r\nb". A null or blank charset uses the platform default. Returns null for a
		// null file or on any IOException, including an unknown charset name.
		if (file == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		BufferedReader reader = null;
		try {
			if (charset == null || charset.trim().equals("")) {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			} else {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
			}
			
			String line = null;
			while ((line = reader.readLine()) != null) {
				result.append(line);
				
				result.append("\r\n");
			}
			// drop the trailing line break
			if (result.length() >= 2) {
				// An empty file leaves nothing to trim and yields "".
				result.delete(result.length() - 2, result.length());
			}
		} catch (IOException e) {
			result = null;
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result != null ? result.toString() : null;
	}
	
	
	/**
	 * 向文本文件追加写入一行数据
	 */
	public static void appendLine(File file, String lineData) {
		// Creates missing parent directories and the file, then appends lineData followed by "\n".
		// Errors are only printed.
		try {
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				
				file.createNewFile();
			}
			
			FileWriter writer = new FileWriter(file, true);
			try {
				writer.write(lineData+ '\n');
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * sort a list of files by the file's modify time
	 * 
	 * @param files 
	 *            The list of files to be sorted
	 * @param asc 
	 *            The sorting method
	 *            <ul>
	 *            <li>true:ascending sorting</li>
	 *            <li>false:descending sorting</li>
	 *            </ul>
	 *            
	 */
	public static List<File> sortFilesByTime(List<File> files, final boolean asc) {
		// Sorts the given list in place and returns the same instance. Null or empty input is
		// returned unchanged. Collections.sort is stable, so files with equal times keep their
		// relative order.
		if (files == null || files.size() <= 0) {
			return files;
		}
		
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File file1, File file2) {
				if (file1.lastModified() < file2.lastModified()) {
					return asc ? -1 : 1;
				} else if (file1.lastModified() == file2.lastModified()) {
					return 0;
				} else {
					return asc ? 1 : -1;
				}
			}
		});
		
		return files;
	}

	/**
	 * copy a file to the specified path
	 * 
	 * @param filePath The file to be copied(file path)
	 * @param newPath  The target file path
	 */
	public static boolean copyFile(String filePath, String newPath) {
		// Overwrites newPath. Returns false if the source is missing, is not a regular file, is
		// unreadable, or if copying throws.
		try {
			int byteRead = 0;
			File oldFile = new File(filePath);
			if (oldFile.exists() && oldFile.isFile() && oldFile.canRead()) { // File must be exist File must be file File must be readable
				FileInputStream inStream = new FileInputStream(filePath);
				FileOutputStream fs = null;
				try {
					fs = new FileOutputStream(newPath);
					byte[] buffer = new byte[1024];
					while ((byteRead = inStream.read(buffer)) != -1) {
						fs.write(buffer, 0, byteRead);
					}
					fs.flush();
				} finally {
					try {
						inStream.close();
					} finally {
						if (fs != null) {
							fs.close();
						}
					}
				}
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * delete all files in a directory(recursively)
	 * 
	 * @param file
	 *            The deleted file or directory
	 */
	public static void deleteRecursively(File file) {
		// Deletes only the contents; the given directory itself is kept. For a plain file,
		// listFiles() returns null and nothing is deleted.
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				} else if (files[i].isDirectory()) {
					deleteRecursively(files[i]);
					// Runs after the recursive call because File.delete() fails on a non-empty
					// directory.
					files[i].delete();
				}
			}
		}
	}
	
	/**
	 * determine whether the file is supported file
	 * @param localFile
	 * @return ture:support   false:not
	 */
	public static boolean isSupportedFile(File localFile) {
		// A file is supported if its extension, compared case-insensitively, is ofd, pdf or one of
		// the office types.
		String fileExtension=getFileExtension(localFile);
		return isOfdOrPdf(fileExtension)||isOfficeExtension(fileExtension);
	}
	
	public static boolean isOfficeFile(File localFile) {
		String fileExtension=getFileExtension(localFile);
		return isOfficeExtension(fileExtension);
	}
	
	/**
	 * determine whether the extension is ofd or pdf file
	 * @param extension
	 * @return ture:is  false:not
	 */
	public static boolean isOfdOrPdf(String extension) {
		String[] ofdOrPdf=new String[]{"ofd","pdf"};
		for (int i = 0; i < ofdOrPdf.length; i++) {
			// extension must be non-null; getFileExtension returns "" rather than null.
			if (ofdOrPdf[i].equals(extension.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * determine whether the extension is office file
	 * @param extension
	 * @return ture:is  false:not
	 */
	public static boolean isOfficeExtension(String extension) {
		String[] officeExtension=new String[]{"doc","xls","ppt","docx","xlsx","pptx"};
		for (int i = 0; i < officeExtension.length; i++) {
			if (officeExtension[i].equals(extension.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * get the extension of the file
	 * @param localFile
	 * @return
	 */
	public static String getFileExtension(File localFile) {
		// Captures only the trailing run of ASCII letters and digits after the last dot, without
		// the dot and in its original case. "a.tar.gz" gives "gz"; "name." and "a.b-c" give "".
		String expression = "\\.([a-zA-Z0-9]+)$";
		Matcher matcher = Pattern.compile(expression).matcher(
				localFile.getName());

		if (matcher.find()) {
			return matcher.group(1);
		}
		return "";
	}

	/**
	 *
	 * 移动文件到指定目录
	 * @param srcRootStr  源文件路径：/sdcard/A
	 * @param destDirStr  目标文件夹：/sdcard/Public
	 * @param fileName	  文件名：文件名
	 * @return
	 */
	public static boolean moveFile(String srcRootStr, String destDirStr, String fileName) {
		File SRCRootDir = new File( srcRootStr );
		if( ! SRCRootDir.exists() ) {
			return false;
		}
		File destDir = new File( destDirStr );
		if( ! destDir.exists() ) {
			destDir.mkdirs();
		}
		try {
			InputStream IStream = new FileInputStream( SRCRootDir );
			OutputStream OStream = null;
			try {
				OStream = new FileOutputStream( new File( destDir, fileName ) );
				byte[ ] buffer = new byte[ 1024 ];
				int length;
				while ( ( length = IStream.read( buffer ) ) != -1 ) {
					OStream.write( buffer, 0, length );
					OStream.flush();
				}
			} finally {
				try {
					if ( OStream != null ) {
						OStream.close( );
					}
				} finally {
					IStream.close();
				}
			}
			// The source is deleted only after the copy loop completes. An IOException returns
			// false and leaves the source in place. A failed delete still returns true.
			SRCRootDir.delete( );
		} catch ( IOException e ) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

}
