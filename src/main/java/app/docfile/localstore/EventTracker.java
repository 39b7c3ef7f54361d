/*
 * Sends usage analytics through MobclickAgent. Most methods log a fixed event id with no
 * attributes. The rest build "key,value" strings from the constants at the bottom and pass them to
 * reportEventWithParams, which splits each one at its first comma into an attribute map and sends
 * that map under one event id. Login, search and conversion flows reuse one event id across their
 * steps and tell steps or outcomes apart by the attribute keys and values they carry. Page and
 * lifecycle methods forward start/end and resume/pause calls, so callers pair them.
 */
package app.docfile.localstore;

import android.app.Activity;
import android.content.Context;

import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.zaltero.mobile.ofd.lite.module.mine.Bean.AdversingBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * Holds no mutable state, only the string constants below, and every method is static, so callers
 * use it without an instance.
 */
public class EventTracker {

    /**
     * Sends only the fixed event id with no attribute map, so the event is counted but carries no
     * detail; the methods down to trackToOfdClick follow this same pattern, each with its own id
     * string.
     */
    public static void trackMoreOperationClick(Context context) {
        MobclickAgent.onEvent(context, "fileReading_moreOperationClick");
    }

    public static void trackFunctionClick(Context context) {
        MobclickAgent.onEvent(context, "functionClick");
    }

    public static void trackOfd2PdfFunctionClick(Context context) {
        MobclickAgent.onEvent(context, "functionPage_ofd2pdfClick");
    }

    public static void trackImg2PdfFunctionClick(Context context) {
        MobclickAgent.onEvent(context, "functionPage_img2pdfClick");
    }

    public static void trackPdf2OfdFunctionClick(Context context) {
        MobclickAgent.onEvent(context, "functionPage_pdf2ofdClick");
    }

    public static void trackImg2OfdFunctionClick(Context context) {
        MobclickAgent.onEvent(context, "functionPage_img2ofdClick");
    }

    public static void trackWifiTransClick(Context context) {
        MobclickAgent.onEvent(context, "functionPage_Wi_FiTransClick");
    }

    public static void trackCollectionDocumentClick(Context context) {
        MobclickAgent.onEvent(context, "fileReading_collectionDocument");
    }

    public static void trackCancelCollectionClick(Context context) {
        MobclickAgent.onEvent(context, "fileReading_cancleCollectionDocument");
    }

    public static void trackUploadSuccess(Context context) {
        MobclickAgent.onEvent(context, "file_uploadSuccess");
    }

    public static void trackHistoricalVersionClick(Context context) {
        MobclickAgent.onEvent(context, "fileReading_historicalVersionClick");
    }

    public static void trackSynchronizeCloudDoc(Context context) {
        MobclickAgent.onEvent(context, "fileReading_synchronizeCloudDoc");
    }

    public static void trackClearReadingRecords(Context context) {
        MobclickAgent.onEvent(context, "fileReading_clearReadingRecords");
    }

    //myPage

    public static void trackMyPageClick(Context context) {
        // Unlike the rest of this group, this id has no myPage_ prefix, so it is counted apart
        // from the sub-actions that follow it.
        MobclickAgent.onEvent(context, "myPageClick");
    }

