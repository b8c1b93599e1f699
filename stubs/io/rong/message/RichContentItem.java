// Stand-in for RongCloud IM RichContentItem: one article (title, link) of a public service message.
package io.rong.message;

public class RichContentItem {
    private final String title;
    private final String url;

    public RichContentItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
