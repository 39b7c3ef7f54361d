/*
 * Serves files under external storage over HTTP and saves multipart uploads into the upload
 * directory. handle() treats a request with an entity as an upload. It parses the boundary, the
 * filename and the body start from the first buffer, then streams the body to disk. It answers
 * with the upload directory's listing, or a fixed page when listing is off, and posts the saved
 * path on the EventBus. Other requests are resolved by entityForPath into an HTML listing, the
 * file itself, or a not-found page. uploadPending is set by handle just before rendering after an
 * upload and cleared by buildListingHtml once it has used it.
 */
package app.http.handler;

import app.model.StringHolder;
import app.util.DownloadFileUtils;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zaltero.mobile.ofd.lite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class FileHandler implements HttpRequestHandler {
    /**
     * Every served path is this root plus the decoded URI; listEntries strips its length plus one
     * from absolute paths to build link names.
     */
    public static final String ROOT_DIR = "" + Environment.getExternalStorageDirectory();
    /**
     * Size of both read buffers in handle; the boundary, filename and body start are parsed only
     * from the first buffer, so the part headers must fit in it.
     */
    public static int bufferSize = 16384;
    /**
     * Ends in a separator so an upload's file name can be appended directly.
     */
    public static final String uploadDir = Environment.getExternalStorageDirectory() + File.separator + "FxkpOFD/app/Upload/";
    public Context context = null;
    public int port = 0;
    public boolean uploadPending = false;

    public FileHandler(Context context, int port) {
        this.context = context;
        this.port = port;
    }

    /**
     * Example: URI "/DCIM/a%20b.jpg" decodes to "/DCIM/a b.jpg" and maps to ROOT_DIR + "/DCIM/a
     * b.jpg"; "/" or an empty URI maps to the directory stored under the prefDirectory preference
     * instead.
     */
    private HttpEntity entityForPath(String uri, HttpResponse httpResponse) {
        String decoded = URLDecoder.decode(uri);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        String path = !decoded.equalsIgnoreCase("/") && decoded.length() > 0 ? ROOT_DIR + decoded
                : ROOT_DIR + "/" + preferences.getString("prefDirectory", "");
        final File file = new File(path);
        // Canonical comparison makes a URI with ".." segments that resolves outside ROOT_DIR fall
        // through to the not-found page.
        boolean insideBase = isInsideDir(file, ROOT_DIR);
        AbstractHttpEntity entity;
        if (insideBase && file.isDirectory()) {
            // The listing is built when the entity is written, not here, so buildListingHtml reads
            // uploadPending at write time.
            entity = new EntityTemplate(new ContentProducer() {

                @Override
                public void writeTo(OutputStream outputStream) throws IOException {
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                    outputStreamWriter.write(FileHandler.renderListing(FileHandler.this, file));
                    outputStreamWriter.flush();
                }
            });
            entity.setContentType("text/html");
        } else if (insideBase && file.exists()) {
            // The type is guessed from the file name's extension only.
            String contentType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
            entity = new FileEntity(file, contentType);
            httpResponse.setHeader("Content-Type", contentType);
        } else {
            // If reading the not-found page throws, entity stays null and the caller sets a null
            // entity on the response.
            entity = null;
            try {
                entity = new StringEntity(FileSizeUtil.readRawResource(this.context, R.raw.cloud_notfound));
                httpResponse.setHeader("Content-Type", "text/html");
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                unsupportedEncodingException.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * Encodes each segment separately so slashes survive. URLEncoder turns spaces into '+', which
     * is rewritten to "%20". "My Docs/a+b.txt" becomes "My%20Docs/a%2Bb.txt". The -1 split limit
     * keeps trailing empty segments, so a trailing slash is preserved.
     */
    private static String encodePath(String path) {
        String[] segments = path.split("/", -1);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                builder.append('/');
            }
            try {
                builder.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                builder.append(segments[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. The separator-terminated prefix
     * stops "/sdcard2/x" from matching base "/sdcard". An IOException counts as outside.
     */
    private static boolean isInsideDir(File file, String baseDir) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /** Returns the index of the first CRLFCRLF sequence, or -1 if there is none. */
    private int findHeaderEnd(byte[] bytes) {
        int n;
        // Stops at the first index where CR LF CR LF begins, or at length - 3 when there is none.
        for (n = 0; n < bytes.length - 3 && (bytes[n] != 13 || bytes[n + 1] != 10 || bytes[n + 2] != 13 || bytes[n + 3] != 10); ++n) {
        }
        // A match is accepted only when at least six bytes start at it; with a 16384-byte buffer,
        // the latest accepted start is index 16378.
        if (n < bytes.length - 5) {
            return n;
        }
        return -1;
    }

    /**
     * Returns null for a null or non-directory argument, and an empty list when listFiles fails.
     * Dot-named entries are skipped and the rest sorted by File's natural path order. Example
     * name: root "/storage/emulated/0" and file ".../0/DCIM/x.jpg" give "DCIM/x.jpg".
     */
    private ArrayList<FileItem2> listEntries(File dir) {
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            ArrayList<File> visibleFiles = new ArrayList<>();
            ArrayList<FileItem2> items = new ArrayList<>();
            if (files != null) {
                for (File file : files) {
                    if (!file.getName().startsWith(".")) {
                        visibleFiles.add(file);
                    }
                }
                Collections.sort(visibleFiles);
                DateFormat dateFormat = DateFormat.getDateInstance();
                for (File file : visibleFiles) {
                    String size;
                    String type;
                    if (file.isFile()) {
                        size = FileSizeUtil.formatFileSize(String.valueOf(file.length()));
                        type = "File";
                    } else {
                        File[] children = file.listFiles();
                        // A folder whose children cannot be listed is left out of the listing
                        // entirely.
                        if (children == null) {
                            continue;
                        }
                        size = children.length + " Items";
                        type = "Folder";
                    }
                    FileItem2 fileItem2 = new FileItem2();
                    fileItem2.name = file.getAbsolutePath().substring(ROOT_DIR.length() + 1);
                    fileItem2.type = type;
                    fileItem2.date = dateFormat.format(new Date(file.lastModified()));
                    fileItem2.size = size;
                    items.add(fileItem2);
                }
            }
            return items;
        }
        return null;
    }

    /**
     * Static accessors let the anonymous ContentProducers reach this instance's private listing
     * code and context.
     */
    public static String renderListing(FileHandler fileHandler, File file) {
        return fileHandler.buildListingHtml(file);
    }

    public static Context getContext(FileHandler fileHandler) {
        return fileHandler.context;
    }

    /**
     * Fills the %FOLDERLIST% placeholder of the raw template with one table row per entry. Each
     * link is an absolute URL built from the device IP, the port and the encoded relative name.
     * The link text is the last path segment, HTML-escaped.
     */
    private String buildListingHtml(File dir) {
        ArrayList<FileItem2> entries = this.listEntries(dir);
        String template = FileSizeUtil.readRawResource(this.context, R.raw.cloud_dirlisting);
        String rows = "";
        int n2 = 0;
        for (FileItem2 fileItem2 : entries) {
            int n = n2 + 1;
            String row;
            // Rows alternate colours by position: indices 0, 2, 4 get the grey #EFEFEF row, and 1,
            // 3, 5 the white one.
            if (n2 % 2 == 1) {
                row = rows + "<tr bgcolor=\"#FFFFFF\">"
                        + "<td style=\"font-size:18px; text-align:left; padding-left:15px; padding-right:10px; padding-top:10px; padding-bottom:10px; border-right:2px solid #EFEFEF;\"><a href='http://"
                        + FileSizeUtil.getIpAddress(this.context) + ":" + this.port + "/" + encodePath(fileItem2.name) + "'>"
                        + TextUtils.htmlEncode(fileItem2.name.substring(fileItem2.name.lastIndexOf("/") + 1, fileItem2.name.length())) + "</a></td>";
                row = row + "<td style=\"font-size:18px; text-align:center; padding-top:10px; padding-bottom:10px; border-right:2px solid #EFEFEF;\">"
                        + fileItem2.type + "</td>";
                row = row + "<td style=\"font-size:18px; text-align:center; padding-top:10px; padding-bottom:10px; border-right:2px solid #EFEFEF;\">"
                        + fileItem2.date + "</td>";
                row = row + "<td style=\"font-size:18px; text-align:center; padding-top:10px; padding-bottom:10px;\">"
                        + fileItem2.size + "</td>";
            } else {
                row = rows + "<tr bgcolor=\"#EFEFEF\"  style=\"color:#3F3F3F;\">"
                        + "<td style=\"font-size:18px; text-align:left; padding-left:15px; padding-right:10px; padding-top:10px; padding-bottom:10px; border-right:2px solid #FFFFFF;\"><a href='http://"
                        + FileSizeUtil.getIpAddress(this.context) + ":" + this.port + "/" + encodePath(fileItem2.name) + "'>"
                        + TextUtils.htmlEncode(fileItem2.name.substring(fileItem2.name.lastIndexOf("/") + 1, fileItem2.name.length())) + "</a></td>";
                row = row + "<td style=\"font-size:18px; text-align:center; padding-top:10px; padding-bottom:10px; border-right:2px solid #FFFFFF;\">"
                        + fileItem2.type + "</td>";
                row = row + "<td style=\"font-size:18px; text-align:center; padding-top:10px; padding-bottom:10px; border-right:2px solid #FFFFFF;\">"
                        + fileItem2.date + "</td>";
                row = row + "<td style=\"font-size:18px; text-align:center; padding-top:10px; padding-bottom:10px;\">"
                        + fileItem2.size + "</td>";
            }
            rows = row + "</tr>";
            n2 = n;
        }
        String html = template.replace("%FOLDERLIST%", rows);
        // After an upload, the disabled attribute is removed from the template element named
        // notuploading, for one rendering only. Clearing the flag makes the next listing show it
        // disabled again.
        if (this.uploadPending) {
            this.uploadPending = false;
            html = html.replace("disabled=\"disabled\" name=\"notuploading\"", "name=\"notuploading\"");
        }
        return html;
    }

    @Override
    public void handle(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext) throws HttpException, IOException {
        // Key read exactly as spelled here; listing defaults to enabled.
        boolean listingEnabled = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("prefDirectotyListing", true);
        // Reset first so a flag left from an earlier upload never enables the form on an unrelated
        // listing.
        this.uploadPending = false;
        if (httpRequest instanceof HttpEntityEnclosingRequest) {
            HttpEntity requestEntity = ((HttpEntityEnclosingRequest) httpRequest).getEntity();
            InputStream content = requestEntity.getContent();
            long remaining = requestEntity.getContentLength();
            int size = bufferSize;
            byte[] buffer = new byte[size];
            byte[] tailBuffer = new byte[size];
            int read = content.read(buffer, 0, size);
            if (read <= 0) {
                return;
            }
            // Decoded with the platform charset, leaving out the final byte read; the header text
            // is searched only in this string.
            String head = new String(buffer, 0, read - 1);
            if (head.indexOf("\r\n") < 0) {
                return;
            }
            // first line of the multipart body is the boundary
            String boundary = head.substring(0, head.indexOf("\r\n"));
            // Body starts four bytes past the CR LF CR LF start; e.g. a blank line found at index
            // 120 puts the body at 124.
            int bodyStart = this.findHeaderEnd(buffer) + 4;
            if (head.indexOf("Content-Type:") < 0) {
                return;
            }
            // Text before the first "Content-Type:", holding the part's Content-Disposition line.
            String partHeader = head.substring(0, head.indexOf("Content-Type:"));
            int index = partHeader.indexOf("filename=");
            int matches = 0;
            int lastIndex = 0;
            int nextIndex;
            // Counts the "filename=" hit plus every following backslash, keeping the position of
            // the last one found.
            for (; index != -1; index = nextIndex) {
                matches++;
                nextIndex = partHeader.indexOf("\\", index + 1);
                lastIndex = index;
            }
            // With one match, the name starts 10 characters after "filename=" (past the opening
            // quote); otherwise it starts just after the last backslash, dropping a client-side
            // path. It ends at the last quote. Example: filename="C:\docs\r.pdf" yields "r.pdf".
            String fileName = head.substring((1 == matches ? lastIndex + 9 : lastIndex) + 1, partHeader.lastIndexOf("\""));
            String uploadPath = uploadDir + fileName;
            File dir = new File(uploadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(uploadPath);
            if (target.exists()) {
                // An existing file is not overwritten; uploadPath is updated so the posted event
                // reports the path actually written.
                target = DownloadFileUtils.getUniqueFile(target, dir, fileName);
                uploadPath = target.getPath();
            }
            // Rejects a name that resolves outside the upload directory, such as one containing
            // "../", or that resolves to the directory itself, such as an empty name.
            if (!isInsideDir(target, uploadDir) || target.equals(dir) || target.getCanonicalPath().equals(dir.getCanonicalPath())) {
                return;
            }
            OutputStream outputStream = new FileOutputStream(target);
            boolean complete = false;
            try {
                boolean firstChunk = true;
                // The closing delimiter is CR LF, the boundary line, then four more bytes, so
                // boundary.length() + 6 bytes are trimmed from the end. With a 9-byte boundary
                // line, that is 15 bytes.
                for (; read != -1; read = content.read(buffer, 0, bufferSize)) {
                    boolean first = firstChunk;
                    remaining -= (long) read;
                    // Last chunk: write all but the closing delimiter, also skipping the part
                    // headers if it is the first chunk.
                    if (remaining == 0L) {
                        if (first) {
                            outputStream.write(buffer, bodyStart, read - bodyStart - 2 - boundary.length() - 4);
                        } else {
                            read -= 2;
                            outputStream.write(buffer, 0, read - boundary.length() - 4);
                        }
                        firstChunk = false;
                    } else if (remaining < boundary.length() + 6) {
                        if (first) {
                            int tailSize = bufferSize;
                            firstChunk = false;
                            int tailRead = content.read(tailBuffer, 0, tailSize);
                            outputStream.write(buffer, bodyStart, read - bodyStart - 2 - (boundary.length() + 4) + tailRead);
                        } else {
                            firstChunk = false;
                            int tailRead = content.read(tailBuffer, 0, bufferSize);
                            read -= 2;
                            outputStream.write(buffer, 0, read - (boundary.length() + 4) + tailRead);
                        }
                    } else {
                        firstChunk = false;
                        if (first) {
                            outputStream.write(buffer, bodyStart, read - bodyStart);
                        } else {
                            outputStream.write(buffer, 0, read);
                        }
                    }
                }
                complete = true;
            } finally {
                outputStream.close();
                // A read or write failure leaves complete false, so the partial file is deleted
                // before the exception propagates.
                if (!complete) {
                    target.delete();
                }
            }
            content.close();
            HttpEntity responseEntity;
            if (listingEnabled) {
                // Set before rendering so the upload directory's listing shows the upload form
                // enabled once.
                this.uploadPending = true;
                // Relative to ROOT_DIR, naming the same directory as uploadDir.
                responseEntity = this.entityForPath("/FxkpOFD/app/Upload/", httpResponse);
            } else {
                responseEntity = new EntityTemplate(new ContentProducer() {

                    @Override
                    public void writeTo(OutputStream outputStream) throws IOException {
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                        outputStreamWriter.write(FileSizeUtil.readRawResource(FileHandler.getContext(FileHandler.this), R.raw.cloud_nodirlisting));
                        outputStreamWriter.flush();
                    }
                });
                httpResponse.setHeader("Content-Type", "text/html");
            }
            httpResponse.setEntity(responseEntity);
            // Posted after the response entity is set, carrying the final saved path.
            EventBus.getDefault().post(new StringHolder(uploadPath));
        } else {
            // Requests without an entity are served by path from the request line.
            String uri = httpRequest.getRequestLine().getUri();
            HttpEntity responseEntity;
            if (listingEnabled) {
                responseEntity = this.entityForPath(uri, httpResponse);
            } else {
                responseEntity = new EntityTemplate(new ContentProducer() {

                    @Override
                    public void writeTo(OutputStream outputStream) throws IOException {
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                        outputStreamWriter.write(FileSizeUtil.readRawResource(FileHandler.getContext(FileHandler.this), R.raw.cloud_nodirlisting));
                        outputStreamWriter.flush();
                    }
                });
                httpResponse.setHeader("Content-Type", "text/html");
            }
            httpResponse.setEntity(responseEntity);
        }
    }

    /**
     * Holds strings already formatted by listEntries; name is relative to ROOT_DIR with no leading
     * slash.
     */
    public class FileItem2 {
        public String date;
        public String size;
        public String type;
        public String name;
    }

}
