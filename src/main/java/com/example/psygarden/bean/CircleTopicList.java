/*
 * Holds the parsed reply for a topic list: Data splits it into a head block describing the
 * category and two lists of topics, stick and other. Gson fills every field from the JSON. It uses
 * @SerializedName where a snake_case key differs from the Java name and matches by field name
 * otherwise. Flags arrive as strings and become booleans by comparing with "1" through
 * TextUtils.equals, so a missing flag reads as false. After parsing, only the collect flag, a
 * label's check state and a topic's page view can be changed.
 */
package com.example.psygarden.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CircleTopicList extends ResponseBase {
	/**
	 * Null when the reply has no data object; getData returns it as is, with no default.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {
		private TopicListHead top;
		/**
		 * stick and other use the same TopicItem type and are parsed independently, so either may
		 * be null when its key is absent.
		 */
		private List<TopicItem> stick;
		private List<TopicItem> other;

		public TopicListHead getTop() {
			return top;
		}

		public List<TopicItem> getStick() {
			return stick;
		}

		public List<TopicItem> getOther() {
			return other;
		}
	}

	public class TopicListHead {
		@SerializedName("bbs_cate_id")
		private String bbsCateId;
		private String name;
		private String cover;
		@SerializedName("today_topic_num")
		private String todayTopicNum;
		@SerializedName("parent_cate")
		private String parentCate;
		private String description;
		@SerializedName("is_collect")
		private String isCollect;
		/**
		 * Null when the head has no labels key; an empty JSON array gives an empty list.
		 */
		private List<TopicListHeadLabel> labels;

		/**
		 * TextUtils.equals returns false when the stored string is null, so an absent is_collect
		 * means not collected. Only exactly "1" counts, so "true" or " 1" also read as false.
		 */
		public boolean isCollect() {
			return TextUtils.equals(isCollect, "1");
		}

		/**
		 * Stores the string form so that getIsCollect and isCollect stay in step; e.g.
		 * setCollect(false) stores "0", and isCollect then returns false.
		 */
		public void setCollect(boolean isCollect) {
			this.isCollect = isCollect ? "1" : "0";
		}

		public String getParentCate() {
			return parentCate;
		}

		public String getBbsCateId() {
			return bbsCateId;
		}

		public String getCover() {
			return cover;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public List<TopicListHeadLabel> getLabels() {
			return labels;
		}

		public String getIsCollect() {
			return isCollect;
		}

		public String getTodayTopicNum() {
			return todayTopicNum;
		}

		public class TopicListHeadLabel {
			private String id;
			private String name;
			private boolean isCheck;

			public TopicListHeadLabel() {

			}

			/**
			 * Lets a label be built in code with its check state already set, besides the no-arg
			 * form that parsing uses.
			 */
			public TopicListHeadLabel(String id, String name, boolean isCheck) {
				this.id = id;
				this.name = name;
				this.isCheck = isCheck;
			}

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public void setCheck(boolean isCheck) {
				this.isCheck = isCheck;
			}

			public boolean isCheck() {
				return isCheck;
			}
		}
	}

	/**
	 * Every count here, such as vote_num, reply_num and page_view, is kept as a String, so callers
	 * must parse it themselves and handle null.
	 */
	public class TopicItem {
		private String id;
		private String content;
		@SerializedName("topic_label_id")
		private String topicLabelId;
		private String title;
		private String sort;
		private String stick;
		@SerializedName("whole_stick")
		private String wholeStick;
		@SerializedName("user_id")
		private String userId;
		@SerializedName("vote_num")
		private String voteNum;
		@SerializedName("page_view")
		private String pageView;
		@SerializedName("bbs_cate_id")
		private String bbsCateId;
		@SerializedName("reply_num")
		private String replyNum;
		@SerializedName("add_time")
		private String addTime;
		@SerializedName("head_img")
		private String headImg;
		private String nickname;
		@SerializedName("topic_label_name")
		private String topicLabelName;
		private String type;//1投票贴

		/**
		 * Only a type of exactly "1" marks a vote topic; any other value, null included, returns
		 * false.
		 */
		public boolean isVoteTopic() {
			return TextUtils.equals("1", type);
		}

		public String getVoteNum() {
			return voteNum;
		}

		public String getReplyNum() {
			return replyNum;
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

		/**
		 * The only setter on TopicItem; it overwrites the parsed view count in place.
		 */
		public void setPageView(String pageView) {
			this.pageView = pageView;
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
	}
}
