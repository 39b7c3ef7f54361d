/*
 * Holds server endpoint URLs as mutable statics. They are filled when the class first loads and
 * again whenever initLink() runs. After ApiConfig.ip or port changes and ApiConfig.load() rebuilds
 * baseUrl, initLink() must be called as well, or every URL here keeps pointing at the old server.
 * The three paths below that begin with a slash are never touched by initLink() and stay relative
 * to the server root.
 */
package app.docfile.localstore;

/**
 * Endpoints of the document server (cloud files, favourites, history, versions, conversion and the
 * secure distribution), built from ApiConfig by initLink().
 */
public class ApiUrls {
    /** Server root without a trailing slash, for example "http://dm.example:8000". */
    public static String link;
    public static String autoToMe = "/archives/dm/api/autoToMe";
    public static String autoToMePage = "/archives/dm/api/autoToMe/page";
    public static String permissionData = "/archives/dm/api/right/permissionData";
    /** Path of the online editor page, followed by the Base64 of the document's JSON. */
    public static String OPEN_EDITOR_ONLINE_DOC = "/editor/open?data=";

    public static String cloudFileList;
    public static String createCloudFolder;
    public static String DOC_INIT;
    public static String getFolderInfo;
    public static String getFileInfo;
    public static String renameCloudFolder;
    public static String deleteCloudFolder;
    public static String copyCloudFile;
    public static String moveCloudFolder;
    public static String upload;
    public static String batchUpload;
    public static String downloadCloudFile;
    public static String listEdition;
    public static String getReadPage;
    public static String setReadPage;
    public static String collectionCloudFolder;
    public static String removeCollectionCloudFolder;
    public static String collectionListCloudFolder;
    public static String addHistory;
    public static String delHistory;
    public static String getHistory;
    public static String fileConversion;
    public static String SERVER_ADDRESS;
    public static String DOC_FILE_DOWNLOAD_DIRECT;
    public static String DOC_FILE_CALLBACK_DIRECT;

    static {
        // Reading ApiConfig.baseUrl here makes ApiConfig initialise first, so its own static
        // load() has already built baseUrl by the time this runs.
        initLink();
    }

    public static void initLink() {
        link = ApiConfig.baseUrl.substring(0, ApiConfig.baseUrl.length() - 1);
        String api = link + "/archives/dm/api/";
        cloudFileList = api + "folder/list";
        createCloudFolder = api + "folder/create";
        // Unlike the others this ends with a slash, so a segment can be appended directly.
        DOC_INIT = api + "doc/init/";
        getFolderInfo = api + "folder/info";
        getFileInfo = api + "file/info";
        renameCloudFolder = api + "folder/rename";
        deleteCloudFolder = api + "folder/delete";
        copyCloudFile = api + "folder/copy";
        moveCloudFolder = api + "folder/move";
        upload = api + "file/upload";
        batchUpload = api + "file/batchUpload";
        downloadCloudFile = api + "file/download";
        listEdition = api + "file/editions";
        getReadPage = api + "file/readPage/get";
        setReadPage = api + "file/readPage/set";
        collectionCloudFolder = api + "collection/add";
        removeCollectionCloudFolder = api + "collection/remove";
        collectionListCloudFolder = api + "collection/list";
        addHistory = api + "history/add";
        delHistory = api + "history/delete";
        getHistory = api + "history/list";
        fileConversion = api + "file/convert";
        SERVER_ADDRESS = api + "online/address";
        // Built from downloadCloudFile, so it must stay after that assignment; otherwise it would
        // use the previous server's value, or null on first load.
        DOC_FILE_DOWNLOAD_DIRECT = downloadCloudFile + "/";
        DOC_FILE_CALLBACK_DIRECT = api + "online/callback";
    }
}