    public static void trackLoginClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_loginClick");
    }

    /**
     * Paired with trackCloseBorderTurnPageClick: each direction of the toggle is counted under its
     * own id rather than under one id with an on/off attribute.
     */
    public static void trackOpenBorderTurnPageClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_openClickBorderTurnPage");
    }

    public static void trackCloseBorderTurnPageClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_closeClickBorderTurnPage");
    }

    public static void trackCheckForUpdateClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_checkForUpdateClick");
    }

    public static void trackShareAppClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_shareAppClick");
    }

    public static void trackScoreAppClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_scoreAppClick");
    }

    public static void trackWechatLoginClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_wechatLoginClick");
    }

    public static void trackQqLoginClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_qqLoginClick");
    }

    public static void trackWeiboLoginClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_weiboLoginClick");
    }

    public static void trackDingdingLoginClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_dingdingLoginClick");
    }

    public static void trackAccountLoginClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_accountLoginClick");
    }

    public static void trackLogoutClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_logoutClick");
    }

    public static void trackUpdateClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_updateClick");
    }

    public static void trackCancelUpdateClick(Context context) {
        MobclickAgent.onEvent(context, "myPage_cancleUpdateClick");
    }

    //documentPage
    public static void trackDocumentPageClick(Context context) {
        // Like myPageClick, this page-level id has no prefix, while the group's sub-actions share
        // documentPage_.
        MobclickAgent.onEvent(context, "documentPageClick");
    }

    public static void trackDocumentSmallViewClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_smallViewClick");
    }

    public static void trackDocumentLargeViewClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_largeViewClick");
    }

    public static void trackReorderNameClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_reorder_nameClick");
    }

    public static void trackReorderTimeClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_reorder_timeClick");
    }

    public static void trackReorderSizeClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_reorder_sizeClick");
    }

    public static void trackDocumentSearchClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_searchClick");
    }

    public static void trackCloudFileClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_cloudFileClick");
    }

    public static void trackRemoteFileClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_remoteFileClick");
    }

    public static void trackMoveClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_moveClick");
    }

    public static void trackShareFileClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_shareFileClick");
    }

    public static void trackOperateClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_operateClick");
    }

    public static void trackRenameClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_renameClick");
    }

    public static void trackDeleteClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_deleteClick");
    }

    public static void trackReorderClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_reorderClick");
    }

    public static void trackCopyClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_copyClick");
    }

    public static void trackSecurityDocClick(Context context) {
        MobclickAgent.onEvent(context, "documentPage_securityDocClick");
    }

    /**
     * Show events use the documentPageShow_ prefix rather than documentPage_, so they are counted
     * separately from clicks on the same page.
     */
    public static void trackCloudFilePageShow(Context context) {
        MobclickAgent.onEvent(context, "documentPageShow_cloudFilePage");
    }

    public static void trackSecurityDocPageShow(Context context) {
        MobclickAgent.onEvent(context, "documentPageShow_securityDocPage");
    }



    //homePage
    public static void trackHomePageClick(Context context) {
        // Page-level id for the home group; the ids after it share the homePage_ prefix.
        MobclickAgent.onEvent(context, "homePageClick");
    }

    public static void trackHomeSearchClick(Context context) {
        MobclickAgent.onEvent(context, "homePage_searchClick");
    }

    public static void trackNewFolderClick(Context context) {
        MobclickAgent.onEvent(context, "homePage_newFolderClick");
    }

    public static void trackOpenFileClick(Context context) {
        MobclickAgent.onEvent(context, "homePage_openFileClick");
    }

    public static void trackOpenLocalFolderClick(Context context) {
        MobclickAgent.onEvent(context, "homePage_openLocalFolderClick");
    }

    public static void trackHomeSmallViewClick(Context context) {
        MobclickAgent.onEvent(context, "homePage_smallViewClick");
    }

    public static void trackHomeLargeViewClick(Context context) {
        MobclickAgent.onEvent(context, "homePage_largeViewClick");
    }

    public static void trackHomeLatelyClick(Context context) {
        MobclickAgent.onEvent(context, "homePage_latelyClick");
    }

    public static void trackHomeCollectionClick(Context context) {
        MobclickAgent.onEvent(context, "homePage_collectionClick");
    }

    public static void trackToOfdClick(Context context) {
        MobclickAgent.onEvent(context, "homePage_toOFDClick");
    }

    // generic tracking
    public static void trackEvent(Context context, String key) {
        // Passes key through unchanged as the event id, for events that have no named method here;
        // no attributes are attached.
        MobclickAgent.onEvent(context, key);
    }

    public static void trackPageStart(Class clazz) {
        // Uses the fully qualified class name as the page name, so a start and its end record
        // under the same page only when given the same class.
        MobclickAgent.onPageStart(clazz.getName());
    }

    public static void trackPageEnd(Class clazz) {
        // Must receive the same class as the matching trackPageStart call for the page names to
        // agree.
        MobclickAgent.onPageEnd(clazz.getName());
    }

    public static void trackResume(Context context) {
        // Forwards the lifecycle callback to the analytics agent; pair each call with trackPause
        // on the same context.
        MobclickAgent.onResume(context);
    }

    public static void trackPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void trackAppShare(Activity activity) {
        // Sends appShareEvent with a single share_method attribute whose value is a fixed label,
        // so the share target chosen by the user is not recorded.
        EventTracker.reportEventWithParams(activity, appShareEvent, shareMethodKey + ",第三方应用");
    }

    public static void trackFileShare(Activity activity) {
        // shareMethodKey2 holds the same string as shareMethodKey, so app and file shares record
        // their method under the same attribute name.
        EventTracker.reportEventWithParams(activity, fileShareEvent, shareMethodKey2 + ",第三方应用");
    }

    public static void trackDingdingLoginSuccess(Context context) {
        // Yields the map {login_method: "DingDing", is_success: "true"}; the flag is the text
        // "true", not a boolean, because every attribute value comes from splitting a string.
        EventTracker.reportEventWithParams(context, loginEvent,
                loginMethodKey + ",DingDing",
                isSuccessKey + ",true");
    }

    public static void trackDingdingLoginFailed(Context context, BaseResp response) {
        // If mErrStr is null the concatenation stores the text "null"; a null response itself
        // throws before anything is sent. Commas inside the error text survive, because only the
        // first comma splits key from value.
        EventTracker.reportEventWithParams(context, loginEvent,
                loginMethodKey + ",DingDing",
                isSuccessKey + ",false",
                failReasonKey + "," + response.mErrStr);
    }

    public static void trackDingdingLoginCancelled(Context context) {
        // Same event and is_success value as a failure; a cancellation differs only by its fixed
        // fail_reason value.
        EventTracker.reportEventWithParams(context, loginEvent,
                loginMethodKey + ",DingDing",
                isSuccessKey + ",false",
                failReasonKey + ",用户取消");
    }

    public static void trackLoginSuccess(Context context, SHARE_MEDIA share_media) {
        // The login method value is share_media.toString(), so these platforms are labelled by
        // that text rather than by a fixed string like the DingDing methods.
        EventTracker.reportEventWithParams(context, loginEvent,
                loginMethodKey + "," + share_media.toString(),
                isSuccessKey + ",true");
    }

    public static void trackLoginFailed(Context context, SHARE_MEDIA share_media, Throwable t) {
        // t.getMessage() may return null, in which case fail_reason is recorded as the text
        // "null".
        EventTracker.reportEventWithParams(context, loginEvent,
                loginMethodKey + "," + share_media.toString(),
                isSuccessKey + ",false",
                failReasonKey + "," + t.getMessage());
    }

    public static void trackLoginCancelled(Context context, SHARE_MEDIA share_media) {
        EventTracker.reportEventWithParams(context, loginEvent,
                loginMethodKey + "," + share_media.toString(),
                isSuccessKey + ",false",
                failReasonKey + ",用户取消");
    }

    public static void trackCodeLoginSuccess(Context context) {
        // Code-based login shares loginEvent with the social logins and is distinguished only by
        // its fixed login_method value.
        EventTracker.reportEventWithParams(context, loginEvent,
                loginMethodKey + ",验证码登录",
                isSuccessKey + ",true");
    }

    public static void trackCodeLoginFailed(Context context, String reason) {
        // reason is stored as given; a null reason becomes the text "null".
        EventTracker.reportEventWithParams(context, loginEvent,
                loginMethodKey + ",验证码登录",
                isSuccessKey + ",false",
                failReasonKey + "," + reason);
    }

    public static void trackAdShow(Context context, AdversingBean adversingBean) {
        // Reads id and title from adversingBean.getData(), which must not return null; the id is
        // turned into text by concatenation. ad_type is a fixed label, so every call reports the
        // same ad type.
        EventTracker.reportEventWithParams(context, adShowEvent,
                adTypeKey + ",开屏广告",
                adIdKey + "," + adversingBean.getData().getId(),
                adNameKey + "," + adversingBean.getData().getTitle());
    }

    public static void trackAdClick(Context context, AdversingBean adversingBean) {
        // Sent under the event id adClickLabel, with adClickEvent as an attribute key whose value
        // is that same label. adIdKey2 and adNameKey2 equal adIdKey and adNameKey, so the id and
        // name attributes match those of trackAdShow.
        EventTracker.reportEventWithParams(context, adClickLabel,
                adClickEvent + "," + adClickLabel,
                adIdKey2 + "," + adversingBean.getData().getId(),
                adNameKey2 + "," + adversingBean.getData().getTitle());
    }

    public static void trackSearchButtonClick(Context context, int pageType) {
        // pageType 0 selects the home page event; any other value, negative ones included, falls
        // through to the document page event.
        if (pageType == 0) {
            EventTracker.reportEventWithParams(context, homePageSearchEvent,
                    searchClickKey + "," + searchClick);
        } else {
            // searchClickKey2 equals searchClickKey, so both pages record the click under the
            // attribute searchClick.
            EventTracker.reportEventWithParams(context, documentPageSearchEventKey,
                    searchClickKey2 + "," + searchClick);
        }
    }

    /**
     * Sends all three search steps in one map. The result value joins the label and "true" with a
     * full-width colon rather than a comma, so "searchResult,<label>：true" still splits at its
     * first comma into key searchResult and value "<label>：true".
     */
    public static void trackHomeSearchResultTrue(int pageType, Context context) {
        if (pageType == 0) {
            EventTracker.reportEventWithParams(context, homePageSearchEvent,
                    searchClickKey + "," + searchClick,
                    startSearchKey + "," + startSearch,
                    searchResultKey + "," + searchResultShow + "：true");
        } else {
            // Builds the same map as the home branch; only the event id changes.
            EventTracker.reportEventWithParams(context, documentPageSearchEventKey,
                    searchClickKey + "," + searchClick,
                    startSearchKey + "," + startSearch,
                    searchResultKey + "," + searchResultShow + "：true");
        }
    }

    public static void trackHomeSearchResultFalse(int pageType, Context context) {
        // Mirror of trackHomeSearchResultTrue, with "false" after the full-width colon.
        if (pageType == 0) {
            EventTracker.reportEventWithParams(context, homePageSearchEvent,
                    searchClickKey + "," + searchClick,
                    startSearchKey + "," + startSearch,
                    searchResultKey + "," + searchResultShow + "：false");
        } else {
            EventTracker.reportEventWithParams(context, documentPageSearchEventKey,
                    searchClickKey + "," + searchClick,
                    startSearchKey + "," + startSearch,
                    searchResultKey + "," + searchResultShow + "：false");
        }
    }


    /**
     * isPdf picks the direction (PDF to OFD when true) and isCloudFragment picks the cloud_
     * variant of the event id. Example: isPdf true with isCloudFragment false sends pdf2ofdEvent
     * with {choosedPDF: chooseFilePdf}.
     */
    public static void trackChoosePdfOrOfd(boolean isPdf, boolean isCloudFragment, Context context) {
        if (isPdf) {
            EventTracker.reportEventWithParams(context, isCloudFragment ? cloudPdf2OfdEvent : pdf2OfdEvent,
                    chosenPdfKey + "," + chooseFilePdf);
        } else {
            EventTracker.reportEventWithParams(context, isCloudFragment ? cloudOfd2PdfEvent : ofd2PdfEvent,
                    chosenOfdKey + "," + chooseFileOfd);
        }
    }

    /**
     * Uses the same event id as trackChoosePdfOrOfd for the same arguments, so choosing, starting
     * and the result all land in one event and differ only by their attribute keys.
     */
    public static void trackStartConvert(boolean isPdf, boolean isCloudFragment, Context context) {
        if (isPdf) {
            EventTracker.reportEventWithParams(context, isCloudFragment ? cloudPdf2OfdEvent : pdf2OfdEvent,
                    startConvertKey + "," + startConvertPdf2Ofd);
        } else {
            EventTracker.reportEventWithParams(context, isCloudFragment ? cloudOfd2PdfEvent : ofd2PdfEvent,
                    startConvertKey + "," + startConvertOfd2Pdf);
        }
    }

    /**
     * Both branches send the identical attribute convert_Success "true"; only the event id
     * differs.
     */
    public static void trackConvertSuccess(boolean isPdf, boolean isCloudFragment, Context context) {
        if (isPdf) {
            EventTracker.reportEventWithParams(context, isCloudFragment ? cloudPdf2OfdEvent : pdf2OfdEvent,
                    convertSuccessKey + ",true");
        } else {
            EventTracker.reportEventWithParams(context, isCloudFragment ? cloudOfd2PdfEvent : ofd2PdfEvent,
                    convertSuccessKey + ",true");
        }
    }

    /**
     * Failure is recorded by the same key as success with the value "false", not by a separate
     * key.
     */
    public static void trackConvertFailed(boolean isPdf, boolean isCloudFragment, Context context) {
        if (isPdf) {
            EventTracker.reportEventWithParams(context, isCloudFragment ? cloudPdf2OfdEvent : pdf2OfdEvent,
                    convertSuccessKey + ",false");
        } else {
            EventTracker.reportEventWithParams(context, isCloudFragment ? cloudOfd2PdfEvent : ofd2PdfEvent,
                    convertSuccessKey + ",false");
        }
    }

    /**
     * Image conversions have no cloud variant; isPdf alone chooses between img2pdfEvent and
     * img2ofdEvent.
     */
    public static void trackImageConvertStart(boolean isPdf, Context context) {
        if (isPdf) {
            EventTracker.reportEventWithParams(context, img2PdfEvent,
                    startConvertKey + "," + startConvertImage2Pdf);
        } else {
            EventTracker.reportEventWithParams(context, img2OfdEvent,
                    startConvertKey + "," + startConvertImage2Ofd);
        }
    }


    /**
     * Both branches send the identical attribute choosedImg with the same value; only the event id
     * differs.
     */
    public static void trackImageConvertChoose(boolean isPdf, Context context) {
        if (isPdf) {
            EventTracker.reportEventWithParams(context, img2PdfEvent,
                    chosenImageKey + "," + chooseFileImage);
        } else {
            EventTracker.reportEventWithParams(context, img2OfdEvent,
                    chosenImageKey + "," + chooseFileImage);
        }
    }

    /**
     * The mode is told apart by which key is present, mergeConvert or independentConvert, and the
     * fixed value text also names the mode and target format.
     */
    public static void trackImageConvertMode(boolean isPdf, boolean isMerge, Context context) {
        if (isPdf) {
            if (isMerge) {
                EventTracker.reportEventWithParams(context, img2PdfEvent,
                        mergeConvertKey + ",合并转换成pdf文件");
            } else {
                EventTracker.reportEventWithParams(context, img2PdfEvent,
                        independentConvertKey + ",分别转换成pdf文件");
            }

        } else {
            if (isMerge) {
                EventTracker.reportEventWithParams(context, img2OfdEvent,
                        mergeConvertKey + ",合并转换成ofd文件");
            } else {
                EventTracker.reportEventWithParams(context, img2OfdEvent,
                        independentConvertKey + ",分别转换成ofd文件");
            }
        }
    }

    /**
     * Same convert_Success key as the PDF/OFD conversions, here under the image event ids.
     */
    public static void trackImageConvertSuccess(boolean isPdf, Context context) {
        if (isPdf) {
            EventTracker.reportEventWithParams(context, img2PdfEvent,
                    convertSuccessKey + ",true");
        } else {
            EventTracker.reportEventWithParams(context, img2OfdEvent,
                    convertSuccessKey + ",true");
        }
    }

    /**
     * Records convert_Success "false" under the same event id as the matching success call.
     */
    public static void trackImageConvertFailed(boolean isPdf, Context context) {
        if (isPdf) {
            EventTracker.reportEventWithParams(context, img2PdfEvent,
                    convertSuccessKey + ",false");
        } else {
            EventTracker.reportEventWithParams(context, img2OfdEvent,
                    convertSuccessKey + ",false");
        }
    }

    // each param is given as "key,value"
    public static void reportEventWithParams(Context context, String eventId, String... paramsArray) {
        // Attribute values are stored as Strings even though the map allows Object. An empty
        // paramsArray sends an empty map.
        HashMap<String, Object> map = new HashMap<>();
        for (String paramStr : paramsArray) {
            // The limit of 2 splits only at the first comma: "fail_reason,a,b" gives key
            // "fail_reason" and value "a,b".
            String[] args = paramStr.split(",", 2);
            // A param with no comma yields a one-element array, so args[1] throws
            // ArrayIndexOutOfBoundsException and nothing is sent. A repeated key keeps the last
            // value put.
            map.put(args[0], args[1]);
        }
        // Sends the collected attributes under eventId in one call.
        MobclickAgent.onEventObject(context, eventId, map);
    }

    // convert
    public static final String independentConvertKey2 = "independentConvert";
    /**
     * The numbered-suffix constants throughout this block hold the same strings as their
     * unsuffixed forms (startConvertKey through startConvertKey4 are all "startConvert"), so
     * either name yields the same attribute key.
     */
    public static final String startConvertKey4 = "startConvert";
    public static final String isSuccessKey2 = "is_success";
    public static final String failReasonKey2 = "fail_reason";


    // share
    public static final String appShareEvent = "appShareEvent";
    /**
     * fileShareEvent is the event id for trackFileShare, kept apart from appShareEvent.
     */
    public static final String fileShareEvent = "fileShareEvent";
    public static final String appShareLabel = "APP分享";
    public static final String fileShareLabel = "文件分享";
    public static final String shareMethodKey = "share_method";
    public static final String shareMethodKey2 = "share_method";


    // search
    public static final String textSearchEvent = "textSearchEvent";
    /**
     * homePageSearchEvent is sent when trackSearchButtonClick and the result methods get pageType
     * 0.
     */
    public static final String homePageSearchEvent = "homePageSearchEvent";
    /**
     * documentPageSearchEventKey is used as an event id, not an attribute key, despite its name;
     * any nonzero pageType selects it.
     */
    public static final String documentPageSearchEventKey = "documentPageSearchEvent";


    public static final String textSearchClickEvent = "textSearchEvent_searchClick";
    public static final String textSearchStartEvent = "textSearchEvent_startSearch";
    public static final String textSearchResultEvent = "textSearchEvent_searchResult";


    public static final String searchClickKey = "searchClick";
    public static final String searchClickKey2 = "searchClick";
    /**
     * Used as an attribute value, paired with searchClickKey as its key.
     */
    public static final String searchClick = "搜索按钮点击";

    public static final String startSearchKey = "startSearch";
    public static final String startSearchKey2 = "startSearch";
    /**
     * Value for startSearchKey, sent only by the search result methods.
     */
    public static final String startSearch = "开始搜索";


    public static final String searchResultKey2 = "searchResult";
    public static final String searchResultKey = "searchResult";
    /**
     * Prefix of the searchResult value; the result methods append a full-width colon and "true" or
     * "false".
     */
    public static final String searchResultShow = "搜索结果展示";


    // ad
    public static final String adShowEvent = "adShowEvent";
    public static final String adClickEvent = "adClickEvent";
    public static final String adExposureLabel = "广告曝光";
    /**
     * Serves both as the event id in trackAdClick and as the value of its adClickEvent attribute.
     */
    public static final String adClickLabel = "广告点击";
    /**
     * Key of the fixed ad type attribute sent by trackAdShow.
     */
    public static final String adTypeKey = "ad_type";
    public static final String adTypeKey2 = "ad_type";
    public static final String adNameKey2 = "ad_name";
    public static final String adNameKey = "ad_name";
    public static final String adIdKey2 = "ad_id";
    public static final String adIdKey = "ad_id";

    //file convert
    public static final String imageToOfdLabel = "图片转ofd";
    public static final String ofdToPdfLabel = "ofd转pdf";
    /**
     * The cloud_ prefixed ids are chosen when isCloudFragment is true, so cloud and local
     * conversions count as separate events.
     */
    public static final String cloudOfd2PdfEvent = "cloud_ofd2pdfEvent";
    public static final String ofd2PdfEvent = "ofd2pdfEvent";
    public static final String cloudPdf2OfdEvent = "cloud_pdf2ofdEvent";
    public static final String pdf2OfdEvent = "pdf2ofdEvent";
    /**
     * Image conversion event ids, chosen only by isPdf.
     */
    public static final String img2PdfEvent = "img2pdfEvent";
    public static final String img2OfdEvent = "img2ofdEvent";

    /**
     * Fixed values for startConvertKey; the conversion direction picks which one is sent.
     */
    public static final String startConvertImage2Pdf = "开始图片转pdf";
    public static final String startConvertImage2Ofd = "开始图片转ofd";
    public static final String chooseFileImage = "选择图片";
    public static final String startConvertOfd2Pdf = "开始转pdf";
    public static final String startConvertPdf2Ofd = "开始转ofd";
    public static final String chooseFilePdf = "选择pdf文件";
    public static final String chooseFileOfd = "选择ofd文件";

    /**
     * Shared by every login method; the platform is carried in the login_method attribute and the
     * outcome in is_success.
     */
    public static final String loginEvent = "loginEvent";
    public static final String loginLabel = "登录";
    public static final String loginMethodKey = "login_method";
    public static final String isSuccessKey3 = "is_success";
    public static final String failReasonKey3 = "fail_reason";


    /**
     * mergeConvertAction holds the same string as mergeConvertKey; the methods here use
     * mergeConvertKey.
     */
    public static final String mergeConvertKey = "mergeConvert";
    public static final String mergeConvertAction = "mergeConvert";
    public static final String independentConvertKey = "independentConvert";
    public static final String startConvertKey3 = "startConvert";
    public static final String chosenImageKey2 = "choosedImg";
    /**
     * Keys sent by trackChoosePdfOrOfd; the OFD key goes with chooseFileOfd and the PDF key with
     * chooseFilePdf.
     */
    public static final String chosenOfdKey = "choosedOFD";
    public static final String chosenPdfKey = "choosedPDF";
    /**
     * Used by the login methods; isSuccessKey2 and isSuccessKey3 hold the same string.
     */
    public static final String isSuccessKey = "is_success";
    /**
     * Shared by every conversion success and failure method, PDF/OFD and image alike.
     */
    public static final String convertSuccessKey = "convert_Success";
    public static final String failReasonKey = "fail_reason";

    public static final String documentTextSearchLabel = "文档里的文本搜索";
    public static final String documentPageFileSearchLabel = "文档页文件搜索";
    public static final String homePageFileSearchLabel = "首页文件搜索";

    public static final String pdfToOfdLabel = "pdf转ofd";
    public static final String convertSuccessKey4 = "convert_Success";

    public static final String convertSuccessKey3 = "convert_Success";
    public static final String startConvertKey2 = "startConvert";
    /**
     * The key trackImageConvertChoose sends; chosenImageKey2 holds the same string.
     */
    public static final String chosenImageKey = "choosedImg";
    public static final String imageToPdfLabel = "图片转pdf";
    public static final String convertSuccessKey2 = "convert_Success";

    /**
     * Used by both trackStartConvert and trackImageConvertStart, so every start step shares one
     * attribute key.
     */
    public static final String startConvertKey = "startConvert";


}
