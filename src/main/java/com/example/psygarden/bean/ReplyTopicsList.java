/*
 * Parses a list of reply records: data is a list of ReplyTopicItem, and each item may carry a list
 * of Image entries and one nested ReplyTopicItemReply. Gson fills every field, using
 * @SerializedName for snake_case keys and the field name otherwise, so id, content, type, title,
 * nickname and name map by name. All values, counts and flags included, stay strings with no
 * conversion. Every class has getters only, so the data is read-only once built.
 */
package com.example.psygarden.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReplyTopicsList extends ResponseBase {
	/**
	 * Null when the data key is absent; an empty JSON array gives an empty list.
	 */
	private List<ReplyTopicItem> data;

	public List<ReplyTopicItem> getData() {
		return data;
	}

	/**
	 * Shares the topic, comment, label, category and floor keys with ReplyTopicItemReply. Its
	 * author fields are nickname, head_img and school_name, while the nested reply uses
	 * reply_nickname, reply_head_img and reply_school_name.
	 */
	public class ReplyTopicItem {
		private String id;
		@SerializedName("bbs_cate_id")
		private String bbsCateId;
		@SerializedName("topic_label_id")
		private String topicLabelId;
		private String content;
		@SerializedName("user_id")
		private String userId;
		@SerializedName("topic_id")
		private String topicId;
		@SerializedName("topic_comment_id")
		private String topicCommentId;
		@SerializedName("user_comment_id")
		private String userCommentId;
		/**
		 * praise_num and floor_num are strings; ordering or summing them needs parsing first,
		 * since "10" sorts before "9" as text.
		 */
		@SerializedName("praise_num")
		private String praiseNum;
		@SerializedName("floor_num")
		private String floorNum;
		@SerializedName("to_user_id")
		private String toUserId;
		@SerializedName("add_time")
		private String addTime;
		private String type;
		private String title;

		/**
		 * is_readed, is_floor_host and comment_type stay raw strings, and no boolean helper tests
		 * them here. Callers compare the values themselves and must allow for null.
		 */
		@SerializedName("is_readed")
		private String isReaded;
		@SerializedName("reply_time")
		private String replyTime;

		private String nickname;
		@SerializedName("head_img")
		private String headImg;
		@SerializedName("school_name")
		private String schoolName;
		@SerializedName("is_floor_host")
		private String isFloorHost;
		@SerializedName("comment_type")
		private String commentType;

		/**
		 * Null when the key is absent; each Image ties a url to the comment id it belongs to.
		 */
		private List<Image> img;
		/**
		 * A single object, not a list, so a record carries at most one nested reply; it is null
		 * when the key is missing.
		 */
		private ReplyTopicItemReply reply;

		public String getId() {
			return id;
		}

		public String getBbsCateId() {
			return bbsCateId;
		}

		public String getTopicLabelId() {
			return topicLabelId;
		}

		public String getContent() {
			return content;
		}

		public String getUserId() {
			return userId;
		}

		public String getTopicId() {
			return topicId;
		}

		public String getTopicCommentId() {
			return topicCommentId;
		}

		public String getUserCommentId() {
			return userCommentId;
		}

		public String getPraiseNum() {
			return praiseNum;
		}

		public String getFloorNum() {
			return floorNum;
		}

		public String getIsReaded() {
			return isReaded;
		}

		public String getToUserId() {
			return toUserId;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getNickname() {
			return nickname;
		}

		public String getHeadImg() {
			return headImg;
		}

		public String getSchoolName() {
			return schoolName;
		}

		public String getIsFloorHost() {
			return isFloorHost;
		}

		public String getCommentType() {
			return commentType;
		}

		public String getReplyTime() {
			return replyTime;
		}

		public List<Image> getImg() {
			return img;
		}

		public ReplyTopicItemReply getReply() {
			return reply;
		}
	}

	/**
	 * Type of the nested reply. It adds reply_user_id, name and school_college_name, which
	 * ReplyTopicItem lacks, and it has no image list.
	 */
	public class ReplyTopicItemReply {
		private String id;
		@SerializedName("bbs_cate_id")
		private String bbsCateId;
		@SerializedName("topic_label_id")
		private String topicLabelId;
		@SerializedName("topic_id")
		private String topicId;
		@SerializedName("user_comment_id")
		private String userCommentId;
		@SerializedName("topic_comment_id")
		private String topicCommentId;
		private String content;
		@SerializedName("reply_user_id")
		private String replyUserId;
		@SerializedName("to_user_id")
		private String toUserId;
		@SerializedName("praise_num")
		private String praiseNum;
		@SerializedName("floor_num")
		private String floorNum;

		@SerializedName("is_readed")
		private String isReaded;
		@SerializedName("comment_type")
		private String commentType;
		@SerializedName("reply_time")
		private String replyTime;

		private String name;
		@SerializedName("school_college_name")
		private String schoolCollegeName;
		@SerializedName("reply_nickname")
		private String replyNickname;
		@SerializedName("reply_head_img")
		private String replyHeadImg;
		@SerializedName("reply_school_name")
		private String replySchoolName;
		@SerializedName("is_floor_host")
		private String isFloorHost;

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

		public String getUserCommentId() {
			return userCommentId;
		}

		public String getTopicCommentId() {
			return topicCommentId;
		}

		public String getToUserId() {
			return toUserId;
		}

		public String getContent() {
			return content;
		}

		public String getPraiseNum() {
			return praiseNum;
		}

		public String getFloorNum() {
			return floorNum;
		}

		public String getIsReaded() {
			return isReaded;
		}

		public String getReplyUserId() {
			return replyUserId;
		}

		public String getSchoolCollegeName() {
			return schoolCollegeName;
		}

		public String getName() {
			return name;
		}

		public String getReplyNickname() {
			return replyNickname;
		}

		public String getReplyHeadImg() {
			return replyHeadImg;
		}

		public String getReplySchoolName() {
			return replySchoolName;
		}

		public String getIsFloorHost() {
			return isFloorHost;
		}

		public String getCommentType() {
			return commentType;
		}

		public String getReplyTime() {
			return replyTime;
		}
	}

	/**
	 * One image of a reply; topic_comment_id links it to its comment, and url is returned exactly
	 * as parsed.
	 */
	public class Image {
		private String id;
		@SerializedName("topic_comment_id")
		private String topicCommentId;
		private String url;

		public String getId() {
			return id;
		}

		public String getTopicCommentId() {
			return topicCommentId;
		}

		public String getUrl() {
			return url;
		}
	}

}
