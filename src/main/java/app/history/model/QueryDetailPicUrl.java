/*
 * Holds one picture entry of a history detail: a title, an integer id and a URL. Each field has a
 * getter and setter, but the fields are also public and can be set directly.
 */
package app.history.model;

public class QueryDetailPicUrl {
    public String pic_title;
    public int id;
    public String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicTitle() {
        return pic_title;
    }

    public int getId() {
        return id;
    }

    public void setPicTitle(String pic_title) {
        this.pic_title = pic_title;
    }

    @Override
    public String toString() {
        return "QueryDetailPicUrl{" +
                "pic_title='" + pic_title + '\'' +
                ", url='" + url + '\'' +
                ", id=" + id +
                '}';
    }
}
