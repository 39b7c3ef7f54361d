package com.mivabex.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.annots.AnnotIconProvider;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.AssetFileChecker;
import com.mivabex.sdk.utils.AssetsUtils;

import java.io.File;
import java.util.Vector;

/**
 *
 * <b>Library</b> class provides some functions to set library customized for application.
 */
public class Library {
	public static String LOG_TAG;
	
	static {
		/*
		 * Load library "rdk".
		 */
        System.loadLibrary("rdk");
        // Loading "rdk" here means it runs the first time this class is touched, before any method
        // below can reach CommonJNI. LOG_TAG is assigned after the load.
        LOG_TAG = "Library";
    }
	
	/**
	 * Set a instance listening to library notification.
	 *
	 * @param notifier Required, the instance listening to library notification.
	 * @return <b>true</b> indicates success, <b>false</b> indicates false.
	 */
	public static boolean setNotifier(Notifier notifier) throws OFDException {
		// A null notifier is rejected with e_errParameter before any native call is made.
		if (notifier == null) {
			throw new OFDException(OFDException.e_errParameter);
		}
		return CommonJNI.Library_setNotifier(notifier);
	}
	
	/**
	 * Get the version of library.
	 * 
	 * @return The version string.
	 */
	public static String getVersion() throws OFDException {
		return CommonJNI.Library_getVersion();
	}
	
	/**
	 * Get the width of a line of text.
	 * 
	 * @param text Required, The special text string.
	 * @param fontName Required, The font name.
	 * @param fontSize Required, The font size.
	 * @return The width of the line spread by the specified fontName and text.
	 */
	public static float getLineWidth(String text, String fontName, float fontSize) {
		return CommonJNI.Library_getLineWidth(fontName, text, fontSize);
	}
	
	/**
	 * Whether support font.
	 * 
	 * @param fontPath Required, The special font path.
	 * @param text Required, The special text string.
	 * @return True if support, otherwise false.
	 */
	public static boolean isSupportFont(String fontPath, String text) throws OFDException {
		return CommonJNI.Font_HasCharcode(fontPath, text);
	}

	/**
	 * Whether support font.
	 *
	 * @param path Required, The special font file path.
	 * @param text Required, The special text string.
	 * @return True if support, otherwise false.
	 */
	public static boolean isSupportFontByFile(String path, String text) throws OFDException {
		return CommonJNI.Font_HasCharcode2(path, text);
	}
	
