// Stand-in for the deep-link/share SDK's cn.veltelio.marketing.share.domain.ShareData (a marketing
// service, not served by any registry): the content of one share.
package cn.veltelio.marketing.share.domain;

public class ShareData {
    private final String title;
    private final String text;
    private final String url;

    public ShareData(String title, String text, String url) {
        this.title = title;
        this.text = text;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
