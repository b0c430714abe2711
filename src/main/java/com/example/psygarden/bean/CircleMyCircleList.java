/*
 * Holds the user's own circles, split into three HeadItem lists (kaoyan, zige, shenghuo), plus a
 * record list of ListItem entries. No field carries SerializedName, so each is filled from the
 * JSON key with exactly its name, snake case included. HeadItem treats a missing collect flag as
 * collected, and ListItem turns a numeric timestamp into display text.
 */
package com.example.psygarden.bean;

import android.text.TextUtils;

import com.example.psygarden.utils.DateUtils;

import java.util.List;

/**
 * 我的圈子列表数据
 */
public class CircleMyCircleList extends ResponseBase {

    private Data data;

    public class Data {

        private List<HeadItem> kaoyan;

        private List<HeadItem> zige;

        private List<HeadItem> shenghuo;

        private List<ListItem> record;

        public class HeadItem {

            private String bbs_cate_id;

            private String user_id;

            private String cover;

            private String parent_cate;

            private String name;

            private String description;

            /**
             * Filled from a key named "isCollect", unlike the "is_collect" key used by the other
             * circle lists.
             */
            private String isCollect;

            private String today_topic_num;

            public boolean isCollect() {
                // A missing flag is written back as "1", so items in this list read as collected
                // unless the server sends "0".
                if (isCollect == null) {
                    isCollect = "1";
                }
                return TextUtils.equals("1", isCollect);
            }

            public void setCollect(boolean isCollect) {
                if (isCollect) {
                    this.isCollect = "1";
                } else {
                    this.isCollect = "0";
                }
            }

            public String getBbs_cate_id() {
                return bbs_cate_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getCover() {
                return cover;
            }

            public String getParent_cate() {
                return parent_cate;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getToday_topic_num() {
                return today_topic_num;
            }
        }

        public class ListItem {
            private String name;
            private String time;
            private String title;
            private String record_id;
            private String topic_id;
            private String bbs_cate_id;

            public String getTime() {
                String atTime;
                try {
                    // If time parses as a long, it is formatted by DateUtils.formatTime. Any
                    // exception, including one from a null or non-numeric time, returns the raw
                    // string instead, so the result can be null.
                    atTime = DateUtils.formatTime(Long.parseLong(time));
                } catch (Exception e) {
                    atTime = time;
                }
                return atTime;
            }

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getRecord_id() {
                return record_id;
            }

            public String getTopic_id() {
                return topic_id;
            }

            public String getBbs_cate_id() {
                return bbs_cate_id;
            }
        }

        public List<HeadItem> getKaoyan() {
            return kaoyan;
        }

        public List<HeadItem> getZige() {
            return zige;
        }

        public List<HeadItem> getShenghuo() {
            return shenghuo;
        }

        public List<ListItem> getRecord() {
            return record;
        }
    }

    public Data getData() {
        return data;
    }

}
