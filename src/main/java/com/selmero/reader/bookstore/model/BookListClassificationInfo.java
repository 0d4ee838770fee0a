/*
 * Carries the category and tag lists of recommended book lists and prepares their selection state
 * for display. idToIndex walks the categories once and stamps each with its position. It returns
 * the position of the category whose id matches and marks one child of each category that has
 * children as selected. Categories must be set before it runs.
 */
package com.selmero.reader.bookstore.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.model.bean.ChannelPage2;

import java.util.List;

public class BookListClassificationInfo {
    /**
     * categories (推荐书单的分类集合)
     * tags (推荐书单的标签集合)
     */
    private List<BookListClassificationItemInfo> categories;
    private List<JSONObject> tags;

    public List<BookListClassificationItemInfo> getCategories() {
        return categories;
    }

    public List<JSONObject> getTags() {
        return tags;
    }

    /**
     * 依据Id找到对应需要刷新的index
     */
    public int idToIndex(String id,String childId) {
        // Stays 0 if nothing matches; with duplicate ids the last match wins, because the loop
        // never stops early.
        int index = 0;
        for (int i = 0; i < categories.size(); i++) {
            BookListClassificationItemInfo item = categories.get(i);
            if (item != null) {
                item.seteIndex(i);
                // Each non-null item needs a non-null id, and the match is exact.
                boolean catchCurr = item.getId().equals(id);
                if (catchCurr) {
                    index = i;
                }
                List<BookListClassificationItemInfo> children = item.getChildren();
                //该页面打开时，没有二级标签，判断childId为空，选中一级标签下第一个二级标签
                if (children != null && children.size() > 0){
                    // Example: id "b" with childId "c2" marks only c2 under b; an empty or unknown
                    // childId falls through to the first child.
                    if (catchCurr && !TextUtils.isEmpty(childId)){
                        // 如果当前选中跳转标签，则进行二级标签循环。
                        boolean catchChild = false;
                        for (int j = 0; j < children.size(); j++) {
                            ChannelPage2 childInfo = children.get(j);
                            if (childInfo.getId().equals(childId)) {
                                catchChild = true;
                                children.get(j).setSelected(true);
                                break;
                            }
                        }
                        if (catchChild){
                            continue;
                        }
                    }
                    // Runs for every category with children, not just the matched one; flags are
                    // only set here, never cleared.
                    children.get(0).setSelected(true);
                }
            }
        }

        return index;
    }

    public void setCategories(List<BookListClassificationItemInfo> categories) {
        this.categories = categories;
    }

    public void setTags(List<JSONObject> tags) {
        this.tags = tags;
    }
}
