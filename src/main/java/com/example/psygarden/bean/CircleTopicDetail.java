/*
 * Holds one topic's detail response: data parses into TopicDetail, which carries the topic's
 * fields, its vote options, its comments and its images. Each Comment nests at most one
 * CommentReply, and the topic, Comment and CommentReply all use the shared Image type. Yes/no
 * flags arrive as the string "1" and are read through boolean accessors. A few setters (collect,
 * voted, chosen option and an option's selected count) change the object in memory after parsing.
 * Counts stay strings, and only getTotalVoteNumber parses them into numbers.
 */
package com.example.psygarden.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 帖子详情
 */
public class CircleTopicDetail extends ResponseBase {

    private TopicDetail data;

    /**
     * SerializedName maps most snake-case keys. Fields without it (id, title, content, sort,
     * stick, type, nickname, img, option, comment) match keys of the same name.
     */
    public class TopicDetail {

        private String id;

        @SerializedName("bbs_cate_id")
        private String bbsCateId;

        @SerializedName("topic_label_id")
        private String topicLabelId;

        @SerializedName("user_id")
        private String userId;

        private String title;

        private String content;

        private String sort;

        private String stick;

        @SerializedName("whole_stick")
        private String wholeStick;

        @SerializedName("head_img")
        private String headImg;

        @SerializedName("vote_num")
        private String voteNum;

        /**
         * "1" means the user has voted; setVoted writes that value.
         */
        @SerializedName("is_vote")
        private String isVote;

        @SerializedName("reply_num")
        private String replyNum;

        @SerializedName("comment_num")
        private String commentNum;

        @SerializedName("page_view")
        private String pageView;

        @SerializedName("add_time")
        private String addTime;

        private String type;

        private String nickname;

        @SerializedName("school_name")
        private String schoolName;

        @SerializedName("cate_name")
        private String cateName;

        @SerializedName("label_name")
        private String labelName;

        /**
         * Read from "is_collected", a different key from the "is_collect" used in the circle
         * lists.
         */
        @SerializedName("is_collected")
        private String isCollect;

        /**
         * Null when the response has no such object; setMyPraisedOption replaces it in memory.
         */
        @SerializedName("my_praised_option")
        private MyPraisedOption myPraisedOption;

        public class MyPraisedOption {
            /**
             * The annotation names the same key as the field, so it does not change the mapping.
             */
            @SerializedName("voteTopicOptionId")
            private String voteTopicOptionId;
            private String content;

            /**
             * Lets code build a choice from an option id and its text without any JSON.
             */
            public MyPraisedOption(String voteTopicOptionId, String content) {
                this.voteTopicOptionId = voteTopicOptionId;
                this.content = content;
            }

            public String getVoteTopicOptionId() {
                return voteTopicOptionId;
            }

            public String getContent() {
                return content;
            }
        }

        private List<Image> img;

        /**
         * A null flag or any value other than "1" reads as not collected.
         */
        public boolean isCollect() {
            return TextUtils.equals("1", isCollect);
        }

        public void setCollect(boolean isCollect) {
            if (isCollect) {
                this.isCollect = "1";
            } else {
                this.isCollect = "0";
            }
        }

        public String getIsCollect() {
            return isCollect;
        }

        public List<Image> getImg() {
            return img;
        }

        public void setVoted() {
            // Only flips the flag. voteNum and each option's selectedNum are left as parsed, so
            // callers must update those separately.
            this.isVote = "1";
        }

        public void setMyPraisedOption(MyPraisedOption option) {
            myPraisedOption = option;
        }

        public List<VoteOption> getOption() {
            return option;
        }

        /**
         * 获取投票总数
         */
        public int getTotalVoteNumber() {
            // Sums every option's selectedNum; for example, counts "3", "5" and "0" give 8. option
            // must be non-null and each count must be a decimal integer string, or
            // Integer.parseInt throws NumberFormatException.
            int total = 0;
            for (VoteOption voteTopicOption : option) {
                total += Integer.parseInt(voteTopicOption.getSelectedNum());
            }
            return total;
        }

        /**
         * A string sent by the server and kept as parsed, not derived from the options. After
         * setSelectedNum changes a count, it can differ from getTotalVoteNumber.
         */
        public String getVoteNum() {
            return voteNum;
        }

        /**
         * Declared after its getter; Gson fills it from the "option" key by field name.
         */
        private List<VoteOption> option;

        private List<Comment> comment;

        public boolean isVoted() {
            return TextUtils.equals("1", isVote);
        }

        /**
         * Type "1" marks a vote topic; null or any other code does not.
         */
        public boolean isVoteTopic() {
            return TextUtils.equals("1", type);
        }

        public String getHeadImg() {
            return headImg;
        }

        public List<Comment> getComment() {
            return comment;
        }

        public String getId() {
            return id;
        }

