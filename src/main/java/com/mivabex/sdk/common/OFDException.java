package com.mivabex.sdk.common;

import com.mivabex.sdk.LicenseManager;
import com.mivabex.sdk.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Provides library error information.
 * <br/>To get the error information when catching the Exception, use {@link Exception#getMessage() Exception.getMessage()}.
 */
public class OFDException extends Exception {

	public static final long serialVersionUID = 1L;

	public static final String LICENSE_FLAG = "License";

	/**
	 * Error code. Success.
	 */
	public static final int e_errSuccess                                        	= 0;
	/**
	 * Error code. File error.
	 * <br/>Open file failed.
	 */
	public static final int e_errFile                                           	= 1;
	/**
	 * Error code. Format error.
	 * <br/>Not a PDF or corrupted.
	 */
	public static final int e_errFormat                                         	= 2;
	/**
	 * Error code. Password error.
	 */
	public static final int e_errPassword                                       	= 3;
	/**
	 * Error code. Handler error.
	 */
	public static final int e_errHandler                                        	= 4;
	/**
	 * Error code. Certificate error.
	 */
	public static final int e_errCertificate                                    	= 5;
	/**
	 * Error code. Unknown error.
	 */
	public static final int e_errUnknown                                        	= 6;
	/**
	 * Error code. Invalid license.
	 */
	public static final int e_errInvalidLicense                                 	= 7;
	/**
	 * Error code. Parameter error.
	 * <br/>Input parameters are invalid.
	 */
	public static final int e_errParameter                                      	= 8;
	/**
	 * Error code. Unsupported error.
	 */
	public static final int e_errUnSupported                                    	= 9;
	/**
	 * Error code. Out of memory error.
	 */
	public static final int e_errOutOfMemory                                    	= 10;
	/**
	 * Error code. Security handler error.
	 */
	public static final int e_errSecurityHandler                                	= 11;
	/**
	 * Error code. Not parsed error.
	 */
	public static final int e_errNotParsed                                      	= 12;
	/**
	 * Error code. Network error.
	 */
	public static final int e_errNetwork                                        	= 13;
	/**
	 * Error code. License exceeded error.
	 * <br/>It occurs when exceeds the number of authorized devices.
	 */
	public static final int e_errLicenseExceed                                  	= 14;
	/**
	 * Error code. License expired error.
	 */
	public static final int e_errLicenseExpired                                 	= 15;
	/**
	 * Error code. Device hardware changed after authorization.
	 */
	public static final int e_errDeviceChanged 										= 16;
	/**
	 * Error code. License version error.
	 * <br/>It occurs when the license version is lower than the SDK version.
	 */
	public static final int e_errLicenseVersion										= 17;
	/**
	 * Error code. Password is null.
	 * <br/>The file is encrypted and a password is needed.
	 */
	public static final int e_errPasswordIsNull 									= 18;
	/**
	 * Error code. License need check.
	 */
	public static final int e_errLicenseNeedCheck 									= 19;


	/**
	 * This is the base for the license codes below, each being the base plus an offset, e.g.
	 * OFD_LICENSE_SERIAL = 11003. These values are far beyond the ERROR_MESSAGES indices, so
	 * getErrorMessage answers "unknown error." for them. Map them through getOfdErrorByGsdkError
	 * first.
	 */
	public static final int LICENSE_ERROR 											= 11000;
	/**
	 * Error code. License directory does not exist.
	 */
	public static final int OFD_LICENSE_DIR 										= LICENSE_ERROR + 1;
	/**
	 * Error code. Permission denied and unable to write the license directory.
	 */
	public static final int OFD_LICENSE_WRITE										= LICENSE_ERROR + 2;
	/**
	 * Error code. License serial number error.
	 */
	public static final int OFD_LICENSE_SERIAL 										= LICENSE_ERROR + 3;
	/**
	 * Error code. Connect to server failed.
	 */
	public static final int OFD_LICENSE_NET 										= LICENSE_ERROR + 4;
	/**
	 * Error code. Serial number expired.
	 */
	public static final int OFD_LICENSE_SERIALEXPIRED 								= LICENSE_ERROR + 5;
	/**
	 * Error code. Serial number exceeded.
	 */
	public static final int OFD_LICENSE_EXCEED 										= LICENSE_ERROR + 6;
	/**
	 * Error code. License file expired error.
	 */
	public static final int OFD_LICENSE_FILE_EXPIRED 								= LICENSE_ERROR + 7;
	/**
	 * Error code. License file check error.
	 */
	public static final int OFD_LICENSE_FILE_CHECK 									= LICENSE_ERROR + 8;
	/**
	 * Error code. Hardware has been changed.
	 */
	public static final int OFD_LICENSE_FILE_HARDWARE 								= LICENSE_ERROR + 9;
	/**
	 * Error code. License version error.
	 */
	public static final int OFD_LICENSE_FILE_VERSION 								= LICENSE_ERROR + 10;
	/**
	 * Error code. License file parse error.
	 */
	public static final int OFD_LICENSE_FILE_PARSE 									= LICENSE_ERROR + 11;
	/** 
	 * Error code. License file restriction error.
	 */
	public static final int OFD_LICENSE_FILE_RESTRICTION 							= LICENSE_ERROR + 12;
	/** 
	 * Error code. Connect to server failed when getting the encrypt key.
	 */
	public static final int OFD_LICENSE_GETENCRYPTKEY 								= LICENSE_ERROR + 13;
	/** 
	 * Error code. Failed to send data to license server.
	 */
	public static final int OFD_LICENSE_POSTDATA 									= LICENSE_ERROR + 14;
	/** 
	 * Error code. Unable to parse the returned data from server.
	 */
	public static final int OFD_LICENSE_PARSEXML 									= LICENSE_ERROR + 15;
	/** 
	 * Error code. Failed to get the code from the data returned by the server.
	 */
	public static final int OFD_LICENSE_SERVER_XML_GETCODE 							= LICENSE_ERROR + 16;
	/** 
	 * Error code. Not activated within the expire date.
	 */
	public static final int OFD_LICENSE_EXPIREDATE_STATUS 							= LICENSE_ERROR + 17;
	/** 
	 * Error code. Incorrect product information in serial number.
	 */
	public static final int OFD_LICENSE_SERIAL_PRODUCT 								= LICENSE_ERROR + 31;
	/** 
	 * Error code. Incorrect major version of product in serial number.
	 */
	public static final int OFD_LICENSE_SERIAL_MAJOR 								= LICENSE_ERROR + 32;
	/** 
	 * Error code. Incorrect CPU architecture in serial number.
	 */
	public static final int OFD_LICENSE_SERIAL_CPU 									= LICENSE_ERROR + 33;
	/** 
	 * Error code. FXKP authorization server error.
	 */
	public static final int OFD_LICENSE_SERIAL_SERVER 								= LICENSE_ERROR + 34;
	/** 
	 * Error code. Incorrect length of serial number.
	 */
	public static final int OFD_LICENSE_SERIAL_LENGTH 								= LICENSE_ERROR + 35;
	/** 
	 * Error code. Incorrect split symbol of serial number.
	 */
	public static final int OFD_LICENSE_SERIAL_SPLIT 								= LICENSE_ERROR + 36;
	/** 
	 * Error code. Incorrect first number of serial number.
	 */
	public static final int OFD_LICENSE_SERIAL_NUM0 								= LICENSE_ERROR + 37;
	/** 
	 * Error code. Incorrect date in serial number.
	 */
	public static final int OFD_LICENSE_SERIAL_DATE 								= LICENSE_ERROR + 38;
	/** 
	 * Error code. Incorrect month in serial number.
	 */
	public static final int OFD_LICENSE_SERIAL_MONTH 								= LICENSE_ERROR + 39;
	/** 
	 * Error code. Incorrect hash in serial number.
	 */
	public static final int OFD_LICENSE_SERIAL_HASH 								= LICENSE_ERROR + 40;
	/** 
	 * Error code. Failed to get POST data.
	 */
	public static final int OFD_LICENSE_SERIAL_GETPOSTDATA 							= LICENSE_ERROR + 41;
    /**
     * These are aliases. GSDK_OK shares the value 0 with e_errSuccess, and EXPIRED and EXCEED
     * reuse 11007 and 11006.
     */
    public static final int OFD_LICENSE_GSDK_OK                                     = 0;
    public static final int OFD_LICENSE_GSDK_EXPIRED                                = OFD_LICENSE_FILE_EXPIRED;
    public static final int OFD_LICENSE_GSDK_EXCEED                                 = OFD_LICENSE_EXCEED;


    /**
     * This holds an index into ERROR_MESSAGES, and getMessage reads it directly.
     */
    public int lastError = 0;

	/**
	 * The order of this list is the code. Entries 0-19 are SDK_ERROR_MESSAGES and 20-49 are
	 * LICENSE_MESSAGES. After them come the LicenseManager annotation messages, four fixed lines,
	 * the LicenseManager function messages and seven fixed lines. Codes from getErrCodeByMessage
	 * are positions here, so inserting an entry shifts every later code.
	 */
	public static ArrayList<String> ERROR_MESSAGES     = new ArrayList<String>();
	public static ArrayList<Integer> ERROR_CODES       = new ArrayList<Integer>();

    /**
     * This runs parallel to LICENSE_MESSAGES: position i here pairs with LICENSE_MESSAGES[i], and
     * both hold 30 entries. Keep their order and length in step. The codes are held as strings so
     * that indexOf can match String.valueOf(errCode).
     */
    public static final List<String> GSDK_ERROR_CODES =
            Collections.unmodifiableList(Arrays.asList(
                    String.valueOf(OFD_LICENSE_GSDK_OK),
                    String.valueOf(LICENSE_ERROR),
                    String.valueOf(OFD_LICENSE_DIR),
                    String.valueOf(OFD_LICENSE_WRITE),
                    String.valueOf(OFD_LICENSE_SERIAL),
                    String.valueOf(OFD_LICENSE_NET),
                    String.valueOf(OFD_LICENSE_SERIALEXPIRED),
                    String.valueOf(OFD_LICENSE_GSDK_EXCEED),
                    String.valueOf(OFD_LICENSE_GSDK_EXPIRED),
                    String.valueOf(OFD_LICENSE_FILE_CHECK),
                    String.valueOf(OFD_LICENSE_FILE_HARDWARE),
                    String.valueOf(OFD_LICENSE_FILE_VERSION),
                    String.valueOf(OFD_LICENSE_FILE_PARSE),
                    String.valueOf(OFD_LICENSE_FILE_RESTRICTION),
                    String.valueOf(OFD_LICENSE_GETENCRYPTKEY),
                    String.valueOf(OFD_LICENSE_POSTDATA),
                    String.valueOf(OFD_LICENSE_PARSEXML),
                    String.valueOf(OFD_LICENSE_SERVER_XML_GETCODE),
                    String.valueOf(OFD_LICENSE_EXPIREDATE_STATUS),
                    String.valueOf(OFD_LICENSE_SERIAL_PRODUCT),
                    String.valueOf(OFD_LICENSE_SERIAL_MAJOR),
                    String.valueOf(OFD_LICENSE_SERIAL_CPU),
                    String.valueOf(OFD_LICENSE_SERIAL_SERVER),
                    String.valueOf(OFD_LICENSE_SERIAL_LENGTH),
                    String.valueOf(OFD_LICENSE_SERIAL_SPLIT),
                    String.valueOf(OFD_LICENSE_SERIAL_NUM0),
                    String.valueOf(OFD_LICENSE_SERIAL_DATE),
                    String.valueOf(OFD_LICENSE_SERIAL_MONTH),
                    String.valueOf(OFD_LICENSE_SERIAL_HASH),
                    String.valueOf(OFD_LICENSE_SERIAL_GETPOSTDATA)));


    /**
     * Each position equals the value of its e_err constant, 0 to 19. This lets those codes index
     * ERROR_MESSAGES directly.
     */
    public static final String[] SDK_ERROR_MESSAGES = new String[]{
                "No error.",//0
                "File error: not found or could not be opened.",//1
                "Format error: not a PDF or corrupted.",//2
                "Invalid password. Please input again.",//3
                "Handler error.",//4
                "This document is encrypted by digital certificate and current user doesn't have correct certificate.",//5
                "Unknown error.",//6
                "Invalid license.",//7
                "Invalid input parameters.",//8
                "Some types are unsupported.",//9
                "Out of memory error.",//10
                "Security handler error: PDF document is encrypted by some unsupported security handler.",//11
                "Not parsed error: content has not been parsed yet. Usually, this represents PDF page has not been parsed yet.",//12
                "Network error: failed to access license server.",//13
                "License error: exceeded number of authorized devices.",//14
                "License error: license has expired.",//15
                "License error: device hardware changed after authorization.",//16
                "License error: lincense version is lower than SDK version.",//17
                "Encrypted file, please enter password",//18
                "License error: please check license firstly"//19
            };

    /**
     * Each entry is paired by position with GSDK_ERROR_CODES. getErrCodeByMessage finds an entry
     * by its text, so each entry must not be a suffix of any earlier message in ERROR_MESSAGES.
     */
    public static final String[] LICENSE_MESSAGES = new String[]{
					"License succ",//0
                    "License error",//1
                    "License:11001license directory not exist",//2
                    "License:11002:don't have permission to write license directory",//3
                    "License:11003:serial number error",//4
                    "License:11004:connect to server failed",//5
                    "License:11005:serial number expired",//6
                    "License:11006:serial number exceed",//7
                    "License:11007:license file expired",//8
                    "License:11008:license file check error",//9
                    "License:11009:hardware has been changed",//10
                    "License:11010:license version error",//11
                    "License:11011:license file parse error",//12
                    "License:11012:license file restriction error",//13
                    "License:11013:connect to server failed to get encrypt key",//14
                    "License:11014:connect to server failed to post data",//15
                    "License:11015:parsing data failed that received from the server",//16
                    "License:11016:xml that received from the server，get code error",//17
                    "License:11017" + "not activated within the expire date",//18
                    "License:11031" + ":the product inOrmation in the serial number is incorrect",//19
                    "License:11032:the major version number in the serial number is incorrect",//20
                    "License:11033:the cpu architecture in the serial number is incorrect",//21
                    "License:11034:fxkp authorization server return error",//22
                    "License:11035:serial number's length error",//23
                    "License:11036:serial number's split symbol error",//24
                    "License:11037:serial number's first number error",//25
                    "License:11038:serial number's date error",//26
                    "License:11039:serial number's month error",//27
                    "License:11040:serial number's hash error",//28
                    "License:11041:get xml post data error"};//29

    static {
        // This runs once at class initialization. Reading LicenseManager's arrays below also
        // initializes LicenseManager at that point.
        for (int i = 0; i < SDK_ERROR_MESSAGES.length; i++) {
            ERROR_MESSAGES.add(SDK_ERROR_MESSAGES[i]);
        }

        for (int i = 0; i < LICENSE_MESSAGES.length; i++) {
            ERROR_MESSAGES.add(LICENSE_MESSAGES[i]);
        }

        // Every index from 50 on depends on the lengths of the two LicenseManager arrays.
        for (int i = 0; i < LicenseManager.LICENSE_ANNOTATIONS_MESSAGES.length; i++) {
            ERROR_MESSAGES.add(LicenseManager.LICENSE_ANNOTATIONS_MESSAGES[i]);
        }

        ERROR_MESSAGES.add("License error：no active annotation annotation_replace_text");
        ERROR_MESSAGES.add("License error：no active annotation annotation_arrow");
        ERROR_MESSAGES.add("License error：no active annotation annotation_eraser");
        ERROR_MESSAGES.add("License error：no active annotation annotation_psink");

        for (int i = 0; i < LicenseManager.LICENSE_FUNCTIONS_MESSAGES.length; i++) {
            ERROR_MESSAGES.add(LicenseManager.LICENSE_FUNCTIONS_MESSAGES[i]);
        }

        ERROR_MESSAGES.add("License error: failed to obtain device unique code.");
        ERROR_MESSAGES.add("License error: No offline license file detected.");
        ERROR_MESSAGES.add("License error: No distribute Model license file.");
        ERROR_MESSAGES.add("License error: Activation time exceeded.");
        ERROR_MESSAGES.add("License error: Activation status error.");
        ERROR_MESSAGES.add("License error: Unknown License type error.");
        ERROR_MESSAGES.add("License error: port format error. right format is : [1,65535] ");
    }

    /**
     * No message is passed to super. getMessage resolves the text from lastError instead.
     */
    public OFDException(int error) {
        super();
        this.lastError = error;
    }

   
	/**
	 * Get the error message.
	 * 
	 * @param errCode Error code, {@link OFDException#e_errSuccess }.
	 * @return The corresponding error message.
	 */
	public static String getErrorMessage(int errCode) {
		// Negative codes and codes past the end, such as 11003, give "unknown error." instead of
		// throwing.
		return errCode >= OFDException.e_errSuccess && errCode <= ERROR_MESSAGES.size() - 1 ? ERROR_MESSAGES.get(errCode) : "unknown error.";
	}

    public static int getErrCodeByMessage(String errMessage) {
        for (int i = 0; i < ERROR_MESSAGES.size(); i++) {
            // This is a suffix match and the first hit wins, so earlier entries take precedence.
            // When nothing matches the result is -1. A null errMessage throws NullPointerException
            // from endsWith.
            if (ERROR_MESSAGES.get(i).endsWith(errMessage)) {
                return i;
            }
        }
        return -1;
    }

    public static int getOfdErrorByGsdkError(int errCode) {
        // Worked example: 11003 is at position 4. That gives "License:11003:serial number error",
        // which sits at ERROR_MESSAGES index 24 (20 SDK entries + 4).
        int keyIndex = GSDK_ERROR_CODES.indexOf(String.valueOf(errCode));
        LogUtil.d("jucf", "keyIndex==" + keyIndex);
        LogUtil.d("OFDException", "gsdkErrorCode====" + errCode);
        // Because both lists have 30 entries, any code that was found passes this check.
        if (keyIndex >= 0 && keyIndex <= LICENSE_MESSAGES.length - 1) {
            String value = LICENSE_MESSAGES[keyIndex];
            LogUtil.d("jucf", "value==" + value);
            return getErrCodeByMessage(value);
        } else {
            // Codes not listed fall back to the first entry ending in "License error", which is
            // index 21. A listed code of 0 maps to index 20 ("License succ"), not to e_errSuccess.
            return getErrCodeByMessage("License error");
        }
    }

    
    /**
	 * Get last error code.
	 * 
	 * @return The last error code. {@link OFDException#e_errSuccess }.
	 */
    public int getLastError(){
        return lastError;
    }

    /**
	 * Get the error message of last function call.
	 * 
	 * @return The Error message.
	 */
    @Override
    public String getMessage(){
    	// Codes outside ERROR_MESSAGES, such as a raw 11003, give "unknown error.".
    	return getErrorMessage(this.lastError);
    }
    
}