	/**
	 * Add external font library to parse embedded font of a PDF document.<br/>
	 * Please use this method when you detect embedded font which is not included in SDK.<br/>
	 * <b>Note: </b> this will add external font directory to whole fonts. 
	 * @param context Context.
	 * @param fontPath Required, The font directory path.
	 * @param needDefaultFontLib If need to add default font library. True if need to add, otherwise, don't.Default font assets directory name is "fonts/extfonts".
	 * @return The names of the added font files, or null if the path is not an existing directory.
	 */
	public static Vector<String> addExtFont(Context context,
                                            String fontPath,
                                            boolean needDefaultFontLib) throws OFDException {
		// The vector collects bare file names, not full paths. An existing directory with no
		// matching fonts yields an empty vector, not null.
		Vector<String> vector=new Vector<String>();
		File file=new File(fontPath);
		// A missing path or a plain file returns null and does not throw. Only a directory is
		// accepted.
		if (!file.exists()) {
			LogUtil.e(LOG_TAG, "扩展字体库不存在！！！fontPath=" + fontPath);
			return null;
		}
		if (file.isFile()) {
			LogUtil.e(LOG_TAG, "扩展字体库路径需要文件夹路径，字体库放在文件夹内。"
					+ "fontPath=" + fontPath);
			return null;
		}

		LogUtil.d(LOG_TAG, "fontPath=="+fontPath);
		LogUtil.d(LOG_TAG, "needDefaultFontLib=="+needDefaultFontLib);
		// The bundled asset fonts are copied into fontPath before the directory is listed. That
		// way they are registered in this same call.
		if (needDefaultFontLib) {
			//将assets下的字体库复制到本地
			AssetsUtils.copyFilesFromAssets(context,"fonts/extfonts",fontPath,false);
		}
		// Only the top level of fontPath is scanned. Subdirectories are skipped, not searched.
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				continue;
			}
			String path=files[i].toString();
			String dfile=files[i].getName();
			// The extension check ignores case and surrounding spaces, so "A.TTF" is registered
			// just like "a.ttf".
			if (path.trim().toLowerCase().endsWith(".ttc") || path.trim().toLowerCase().endsWith(".ttf")
					|| path.trim().toLowerCase().endsWith(".otf")) {
				int retCode = CommonJNI.Library_addExtFont(path);
				// The first native failure throws with its code. Fonts registered before it stay
				// added, but the names gathered so far are never returned.
				if (retCode != OFDException.e_errSuccess) {
					throw new OFDException(retCode);
				}
				vector.add(dfile);
			}
		}
		return vector;
	}
	
	/**
	 * Set feature for library.
	 * 
	 * @param type Required, the specified feature to set, {@link LibFeature}.
	 */
	public static void setFeature(LibFeature type) {
		CommonJNI.Library_setFeature(type);
	}
	
	/**
	 * Set the action handler of the library.
	 * 
	 * @param handler Required, instance of customized ActionHandler.
	 * @return return true if successful else false.
	 */
	public static boolean setActionHandler(ActionHandler handler) throws OFDException {
		// As in setNotifier, null is rejected before the native call.
		if (handler == null) {
			throw new OFDException(OFDException.e_errParameter);
		}
		return CommonJNI.Library_setActionHandler(handler);
	}
	
	/**
	 * Set the provider of custom annotation icons.
	 * 
	 * @param provider Required, instance of AnnotIconProvider.
	 * @return return true if successful else false.
	 */
	public static boolean setAnnotIconProvider(AnnotIconProvider provider) throws OFDException {
		return CommonJNI.Library_setAnnotIconProvider(provider);
	}
	
	/**
	 * Initialize library, this method should be called before using other functions of library.
	 *
	 * @param context Required, context object.
	 * @param sn      Required, the license id.
	 * @param key	  Required, the key.
	 *
	 * @see #setDefaultFontAndSvg(Context, String)
	 */
	public static void init(Context context,String sn, String key) throws OFDException {
		LogUtil.d(LOG_TAG, "init(Context context, String sn, String key) is called!");
		// Passing a null font file makes setDefaultFontAndSvg fall back to the bundled default
		// font.
		init(context,sn, key,null);
	}

	/**
	 * Initialize library, this method should be called before using other functions of library.
	 *
	 * @param sn              Required, the license id.
	 * @throws OFDException Exception if initialization failed.
	 */
	public static void init(String sn) throws OFDException {
		LogUtil.d(LOG_TAG, "init(Context context, String sn, String key) is called!");
		int retCode = CommonJNI.Library_init(sn, "");
		LogUtil.i("tag",retCode+"ret");
		// Any nonzero native result is thrown as an OFDException carrying that same code.
		if (retCode != OFDException.e_errSuccess) {
			throw new OFDException(retCode);
		}
	}

	/**
	 * Initialize library, this method should be called before using other functions of library.
	 *
	 * @param context         	Required, context object.
	 * @param sn              	Required, the license id.
	 * @param key               Required, the key.
	 * @param defaultFontFinalFile Default final font file.
	 *                              If null,will use the NotoSansSC-Regular.otf file from asset folder: /assets/fonts/defaultfonts
	 *
	 * @see #setDefaultFontAndSvg(Context, String)
	 */
	public static void init(Context context,
							String sn,
							String key,
							String defaultFontFinalFile) throws OFDException {
		LogUtil.d(LOG_TAG, "init(Context context, String sn, String key,String defaultFontFinalFile) is called!");
		// Native initialization comes first. If it throws, no default font or icon path is set.
		init(sn);
		LogUtil.d(LOG_TAG,"finalFontFile="+defaultFontFinalFile);
		setDefaultFontAndSvg(context,defaultFontFinalFile);
	}
	
	/**
	 * Check license.
	 * 
	 * @param context Context.
	 * @param sn Required, serial number.
	 * @param callback Required, notifies asynchronous result.
	 */
	public static void checkLicense(final Context context,
									String sn,
									final LicenseManager.Callback callback) {
		// This overload passes ip as null and port as 0. Through the overload below it also uses
		// the non-HTTP variant.
		checkLicense(context, sn, null, 0, callback);
	}
	
	/**
	 * Check license.
	 * 
	 * @param context Context.
	 * @param sn Required, serial number.
	 * @param ip the license server address's ip.
	 * @param port the license server address's port.
	 * @param callback Required, notifies asynchronous result.
	 */
	public static void checkLicense(final Context context,
									String sn,
									String ip,
									int port, 
									final LicenseManager.Callback callback) {
		LogUtil.d(LOG_TAG,"checkLicense(Context context, String sn, String ip, int port,LicenseManager.Callback callback) is called!");
		// Each call creates its own LicenseManager. The outcome is reported only through callback,
		// not by a return value.
		new LicenseManager().getLicense(context, sn, ip, port, false, callback);
	}
	
	/**
	 * Check license.
	 * 
	 * @param context Context.
	 * @param sn Required, serial number.
	 * @param ip the license server address's ip.
	 * @param port the license server address's port.
	 * @param isHttpProtocol whether is http protocol.
	 * @param callback Required, notifies asynchronous result.
	 */
	public static void checkLicense(final Context context,
									String sn,
									String ip,
									int port,
									boolean isHttpProtocol,
									final LicenseManager.Callback callback) {
		LogUtil.d(LOG_TAG,"checkLicense(Context context,String sn, String ip, int port , boolean isHttpProtocol,LicenseManager.Callback callback) is called!");
		new LicenseManager().getLicense(context, sn, ip, port, isHttpProtocol, callback);
	}
	
	/**
	 * Get the right of specified type of module.
	 * 
	 * @param type the module type.
	 * @return the right of the module.
	 */
	public static int getModuleRight(int type) throws OFDException {
		return CommonJNI.Library_getModuleRight(type);
	}

    /**
     * Check the reader.
     *
     * @return check result.
     * @throws OFDException with {@link OFDException#e_errInvalidLicense} if the check fails with an exception.
     */
    public static int checkReader() throws OFDException {
        try {
            return CommonJNI.Library_checkReader();
        } catch (Exception e) {
            // Any exception from the native check becomes e_errInvalidLicense. The original cause
            // is not kept.
            throw new OFDException(OFDException.e_errInvalidLicense);
        }
    }
	
	/**
	 * Release resources used by library.
	 */
	public static void release() throws OFDException {
		CommonJNI.Library_release();
	}
	
	/**
	 * Reinitialize the library.
	 */
	public static void reinit() throws OFDException {
		int retCode = CommonJNI.Library_reinit();
		// A nonzero return code is thrown as-is, just as in init(String).
		if (retCode != OFDException.e_errSuccess) {
			throw new OFDException(retCode);
		}
	}
	
	public static boolean registerDefaultSignatureHandler() throws OFDException {
		return CommonJNI.Library_registerDefaultSignatureHandler();
	}
	
	/**
	 * Get default final font file path from assets. If final font file
	 * is not existed or differs from the asset, will copy to custom storage
	 * firstly and return the final local font file path.
	 *
	 * @param context Required.
	 * @return The default final font file path.
	 */
	public static String getDefaultFontFinalFile(Context context){
		LogUtil.d(LOG_TAG, "getDefaultFontFinalFile(Context context) is called!");
		long lStart;
		File finalPath = AppStorageManager.getDefaultFontFinalPath(context);
		// The file name is fixed, so the same path is returned whichever branch below runs.
		File finalFile = new File(finalPath.getAbsolutePath() + "/NotoSansSC-Regular.otf");
		/**
		 * There is no default final font file, make copy.
		 */
		if(!finalFile.exists()){
			AssetsUtils.copyFilesFromAssets(context,"fonts/defaultfonts/NotoSansSC-Regular.otf",finalFile.getAbsolutePath());
		}
		else {
			lStart = System.currentTimeMillis();
			// An existing file is compared with the asset on every call. A stale or differing copy
			// is then replaced. The comparison time is logged because it runs at every
			// initialization.
			boolean isSameFile = AssetFileChecker.isSameAsAsset(context,"fonts/defaultfonts/NotoSansSC-Regular.otf", finalFile);
			LogUtil.d(LOG_TAG, "isSameFile 耗时="+(System.currentTimeMillis() - lStart));
			LogUtil.d(LOG_TAG, "isSameFile ="+ isSameFile);
			if (!isSameFile){
				lStart = System.currentTimeMillis();
				AssetsUtils.copyFilesFromAssets(context,"fonts/defaultfonts/NotoSansSC-Regular.otf",finalFile.getAbsolutePath());
				LogUtil.d(LOG_TAG, "复制字体资源 耗时="+(System.currentTimeMillis() - lStart));
			}
		}
		return finalFile.getAbsolutePath();
	}
	
	/**
	 * Use this method to set the path of default final font file,svg file.
	 *
	 * @param context   Required,context object.
	 * @param finalFile Default final font file.
	 * 		           If null,will use the NotoSansSC-Regular.otf file from
	 * 		           asset folder default path.formula:default path+NotoSansSC-Regular.otf
	 * 	  				get default path,{@link AppStorageManager#getDefaultFontFinalPath(Context)}
	 */
	public static void setDefaultFontAndSvg(Context context,String finalFile) throws OFDException {
		// Both null and "" select the bundled default. A path that is given must name an existing
		// file that is not a directory, otherwise e_errParameter is thrown.
		if (TextUtils.isEmpty(finalFile)){
			finalFile = getDefaultFontFinalFile(context);
		}else{
			File file = new File(finalFile);
			if (!file.exists() || file.isDirectory()){
				throw new OFDException(OFDException.e_errParameter);
			}
		}
		// The font is registered before the icon path is set. A parameter error above leaves both
		// unset.
		CommonJNI.Library_addDefaultFinalFont(finalFile);
		String path = AppStorageManager.getIconPath(context).getAbsolutePath();
		LogUtil.d("Library","path=="+path);
		CommonJNI.Library_setIconPath(path);
	}
	
}
