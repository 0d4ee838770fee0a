/*
 * Models a bookstore module shown as a row of small icons. ModuleItemSmallIcon holds one
 * SmallIconModule, which carries the module's header values (count, moduleId, position, title,
 * type) and a SmallIconData whose list holds the SmallIconItem entries. Each entry has numeric ids
 * and flags, three picture strings in big, middle and small sizes, resource id, style and type,
 * and a title. All three nested types are plain getter and setter beans with no checks or defaults
 * beyond Java's zero and null, so callers must allow for a null data object, a null list or null
 * strings.
 */
package com.selmero.reader.bookstore.model;

import java.io.Serializable;
import java.util.List;

public class ModuleItemSmallIcon extends ModuleItem {
    /**
     * Public and left unset by this class, so it stays null until a caller or a deserializer
     * assigns it.
     */
    public SmallIconModule module;

    /**
     * One icon entry inside SmallIconData's list; int fields read as 0 and String fields as null
     * when never set.
     */
    public static class SmallIconItem implements Serializable {
        private int articleType;
        private int columnId;
        private int fileid;
        private int free;
        private int id;
        private int isTop;
        private int orderNum;
        /**
         * Three size variants of the same picture are stored side by side; nothing here picks one
         * or falls back to another when one is null.
         */
        private String picBig;
        private String picMiddle;
        private String picSmall;
        private String resourceId;
        private String resourceStyle;
        private int resourceType;
        private int status;
        private String title;

        public int getArticleType() {
            return articleType;
        }

        public int getColumnId() {
            return columnId;
        }

        public int getFileid() {
            return fileid;
        }

        public int getFree() {
            return free;
        }

        public int getId() {
            return id;
        }

        public int getIsTop() {
            return isTop;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public String getPicBig() {
            return picBig;
        }

        public String getPicMiddle() {
            return picMiddle;
        }

        public String getPicSmall() {
            return picSmall;
        }

        public String getResourceId() {
            return resourceId;
        }

        public String getResourceStyle() {
            return resourceStyle;
        }

        public int getResourceType() {
            return resourceType;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public void setArticleType(int articleType) {
            this.articleType = articleType;
        }

        public void setColumnId(int columnId) {
            this.columnId = columnId;
        }

        public void setFileid(int fileid) {
            this.fileid = fileid;
        }

        public void setFree(int free) {
            this.free = free;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public void setPicBig(String picBig) {
            this.picBig = picBig;
        }

        public void setPicMiddle(String picMiddle) {
            this.picMiddle = picMiddle;
        }

        public void setPicSmall(String picSmall) {
            this.picSmall = picSmall;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public void setResourceStyle(String resourceStyle) {
            this.resourceStyle = resourceStyle;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }


    /**
     * Header of the module plus its item container; count is stored on its own and is not tied to
     * the size of data's list.
     */
    public static class SmallIconModule {
        private int count;
        private SmallIconData data;
        private int moduleId;
        private int position;
        private String title;
        private int type;

        public int getCount() {
            return count;
        }

        public SmallIconData getData() {
            return data;
        }

        public int getModuleId() {
            return moduleId;
        }

        public int getPosition() {
            return position;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setData(SmallIconData data) {
            this.data = data;
        }

        public void setModuleId(int moduleId) {
            this.moduleId = moduleId;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Wraps the item list so that the module's data value is an object holding a list rather than
     * a bare list.
     */
    public static class SmallIconData implements Serializable {
        private List<SmallIconItem> list;

        /**
         * Returns the stored reference itself, so changes a caller makes to the returned list
         * change this object's contents.
         */
        public List<SmallIconItem> getList() {
            return this.list;
        }

        /**
         * Keeps the given reference as is; a null argument leaves the module with no list rather
         * than an empty one.
         */
        public void setList(List<SmallIconItem> list) {
            this.list = list;
        }
    }

}
