/*
 * Relative endpoint paths under /archives, kept as public static non-final strings alongside
 * whatever ApiUrls provides.
 */
package com.zaltero.mobile.ofd.lite.module.doc.business.fileSafeDistribute;

import app.docfile.localstore.ApiUrls;

public class FileSafeDistributeAPI extends ApiUrls {

    public static String autoToMe = "/archives/dm/api/autoToMe";
    public static String oauth = "/archives/oauth/token";
    public static String setReadRecord = "/archives/dm/api/right/setReadRecord";

}