        public String getBbsCateId() {
            return bbsCateId;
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

        public String getContent() {
            return content;
        }

        public String getSort() {
            return sort;
        }

        public String getStick() {
            return stick;
        }

        public String getWholeStick() {
            return wholeStick;
        }

        public String getPageView() {
            return pageView;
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

        public String getSchoolName() {
            return schoolName;
        }

        public String getCateName() {
            return cateName;
        }

        public String getLabelName() {
            return labelName;
        }

        public String getReplyNum() {
            return replyNum;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public MyPraisedOption getMyPraisedOption() {
            return myPraisedOption;
        }

        public String getIsVote() {
            return isVote;
        }
    }

    /**
     * One vote choice; a sibling of TopicDetail inside CircleTopicDetail, reached through
     * getOption.
     */
    public class VoteOption {
        private String id;

        @SerializedName("bbs_cate_id")
        private String bbsCateId;

        @SerializedName("topic_label_id")
        private String topicLabelId;

        @SerializedName("topic_id")
        private String topicId;

        @SerializedName("user_id")
        private String userId;

        private String content;

        @SerializedName("selected_num")
        private String selectedNum;

        /**
         * Takes the new count as a string. getTotalVoteNumber later parses it, so it must stay a
         * decimal integer.
         */
        public void setSelectedNum(String selectedNum) {
            this.selectedNum = selectedNum;
        }

        public String getId() {
            return id;
        }

        public String getBbsCateId() {
            return bbsCateId;
        }

        public String getTopicLabelId() {
            return topicLabelId;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getUserId() {
            return userId;
        }

        public String getContent() {
            return content;
        }

        public String getSelectedNum() {
            return selectedNum;
        }
    }

    /**
     * One comment in the thread, with its floor number, author fields, images and at most one
     * nested reply.
     */
    public class Comment {
        @SerializedName("user_comment_id")
        private String userCommentId;

        @SerializedName("topic_comment_id")
        private String topicCommentId;

        /**
         * Read only through getReply, which hides replies with no text.
         */
        private CommentReply reply;

        @SerializedName("comment_time")
        private String commentTime;

        @SerializedName("user_id")
        private String userId;

        private String content;

        private List<Image> img;

        @SerializedName("floor_num")
        private String floorNum;

        private String nickname;

        @SerializedName("head_img")
        private String headImg;

        private String name;

        @SerializedName("school_name")
        private String schoolName;

        @SerializedName("is_floor_host")
        private String isFloorHost;

        public String getUserCommentId() {
            return userCommentId;
        }

        /**
         * True only for "1".
         */
        public boolean isFloorHost() {
            return TextUtils.equals("1", isFloorHost);
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getTopicCommentId() {
            return topicCommentId;
        }

        public String getUserId() {
            return userId;
        }

        public String getContent() {
            return content;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public String getFloorNum() {
            return floorNum;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getName() {
            return name;
        }

        public String getIsFloorHost() {
            return isFloorHost;
        }

        public List<Image> getImg() {
            return img;
        }

        public CommentReply getReply() {
            // Returns null both when no reply was parsed and when the reply's content is null or
            // empty, so a reply carrying only images is hidden. Callers need only a null check.
            if (reply != null && !TextUtils.isEmpty(reply.getContent()))
                return reply;
            return null;
        }
    }

    /**
     * A reply attached to one Comment, with the same author and floor fields as Comment plus its
     * own id and reply time.
     */
    public class CommentReply {
        private String id;

        @SerializedName("topic_comment_id")
        private String topicCommentId;

        @SerializedName("user_comment_id")
        private String userCommentId;

        @SerializedName("reply_time")
        private String replyTime;

        @SerializedName("user_id")
        private String userId;

        private String content;

        private List<Image> img;

        @SerializedName("floor_num")
        private String floorNum;

        private String nickname;

        @SerializedName("head_img")
        private String headImg;

        private String name;

        @SerializedName("school_name")
        private String schoolName;

        @SerializedName("is_floor_host")
        private String isFloorHost;

        /**
         * True only for "1".
         */
        public boolean isFloorHost() {
            return TextUtils.equals("1", isFloorHost);
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getId() {
            return id;
        }

        public String getTopicCommentId() {
            return topicCommentId;
        }

        public String getUserCommentId() {
            return userCommentId;
        }

        public String getFloorNum() {
            return floorNum;
        }

        public String getUserId() {
            return userId;
        }

        public String getContent() {
            return content;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getName() {
            return name;
        }

        public String getIsFloorHost() {
            return isFloorHost;
        }

        public List<Image> getImg() {
            return img;
        }
    }

    /**
     * An image entry shared by the topic, comment and reply lists; it holds only an id and a URL
     * string.
     */
    public class Image {
        private String id;

        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Null when the response has no "data" object.
     */
    public TopicDetail getData() {
        return data;
    }

}
