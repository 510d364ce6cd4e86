/*
 * Builds search page URLs for each site. Each constant pairs a display name with a
 * SearchUrlCreator, and getUrl forwards the keyword and page number to it, using page 1 by
 * default. CustomUrl treats the keyword itself as the complete URL.
 */
package com.nordenix.intergration.bean.movie;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public enum SearchSiteEnum {
    /**
     * Only the Baidu entry uses pageNum; the search entries encode the keyword before joining it into the URL.
     */
    Ciliaba("磁力巴巴", new SearchUrlCreator() {
        @Override
        public String createUrl(String keyWord, int pageNum) {
            return "http://www.cilibaba.com/search/" + encode(keyWord) + "/";
        }
    }),
    Baidu("百度", new SearchUrlCreator() {
        @Override
        public String createUrl(String keyWord, int pageNum) {
            // The offset is the page index followed by the text "0". Page 1 gives "0", and page 3
            // gives "2" + "0" = "20".
            String pn = pageNum == 1 ? "0" : (pageNum - 1) + "0";
            return "https://www.baidu.com/s?tn=monline_3_dg&pn=" + pn + "&wd=" + encode(keyWord) + " BT下载";
        }
    }),
    BtMilk("BtMilk", new SearchUrlCreator() {
        @Override
        public String createUrl(String keyWord, int pageNum) {
            return "http://btmilk.com/index.php/search?keyword=" + encode(keyWord);
        }
    }),
    CustomUrl("", new SearchUrlCreator() {
        @Override
        public String createUrl(String keyWord, int pageNum) {
            return keyWord;
        }
    });

    interface SearchUrlCreator {
        String createUrl(String keyWord, int pageNum);
    }

    private final String name;
    private final SearchUrlCreator searchUrlCreator;

    SearchSiteEnum(String name, SearchUrlCreator searchUrlCreator) {
        this.name = name;
        this.searchUrlCreator = searchUrlCreator;
    }

    public String getUrl(String keyWord) {
        return getUrl(keyWord, 1);
    }

    public String getUrl(String keyWord, int pageNum) {
        return searchUrlCreator.createUrl(keyWord, pageNum);
    }

    public String getName() {
        return name;
    }

    /**
     * URLEncoder writes a space as "+", which the replace turns into "%20", so "a b" becomes
     * "a%20b". A literal plus in the keyword is already encoded as "%2B" and is left untouched.
     * Java always supports UTF-8, so the catch only wraps the checked exception.
     */
    private static String encode(String keyWord) {
        try {
            return URLEncoder.encode(keyWord, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
