/*
 * Holds one summary entry of a history listing: day and date text, an integer e_id and a title,
 * with accessors and a toString that prints all four fields.
 */
package app.history.model;

public class TodayHistoryQuery {
    public String day;
    public String date;
    /**
     * Stored as an int here, while the detail model keeps e_id as a String, so matching the two
     * needs a conversion.
     */
    public int e_id;
    public String title;

    public void setDay(String day) {
        this.day = day;
    }

    public int getEId() {
        return this.e_id;
    }

    public void setEId(int e_id) {
        this.e_id = e_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "TodayHistoryQuery{" +
                "day='" + day + '\'' +
                ", date='" + date + '\'' +
                ", e_id=" + e_id +
                ", title='" + title + '\'' +
                '}';
    }
}
