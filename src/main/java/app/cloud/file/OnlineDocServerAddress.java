/*
 * Holds one online-document server entry as a mutable bean: a wrapper carrying an options object
 * with title, path, URL and selected and enabled flags. Each value is reachable both as a public
 * field and through a getter or setter. No checks or defaults are applied, so strings start null
 * and flags start false until set.
 */
package app.cloud.file;

public class OnlineDocServerAddress {

    public OnlineDocServerOptions options;

    public void setOptions(OnlineDocServerOptions options) {
        this.options = options;
    }

    public OnlineDocServerOptions getOptions() {
        return options;
    }

    /**
     * Being a static nested class, it can be created without an enclosing OnlineDocServerAddress.
     */
    public static class OnlineDocServerOptions {
        public String title;
        public String path;
        public String url;
        public boolean selected;
        public boolean enabled;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPath() {
            return path;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isSelected() {
            return selected;
        }
    }

}
