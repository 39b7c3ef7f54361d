/*
 * A name paired with an active flag; the name starts null and active starts false until set.
 */
package app.doc.model;

public class NamedItem {
    public String name;
    public boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public String getName() {
        return name;
    }
}
