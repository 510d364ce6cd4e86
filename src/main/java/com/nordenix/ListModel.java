package com.nordenix;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The pages of a paged list loaded so far, in order. The page key names the next page to ask
 * for: empty for the first, then the cursor the last page gave.
 */
public class ListModel<T extends JsonDataBean> {
    private LinkedHashMap<String, PageInfo<T>> pages = new LinkedHashMap<>();
    private String pageKey = "";
    private boolean hasMore = true;

    public String getPageKey() {
        return pageKey;
    }

    /**
     * Stores the page asked for under key (replacing a page stored under it before) and moves the
     * key on to the page's cursor.
     */
    public void addPage(String key, PageInfo<T> page) {
        pages.put(key, page);
        pageKey = page.getStart();
        hasMore = page.isHasNext();
    }

    public ArrayList<T> getList() {
        ArrayList<T> list = new ArrayList<>();
        for (PageInfo<T> page : pages.values()) {
            list.addAll(page.getDatas());
        }
        return list;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void reset() {
        pages.clear();
        pageKey = "";
        hasMore = true;
    }
}
