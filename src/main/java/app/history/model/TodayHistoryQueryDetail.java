/*
 * Holds the detail of one history entry: its e_id, title and content text, a picture count kept as
 * text, and the list of picture entries that QueryDetailPicUrl describes.
 */
package app.history.model;

import java.util.List;

public class TodayHistoryQueryDetail {
    public String e_id;
    public String title;
    public String content;
    /**
     * Kept as a String and set apart from picUrl; nothing in this class keeps it in step with the
     * list's size.
     */
    public String picNo;
    public List<QueryDetailPicUrl> picUrl;

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicNo() {
        return picNo;
    }

    public void setEId(String e_id) {
        this.e_id = e_id;
    }

    public List<QueryDetailPicUrl> getPicUrl() {
        return picUrl;
    }

    public String getEId() {
        return this.e_id;
    }

    public String getContent() {
        return content;
    }

    public void setPicUrl(List<QueryDetailPicUrl> picUrl) {
        this.picUrl = picUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPicNo(String picNo) {
        this.picNo = picNo;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // picUrl is joined through string concatenation, so a null list prints as null and
        // otherwise the list's own toString is used.
        return "TodayHistoryQueryDetail{" +
                "e_id='" + e_id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", picNo='" + picNo + '\'' +
                ", picUrl=" + picUrl +
                '}';
    }
}
