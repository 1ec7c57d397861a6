/*
 * Data holder for a list of home-page content items, such as articles with pictures, share texts
 * and read counts. Each item exposes public fields and a plain getter and setter for each of them
 * except type. The accessors only read and write the field, with no checks or conversion, so
 * reading the field directly or through its getter gives the same value.
 */
package com.dorterio.bnonline.home.model;

import com.dorterio.bnonline.mvp.model.BaseModel;

import java.util.List;

public class HomeResourceModel extends BaseModel {
    /**
     * Null until assigned; callers must check for null before iterating.
     */
    public List<ResouceInsuranceModelData> data;

    /**
     * Holds only state, with no behavior beyond the accessors.
     */
    public static class ResouceInsuranceModelData {
        public String area;
        public String articleUrl;
        public String auth;
        public String auther;
        public String categoryType;
        public String channelSource;
        public String createBy;
        /**
         * Boxed Long, unlike the other time fields, so it can be null; unboxing a null value into
         * a long throws.
         */
        public Long createTime;
        public String delFlag;
        public String description;
        /**
         * Flags such as flagIndex, flagShare, isBig and delFlag are kept as strings, so
         * comparisons must use string values.
         */
        public String flagIndex;
        public String flagShare;
        public int id;
        public String isBig;
        /**
         * Three separate picture fields, each set on its own; none is derived from another.
         */
        public String maxPicture;
        public String minPicture;
        public String miniPicture;
        /**
         * Primitive long, so an unset value reads as 0 rather than null.
         */
        public long postTime;
        /**
         * Separate from readNum; neither count is computed from the other here.
         */
        public int readFalseNum;
        public int readNum;
        public String shareContent;
        public int shareNum;
        public String shareTitle;
        public String sourceFrom;
        public String status;
        public String statusMsg;
        public long stickTime;
        public String stickType;
        public String tag;
        public String title;
        public String updateBy;
        public long updateTime;

        /**
         * Defaults to 2 for every new item and has no getter or setter, so code sets it through
         * the field directly.
         */
        public int type = 2;

        /**
         * The accessors below each return or assign exactly one field.
         */
        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getArticleUrl() {
            return articleUrl;
        }

        public void setArticleUrl(String articleUrl) {
            this.articleUrl = articleUrl;
        }

        public String getAuth() {
            return auth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public String getAuther() {
            return auther;
        }

        public void setAuther(String auther) {
            this.auther = auther;
        }

        public String getCategoryType() {
            return categoryType;
        }

        public void setCategoryType(String categoryType) {
            this.categoryType = categoryType;
        }

        public String getChannelSource() {
            return channelSource;
        }

        public void setChannelSource(String channelSource) {
            this.channelSource = channelSource;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        /**
         * Can return null, because the field is a boxed Long.
         */
        public Long getCreateTime() {
            return createTime;
        }

        /**
         * Accepts null, which the primitive-typed setters cannot.
         */
        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFlagIndex() {
            return flagIndex;
        }

        public void setFlagIndex(String flagIndex) {
            this.flagIndex = flagIndex;
        }

        public String getFlagShare() {
            return flagShare;
        }

        public void setFlagShare(String flagShare) {
            this.flagShare = flagShare;
        }

        /**
         * Unset ids read as 0.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIsBig() {
            return isBig;
        }

        public void setIsBig(String isBig) {
            this.isBig = isBig;
        }

        public String getMaxPicture() {
            return maxPicture;
        }

        public void setMaxPicture(String maxPicture) {
            this.maxPicture = maxPicture;
        }

        public String getMinPicture() {
            return minPicture;
        }

        public void setMinPicture(String minPicture) {
            this.minPicture = minPicture;
        }

        public String getMiniPicture() {
            return miniPicture;
        }

        public void setMiniPicture(String miniPicture) {
            this.miniPicture = miniPicture;
        }

        public long getPostTime() {
            return postTime;
        }

        public void setPostTime(long postTime) {
            this.postTime = postTime;
        }

        public int getReadFalseNum() {
            return readFalseNum;
        }

        public void setReadFalseNum(int readFalseNum) {
            this.readFalseNum = readFalseNum;
        }

        public int getReadNum() {
            return readNum;
        }

        public void setReadNum(int readNum) {
            this.readNum = readNum;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public int getShareNum() {
            return shareNum;
        }

        public void setShareNum(int shareNum) {
            this.shareNum = shareNum;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getSourceFrom() {
            return sourceFrom;
        }

        public void setSourceFrom(String sourceFrom) {
            this.sourceFrom = sourceFrom;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        /**
         * Like postTime and updateTime, an unset value reads as 0.
         */
        public long getStickTime() {
            return stickTime;
        }

        public void setStickTime(long stickTime) {
            this.stickTime = stickTime;
        }

        public String getStickType() {
            return stickType;
        }

        public void setStickType(String stickType) {
            this.stickType = stickType;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

    }
}
