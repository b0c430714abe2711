/*
 * Holds search results: the data array becomes TopicItem objects, and SerializedName maps most
 * snake-case JSON keys onto camel-case fields. All values stay strings. isVoteTopic reads the type
 * code, and setPageView is the only setter, letting the view count be changed after parsing.
 */
package com.example.psygarden.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CircleSearchTopicList extends ResponseBase {

    private List<TopicItem> data;

    public class TopicItem {
        /**
         * The item id is read from the "topic_id" key, not from "id".
         */
        @SerializedName("topic_id")
        private String id;
        private String title;
        private String type;
        @SerializedName("reply_num")
        private String replyNum;
        @SerializedName("add_time")
        private String addTime;
        @SerializedName("page_view")
        private String pageView;
        @SerializedName("is_img_topic")
        private String isImgTopic;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("topic_label_name")
        private String topicLabelName;
        @SerializedName("topic_label_id")
        private String topicLabelId;
        @SerializedName("school_name")
        private String schoolName;
        @SerializedName("comment_num")
        private String commentNum;
        @SerializedName("head_img")
        private String headImg;
        /**
         * title, type and nickname have no annotation and match JSON keys of the same name.
         */
        private String nickname;

        public boolean isVoteTopic() {
            // Only type "1" counts as a vote topic; null or any other code does not.
            return TextUtils.equals("1", type);
        }

        public String getId() {
            return id;
        }

        public String getTopicLabelId() {
            return topicLabelId;
        }

        public String getUserId() {
            return userId;
        }

        public String getTitle() {
            return title;
        }

        public String getReplyNum() {
            return replyNum;
        }

        public String getPageView() {
            return pageView;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getType() {
            return type;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getTopicLabelName() {
            return topicLabelName;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public String getIsImgTopic() {
            return isImgTopic;
        }

        /**
         * Overwrites the parsed count in memory only; nothing in this class sends it anywhere.
         */
        public void setPageView(String pageView) {
            this.pageView = pageView;
        }
    }

    public List<TopicItem> getData() {
        return data;
    }
}
