/*
 * Has the same shape as the other circle lists: the data array becomes LifeItem objects whose
 * string fields are read as they are. The collect flag is held as "1" or "0" and exposed as a
 * boolean by isCollect and setCollect.
 */
package com.example.psygarden.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 生活圈子列表数据
 */
public class CircleLifeList extends ResponseBase {

	private List<LifeItem> data;

	public class LifeItem {

		private String id;

		private String name;

		private String description;

		private String cover;

		@SerializedName("is_collect")
		private String isCollect;

		@SerializedName("today_topic_num")
		private String todayTopicNum;

		public boolean isCollect() {
			// A null flag or any value other than "1" reads as false.
			return TextUtils.equals(isCollect, "1");
		}

		public void setCollect(boolean isCollect) {
			if (isCollect) {
				this.isCollect = "1";
			} else {
				this.isCollect = "0";
			}
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getCover() {
			return cover;
		}

		public String getIsCollect() {
			return isCollect;
		}

		public String getTodayTopicNum() {
			return todayTopicNum;
		}
	}

	public List<LifeItem> getData() {
		return data;
	}

}
