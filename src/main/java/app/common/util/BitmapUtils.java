/*
 * Bitmap helpers that save images as PNG or JPEG, rotate them, and shrink their JPEG size in
 * steps. They also rewrite photos whose EXIF orientation tag marks them as rotated.
 * fixImageOrientation chains the others: it decodes each file, turns it with rotateBitmap, and
 * writes it through saveBitmap into the pictures folder from StoragePaths. I/O errors are printed
 * and swallowed, so callers see failure only as a missing file or a path absent from the result
 * list.
 */
package app.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {

	/**
	 * 保存bitmap，扩展名为png时保存为png格式，其他保存为jpg格式
	 * 
	 * @param bmp
	 *            图片
	 * @param filePathName
	 *            图片路径
	 */
	public static void saveBitmap(Bitmap bmp, String filePathName) {
		// An existing file is deleted; otherwise parent folders and an empty file are made first.
		// Either way, the FileOutputStream below creates or truncates it.
		File file = new File(filePathName);
		if (file.exists()) {
			file.delete();
		} else {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Only ".png" or ".PNG" selects PNG, so ".Png" or no extension saves as JPEG. The
			// lossless PNG encoder ignores quality 100.
			if (filePathName.endsWith(".png")
					|| filePathName.endsWith(".PNG")) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 保存bitmap为jpg
	 * 
	 * @param bmp
	 *            图片
	 * @param filePathName
	 *            图片路径
	 */
	public static void saveBitmapAsJpeg(Bitmap bmp, String filePathName,
										int quality) {
		// Unlike saveBitmap, this makes no folders, so a missing parent folder ends in a printed
		// FileNotFoundException and no file. quality goes straight to Bitmap.compress, which
		// expects 0 to 100.
		File file = new File(filePathName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 对图片进行旋转
	 * @param degrees
	 * @param srcBitmap
	 * @return
	 */
	public static Bitmap rotateBitmap(int degrees, Bitmap srcBitmap) {
		// Whenever a new bitmap comes back, the source is recycled, so callers must use only the
		// returned bitmap afterwards. On OutOfMemoryError the unrotated source is returned and
		// stays usable. createBitmap may return the source itself for an identity matrix such as 0
		// degrees, and the != check leaves that bitmap unrecycled.
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotatedBitmap = null;
		try {
			rotatedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
					srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {

		}
		if (rotatedBitmap == null) {
			rotatedBitmap = srcBitmap;
		}
		if (srcBitmap != rotatedBitmap)
		{
			srcBitmap.recycle();
		}
		return rotatedBitmap;
	}

	/**
	 * 按质量压缩，其实我还建议你把图片先压缩到你想要的大小从新生成bitmap后在调用一下这个方法，再一次进行质量压缩，压缩的更小
	 *
	 * @param image
	 * @return 压缩后的图片
	 */
	public static Bitmap compressToMaxKb(Bitmap image, int maxsize) {
		// Re-encodes as JPEG until the size in whole kilobytes, rounded down, is at most maxsize,
		// so maxsize 1 accepts up to 2047 bytes. Quality drops by 10 each pass. After quality 0 is
		// tried, options becomes -10 and the loop stops even if the data is still too large. The
		// decoded result keeps the pixel size, and a null image gives null.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap bitmap = null;
		if (image != null) {
			int options = 100; //如果不需要压缩，则设为100

			image.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩方法
			while (baos.toByteArray().length / 1024 > maxsize && options >= 0) {
				// 循环判断如果压缩后图片是否大于目标大小,如果大于则继续压缩
				baos.reset(); // 重置baos即让下一次的写入覆盖之前的内容

				image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				options = options - 10;// 每次都减少10
			}
			// 把压缩后的数据baos存放到ByteArrayInputStream中
			bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos
					.toByteArray()));
		}
		return bitmap;
	}

	/*********************** 照相 ************************************/

	/**
	 * 修复图片旋转问题并保存新的图片
	 * @param isReplace  true为替换列表中的值
	 * @return 返回旋转后的图片路径
	 */
	public static List<String> fixImageOrientation(Context context, List<String> picPathList, boolean isReplace) {
		List<String> resultList = new ArrayList<>();
		for (int i = 0; i < picPathList.size(); i++) {
			try {
				String filePath = picPathList.get(i);
				ExifInterface exifInterface = new ExifInterface(filePath);
				int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				int degrees = 0;
				// Only the 90, 180 and 270 rotation tags are handled. Files with other tags, files
				// that cannot be decoded, and files that throw IOException, are left out of the result. The result holds only
				// the newly written paths. With isReplace, picPathList is also changed in place.
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_180 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {  //只处理旋转后的图片，其他图片不处理
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							degrees = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							degrees = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							degrees = 270;
							break;
						default:
							break;
					}

					Bitmap srcBitmap = BitmapFactory.decodeFile(filePath);
					if (srcBitmap == null) {
						continue;
					}
					Bitmap loacalBitmap = rotateBitmap(degrees, srcBitmap);
					//这里重新定义文件名
					int dotIndex = filePath.lastIndexOf('.');
					// Keeps the source extension, dot included, so saveBitmap writes PNG only for
					// ".png" or ".PNG" inputs. A path with no dot gets no extension and is saved
					// as JPEG.
					String newFilePath = StoragePaths.getPicturesDir(context).getAbsolutePath() + "/Img_" + System.currentTimeMillis() + (dotIndex >= 0 ? filePath.substring(dotIndex) : "");
					saveBitmap(loacalBitmap, newFilePath);  //保存新图片
					// Changes the caller's list with set, so that list must support set.
					if (isReplace) {
						picPathList.set(i, newFilePath); //修改原数组中的值
					}
					resultList.add(newFilePath); //添加新路径
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resultList;

	}


}
