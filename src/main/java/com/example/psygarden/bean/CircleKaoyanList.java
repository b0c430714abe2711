/*
 * Holds a list response whose data object has two lists: top holds CateItem entries and bottom
 * holds SchoolItem entries. Both item types store the collect flag as "1" or "0" behind boolean
 * accessors. SchoolItem can also be sorted by the pinyin of its name through compareTo.
 */
package com.example.psygarden.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 考研圈子列表数据
 */
public class CircleKaoyanList extends ResponseBase {

	private Data data;

	public class Data {
		private List<CateItem> top;
		private List<SchoolItem> bottom;

		public List<CateItem> getTop() {
			return top;
		}

		public List<SchoolItem> getBottom() {
			return bottom;
		}

		public class CateItem {
			private String id;

			private String name;

			private String description;

			private String cover;

			@SerializedName("is_collect")
			private String isCollect;

			@SerializedName("today_topic_num")
			private String todayTopicNum;

			public boolean isCollect() {
				// A null flag or any value other than "1" reads as not collected.
				return TextUtils.equals("1", isCollect);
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

		public class SchoolItem implements Comparable<SchoolItem> {
			private String id;

			private String name;

			private String description;

			private String cover;

			@SerializedName("is_collect")
			private String isCollect;

			@SerializedName("today_topic_num")
			private String todayTopicNum;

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

			/**
			 * 获取拼音缩写
			 */
			public String getPinyinSuoxie() {
				StringBuilder sb = new StringBuilder();
				char[] chars = getName().toCharArray();
				// For each character of the name, appends the first Hanyu pinyin reading from
				// pinyin4j, tone digit included. A two-character name therefore gives two readings
				// joined with no separator. The result array is indexed directly, so every
				// character must have a reading.
				for (int i = 0; i < name.length(); i++) {
					sb.append(PinyinHelper.toHanyuPinyinStringArray(chars[i])[0]);
				}
				return sb.toString();
			}

			@Override
			public int compareTo(SchoolItem another) {
				// Orders schools by comparing the two pinyin strings lexically. Both strings are
				// rebuilt on every call.
				return getPinyinSuoxie()
						.compareTo(another.getPinyinSuoxie());
			}
		}
	}

	public Data getData() {
		return data;
	}

}
