/*
 * Parses a list of collected topics into MyCollectItem entries, each holding topic and category
 * ids, type, title, add time, category name and label name. Gson maps snake_case keys via
 * @SerializedName, and every value stays a string.
 */
package com.example.psygarden.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyCollectList extends ResponseBase {
	/**
	 * Null when the data key is absent; an empty JSON array gives an empty list.
	 */
	private List<MyCollectItem> data;

	public List<MyCollectItem> getData() {
		return data;
	}

	/**
	 * Getters only, so an item is read-only once parsed.
	 */
	public class MyCollectItem{
		@SerializedName("topic_id")
		private String topicId;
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

		public String getTopicId() {
			return topicId;
		}

		public String getBbsCateId() {
			return bbsCateId;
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

		public String getCateName() {
			return cateName;
		}

		public String getLabelName() {
			return labelName;
		}
	}
}
