/*
 * Mutable bean holding one name, via field or accessors.
 */
package app.http.model;

public class NameHolder {
    public String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
