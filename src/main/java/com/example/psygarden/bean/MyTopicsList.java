/*
 * Parses a list of the user's own topics into MyTopicsItem entries with ids, counts, names and two
 * topic-kind flags. Gson maps snake_case keys via @SerializedName, and all values arrive as
 * strings. The flags can be read raw or as booleans.
 */
package com.example.psygarden.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyTopicsList extends ResponseBase {
	/**
	 * Null when the data key is absent; callers need to check before iterating.
	 */
	private List<MyTopicsItem> data;

	public List<MyTopicsItem> getData() {
		return data;
	}

	public class MyTopicsItem{
		@SerializedName("topic_id")
		private String topicId;
		@SerializedName("comment_num")
		private String commentNum;
		@SerializedName("bbs_cate_id")
		private String bbsCateId;
		private String type;
		private String title;
		@SerializedName("add_time")
		private String addTime;
		@SerializedName("cate_name")
		private String cateName;
		@SerializedName("label_name")
		private String labelName;
		@SerializedName("is_img_topic")
		private String isImgTopic;// 1:是
		@SerializedName("is_vote_topic")
		private String isVoteTopic;//1:是
		@SerializedName("page_view")
		private String pageView;

		/**
		 * comment_num and page_view are strings, so a caller adding to them must parse and handle
		 * null itself.
		 */
		public String getPageView() {
			return pageView;
		}

		/**
		 * The only setter in this file; it overwrites the parsed view count in place.
		 */
		public void setPageView(String pageView) {
			this.pageView = pageView;
		}

		/**
		 * True only for exactly "1"; null or any other value, e.g. "0" or "true", gives false.
		 */
		public boolean isImageTopic(){
			return TextUtils.equals(isImgTopic, "1");
		}
		/**
		 * Same rule as isImageTopic, applied to is_vote_topic; the two flags are read
		 * independently, so both can be true at once.
		 */
		public boolean isVoteTopic(){
			return TextUtils.equals(isVoteTopic, "1");
		}

		/**
		 * Returns the raw string behind isVoteTopic, so null stays null rather than becoming
		 * false.
		 */
		public String getIsVoteTopic() {
			return isVoteTopic;
		}

		public String getCommentNum() {
			return commentNum;
		}

		public String getIsImgTopic() {
			return isImgTopic;
		}

		public String getTopicId() {
			return topicId;
		}

		public String getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getBbsCateId() {
			return bbsCateId;
		}

		public String getCateName() {
			return cateName;
		}

		public String getLabelName() {
			return labelName;
		}
	}
}
