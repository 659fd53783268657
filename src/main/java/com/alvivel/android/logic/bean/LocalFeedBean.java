/*
 * Turns locally edited content into HTML for a WebView. The content is an ordered list of
 * LocalFeedItem entries, each either an image (FeedImg) or a text paragraph (FeedText), and each
 * entry renders itself. toHtml joins the items' fragments in insertion order. getImages,
 * getFirstImage and getPreviewText read the same list to find images and build a short text
 * preview. Nothing in this class removes items.
 */
package com.alvivel.android.logic.bean;

import java.util.ArrayList;
import java.util.Iterator;
import android.text.TextUtils;
import com.facebook.fresco.FrescoParam;
import com.facebook.fresco.FrescoParam.QiniuParam;
import org.lorralix.util.StringUtil;

/**
 * 本地数据webview显示用
 * 
 */
public class LocalFeedBean {

    public ArrayList<LocalFeedItem> items;

    public LocalFeedBean() {
        items = new ArrayList<LocalFeedItem>();
    }

    /**
     * Items appear in the output in the order they were added; an empty list gives an empty
     * string.
     */
    public String toHtml() {
        StringBuilder sb = new StringBuilder();
        for (Iterator<LocalFeedItem> iterator = items.iterator(); iterator
                .hasNext();) {
            LocalFeedItem item = iterator.next();
            sb.append(item.toHtml());
        }
        return sb.toString();
    }

    public void addItem(LocalFeedItem item) {
        items.add(item);
    }

    /**
     * Returns a new list of the images in document order; text items are skipped.
     */
    public ArrayList<FeedImg> getImages() {
        ArrayList<FeedImg> list = new ArrayList<FeedImg>();
        for (Iterator<LocalFeedItem> iterator = items.iterator(); iterator
                .hasNext();) {
            LocalFeedItem item = iterator.next();
            if (item instanceof FeedImg) {
                list.add((FeedImg) item);
            }
        }
        return list;
    }

    /**
     * Only text items contribute, each trimmed and joined without a separator, so "Hi " and "
     * there" become "Hithere". The joined text is cut to 30 characters: a 45-character total
     * yields its first 30, while a 12-character total is returned whole.
     */
    public String getPreviewText() {
        StringBuilder b = new StringBuilder();
        for (LocalFeedItem item : items) {
            if (item instanceof FeedText) {
                FeedText ft = (FeedText) item;
                b.append(ft.text.trim());
            }
        }

        final int maxPreviewTextLen = 30; // 预览显示的最大长度
        int len = Math.min(b.length(), maxPreviewTextLen);
        return b.substring(0, len);
    }

    /**
     * Returns null when the list holds no image.
     */
    public FeedImg getFirstImage() {

        for (LocalFeedItem item : items) {

            if (item instanceof FeedImg) {
                return (FeedImg) item;
            }
        }
        return null;
    }

    public interface LocalFeedItem {

        /**
         * Each item returns a complete HTML fragment ending in a newline, so fragments can simply
         * be joined.
         */
        String toHtml();
    }

    /** 编辑／预览－图片 */
    public static class FeedImg implements LocalFeedBean.LocalFeedItem {

        // 占位图的图片地址
        public String uri;
        public String title;
        // 占位图的显示宽高
        public int width;
        public int height;

        public double ratio = -1;

        public FeedImg() {
        }

        public FeedImg(String title, String uri, int width, int height) {
            this.title = title;
            this.uri = uri;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toHtml() {
            StringBuilder sb = new StringBuilder();

            try {
                // An empty uri produces an empty string, so that image is left out of the page.
                if (!TextUtils.isEmpty(uri)) {
                    sb.append("<div class=\"img-warp\">");
                    sb.append("<img");
                    String className = "w100";
                    if (!TextUtils.isEmpty(className)) {
                        sb.append(" class=\"").append(className).append("\"");
                    }

                    // The trimmed uri goes through FrescoParam with QiniuParam.Z_MIN_L, and the
                    // resulting URI becomes the src of an img wrapped in a div with class
                    // "img-warp".
                    FrescoParam param = new FrescoParam(uri.trim(),
                            QiniuParam.Z_MIN_L);
                    String url = param.getURI();
                    sb.append(" src=\"").append(url).append("\"/>");
                    sb.append("</div>\n");
                }
            } catch (Exception e) {
            }
            return sb.toString();
        }
    }

    // 文字
    public static class FeedText implements LocalFeedBean.LocalFeedItem {

        // text
        String text;

        // 加粗
        boolean bold;
        // 倾斜
        boolean italic;
        // 文字大小: 一般－0
        int size;

        public FeedText() {
        }

        public FeedText(String text, boolean bold, boolean italic, int size) {
            this.text = text;
            this.bold = bold;
            this.italic = italic;
            this.size = size;
        }

        /**
         * Builds the CSS class list: bold adds ftw_700, italic adds ft_i, and sizes 1, 2 and 3 add
         * fts_l, fts_m and fts_s, while any other size adds nothing. For example, bold with size 3
         * gives <p class="ftw_700 fts_s">, because the trailing space is trimmed.
         */
        @Override
        public String toHtml() {
            String className = "";
            if (bold) {
                className += "ftw_700 ";
            }
            if (italic) {
                className += "ft_i ";
            }
            switch (size) {
                case 1:
                    className += "fts_l ";
                    break;
                case 2:
                    className += "fts_m ";
                    break;
                case 3:
                    className += "fts_s ";
                    break;
                default:
                    break;
            }

            // <p class='ftw_700'>这里是加粗的文字1</p>
            // <p class='ft_i'>这里是倾斜的文字2</p>
            // <p class='fts_l'>这里是大号的文字</p>
            StringBuilder sb = new StringBuilder();
            sb.append("<p");
            // With no styles set, the class attribute is omitted and the output is a plain <p>.
            if (!TextUtils.isEmpty(className)) {
                sb.append(" class=\"").append(className.trim()).append("\"");
            }
            // The text is HTML-escaped, so markup the user typed is shown as text instead of being
            // rendered.
            sb.append(">").append(StringUtil.escapeHtml(text));
            sb.append("</p>\n");
            return sb.toString();
        }
    }
}
