/*
 * Holds one parsed list response whose data array becomes ChanceItem objects. Every field is kept
 * as a string, and isCollect and setCollect convert the collect flag between a boolean and the
 * strings "1" and "0".
 */
package com.example.psygarden.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 机会圈子列表数据
 */
public class CircleChanceList extends ResponseBase {

	private List<ChanceItem> data;

	public class ChanceItem {

		private String id;

		private String name;

		private String description;

		private String cover;

		@SerializedName("is_collect")
		private String isCollect;

		@SerializedName("today_topic_num")
		private String todayTopicNum;

		/**
		 * A null flag or any value other than "1" reads as not collected.
		 */
		public boolean isCollect() {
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

	public List<ChanceItem> getData() {
		return data;
	}

}
