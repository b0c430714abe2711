/*
 * STAND-IN for the app's server: the community "circle" API ("/api/index.php/app/..." and
 * "/api/index.php/appv2/...", success code "1"), kept in memory. Not part of the app.
 */
package com.zhongyizonghe.stubserver;

import static com.zhongyizonghe.stubserver.StubServer.envelope;
import static com.zhongyizonghe.stubserver.StubServer.row;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zhongyizonghe.stubserver.StubServer.Handler;
import com.zhongyizonghe.stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in for the circle (BBS) half of the app's server. */
class CircleApi {

    private static final String[] CATE_NAMES = {"", "考研", "机会", "生活"};

    private final List<Map<String, Object>> circles = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> topics = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

    CircleApi() {
        // circles: id, cate_type, kind (top/bottom of the 考研 page), name, description, colour of the cover
        Object[][] seed = {{"1", "1", "top", "考研交流", "考研路上互相鼓励", 0x2E7D32},
                {"2", "1", "top", "中医考研", "中医综合备考经验", 0x388E3C},
                {"3", "1", "bottom", "北京中医药大学", "北中医考研圈", 0x1565C0},
                {"4", "1", "bottom", "上海中医药大学", "上中医考研圈", 0x1976D2},
                {"5", "1", "bottom", "广州中医药大学", "广中医考研圈", 0x1E88E5},
                {"6", "2", "", "执业医师", "执业医师资格考试", 0xEF6C00},
                {"7", "2", "", "规培招聘", "规培与招聘信息", 0xF57C00},
                {"8", "3", "", "校园生活", "校园里的大事小事", 0x6A1B9A},
                {"9", "3", "", "健康养生", "养生与健康话题", 0x8E24AA}};
        int label = 0;
        for (Object[] c : seed) {
            List<Object> labels = Arrays.<Object>asList(row("id", String.valueOf(++label), "name", "经验分享"),
                    row("id", String.valueOf(++label), "name", "求助问答"));
            circles.add(row("id", c[0], "cate_type", c[1], "kind", c[2], "name", c[3], "description", c[4],
                    "cover", StubServer.placeholder("circle" + c[0] + ".png", (Integer) c[5]),
                    "parent_cate", CATE_NAMES[Integer.parseInt((String) c[1])], "labels", labels,
                    "collectors", new HashSet<String>()));
        }
        StubServer.users.add(row("user_id", "1", "nickname", "圈子小助手", "avatar",
                StubServer.placeholder("helper.png", 0x00897B), "now_id", "101"));
        Map<String, Object> rules = newTopic("1", "1", "1", "0", "圈子规则", "友善交流，请勿发布广告。");
        rules.put("stick", "1");
        newTopic("1", "1", "1", "0", "考研时间怎么安排", "大家的复习计划是怎样的？欢迎分享。").put("sort", "1");
        Map<String, Object> vote = newTopic("2", "4", "1", "1", "你每天刷多少题", "投票看看大家的刷题量");
        for (String o : new String[]{"50题以内", "50到100题", "100题以上"}) {
            addOption(vote, o);
        }
        newTopic("3", "5", "1", "0", "北中医复试经验", "复试重视基础知识与临床思维。");
        newTopic("6", "11", "1", "0", "执医技能考试注意事项", "操作要规范，时间要把握好。");
        newTopic("8", "15", "1", "0", "图书馆占座攻略", "早起是关键。");
    }

    void register(Map<String, Handler> r) {
        r.put("/app/bbs/categroy_list", this::categoryList);
        r.put("/app/bbs/my_circle", this::myCircle);
        r.put("/app/bbs/del_record", this::deleteRecord);
        r.put("/app/user/collect_bbs_cate", req -> collect(req, circles, "bbs_cate_id", "圈子不存在", true));
        r.put("/app/user/cancel_collect_bbs_cate", req -> collect(req, circles, "bbs_cate_id", "圈子不存在", false));
        r.put("/app/bbs/topics", this::topicList);
        r.put("/app/bbs/label_list", this::labelList);
        r.put("/app/bbs/upload", this::upload);
        r.put("/app/bbs/publish_topic", this::publish);
        r.put("/app/bbs/detail", this::detail);
        r.put("/app/bbs/comment_topic", req -> comment(req, false));
        r.put("/app/bbs/reply", req -> comment(req, true));
        r.put("/app/bbs/vote_to_topic", this::vote);
        r.put("/app/usercenter/collect_topic", req -> collect(req, topics, "topic_id", "帖子不存在或已删除", true));
        r.put("/app/usercenter/cancel_collect_topic", req -> collect(req, topics, "topic_id", "帖子不存在或已删除", false));
        r.put("/app/bbs/find", this::search);
        r.put("/appv2/bbs/edit_topic", this::editTopic);
        r.put("/appv2/bbs/edit_comment", this::editComment);
        r.put("/app/bbs/del_topic", this::deleteTopic);
        r.put("/app/bbs/del_bbs_comment", this::deleteComment);
        r.put("/app/usercenter/topics", this::userTopics);
        r.put("/app/usercenter/favorites", this::userFavorites);
        r.put("/app/usercenter/reply", this::userReplies);
    }

    private static Map<String, Object> ok(Object data) {
        return envelope("1", "操作成功", data);
    }

    private static Map<String, Object> fail(String message) {
        return envelope("0", message, null);
    }

    /** The user named by user_id or token (callers swap them), else the last one who logged in. */
    private static Map<String, Object> me(Req req) {
        for (String v : new String[]{req.p("user_id"), req.p("token")}) {
            Map<String, Object> u = StubServer.userById(v);
            if (u == null) {
                u = StubServer.userBy("token", v);
            }
            if (u != null) {
                return u;
            }
        }
        return StubServer.lastLogin;
    }

    /** The caller (see me()); answers 请先登录 when there is none. */
    private static Map<String, Object> signedIn(Req req) {
        Map<String, Object> u = me(req);
        if (u == null) {
            throw new StubServer.Refusal(envelope("0", "请先登录", null));
        }
        return u;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> m : list) {
            if (m.get("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    @SuppressWarnings("unchecked")
    private static Set<String> set(Map<String, Object> m, String key) {
        return (Set<String>) m.get(key);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        return (List<Map<String, Object>>) m.get(key);
    }

    private static <T> List<T> page(List<T> all, Req req) {
        int size = req.intP("page_num", 10);
        int from = (Math.max(req.intP("page", 1), 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(from + size, all.size())));
    }

    private Map<String, Object> newTopic(String cate, String label, String userId, String type, String title, String content) {
        Map<String, Object> t = row("id", StubServer.newId(), "bbs_cate_id", cate, "topic_label_id", label,
                "user_id", userId, "title", title, "content", content, "type", type, "sort", "0", "stick", "0",
                "whole_stick", "0", "add_time", StubServer.now(), "last_reply", StubServer.now(), "page_view", 0,
                "img", new ArrayList<Map<String, Object>>(), "option", new ArrayList<Map<String, Object>>(),
                "votes", new HashMap<String, String>(), "collectors", new HashSet<String>());
        topics.add(t);
        return t;
    }

    private void addOption(Map<String, Object> topic, String content) {
        list(topic, "option").add(row("id", StubServer.newId(), "content", content, "voters", new HashSet<String>()));
    }

    private String labelName(String circleId, String labelId) {
        Map<String, Object> c = find(circles, circleId);
        return c == null ? "" : str(find(list(c, "labels"), labelId), "name");
    }

    private int todayTopics(String circleId) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        int n = 0;
        for (Map<String, Object> t : topics) {
            if (t.get("bbs_cate_id").equals(circleId) && Long.parseLong(str(t, "add_time")) * 1000 >= day.getTimeInMillis()) {
                n++;
            }
        }
        return n;
    }

    private List<Map<String, Object>> images(Req req) {
        List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
        if (!req.p("img").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(req.p("img")).getAsJsonArray()) {
                imgs.add(row("id", StubServer.newId(), "url", e.getAsString()));
            }
        }
        return imgs;
    }

    private void addRecord(Map<String, Object> u, Map<String, Object> topic) {
        Iterator<Map<String, Object>> it = records.iterator();
        while (it.hasNext()) {
            Map<String, Object> r = it.next();
            if (r.get("user_id").equals(u.get("user_id")) && r.get("topic_id").equals(topic.get("id"))) {
                it.remove();
            }
        }
        records.add(0, row("id", StubServer.newId(), "user_id", u.get("user_id"), "topic_id", topic.get("id"),
                "time", StubServer.now()));
    }

    // ---- circles ----

    private Map<String, Object> circleItem(Map<String, Object> c, Map<String, Object> u) {
        return row("id", c.get("id"), "name", c.get("name"), "description", c.get("description"),
                "cover", c.get("cover"), "is_collect", u != null && set(c, "collectors").contains(u.get("user_id")) ? "1" : "0",
                "today_topic_num", String.valueOf(todayTopics((String) c.get("id"))));
    }

    private Object categoryList(Req req) {
        Map<String, Object> u = me(req);
        String type = req.p("cate_type");
        List<Object> top = new ArrayList<Object>();
        List<Object> bottom = new ArrayList<Object>();
        for (Map<String, Object> c : circles) {
            if (c.get("cate_type").equals(type)) {
                ("bottom".equals(c.get("kind")) ? bottom : top).add(circleItem(c, u));
            }
        }
        return "1".equals(type) ? ok(row("top", top, "bottom", bottom)) : ok(top);
    }

    private Object myCircle(Req req) {
        Map<String, Object> u = me(req);
        Map<String, List<Object>> byType = new HashMap<String, List<Object>>();
        for (String t : new String[]{"1", "2", "3"}) {
            byType.put(t, new ArrayList<Object>());
        }
        List<Object> recs = new ArrayList<Object>();
        if (u != null) {
            for (Map<String, Object> c : circles) {
                if (set(c, "collectors").contains(u.get("user_id"))) {
                    byType.get(c.get("cate_type")).add(row("bbs_cate_id", c.get("id"), "user_id", u.get("user_id"),
                            "cover", c.get("cover"), "parent_cate", c.get("parent_cate"), "name", c.get("name"),
                            "description", c.get("description"), "isCollect", "1",
                            "today_topic_num", String.valueOf(todayTopics((String) c.get("id")))));
                }
            }
            for (Map<String, Object> r : records) {
                Map<String, Object> t = find(topics, (String) r.get("topic_id"));
                if (r.get("user_id").equals(u.get("user_id")) && t != null) {
                    recs.add(row("name", str(find(circles, (String) t.get("bbs_cate_id")), "name"), "time", r.get("time"),
                            "title", t.get("title"), "record_id", r.get("id"), "topic_id", t.get("id"),
                            "bbs_cate_id", t.get("bbs_cate_id")));
                }
            }
        }
        return ok(row("kaoyan", byType.get("1"), "zige", byType.get("2"), "shenghuo", byType.get("3"), "record", recs));
    }

    private Object deleteRecord(Req req) {
        Map<String, Object> u = me(req);
        Map<String, Object> r = find(records, req.p("record_id"));
        if (u == null || r == null || !r.get("user_id").equals(u.get("user_id"))) {
            return fail("记录不存在");
        }
        records.remove(r);
        return ok(null);
    }

    /** Collects (add) or uncollects a circle or a topic: the item of items whose id is the request's idKey. */
    private Object collect(Req req, List<Map<String, Object>> items, String idKey, String missing, boolean add) {
        Map<String, Object> u = signedIn(req);
        Map<String, Object> item = find(items, req.p(idKey));
        if (item == null) {
            return fail(missing);
        }
        if (add ? !set(item, "collectors").add((String) u.get("user_id")) : !set(item, "collectors").remove(u.get("user_id"))) {
            return fail(add ? "已经收藏过了" : "还没有收藏");
        }
        return ok(null);
    }

    private Object labelList(Req req) {
        Map<String, Object> c = find(circles, req.p("bbs_cate_id"));
        return c == null ? fail("圈子不存在") : ok(c.get("labels"));
    }

    // ---- topics ----

    private Map<String, Object> topicItem(Map<String, Object> t) {
        Map<String, Object> author = StubServer.userById((String) t.get("user_id"));
        return row("id", t.get("id"), "content", t.get("content"), "topic_label_id", t.get("topic_label_id"),
                "title", t.get("title"), "sort", t.get("sort"), "stick", t.get("stick"), "whole_stick", t.get("whole_stick"),
                "user_id", t.get("user_id"), "vote_num", String.valueOf(((Map<?, ?>) t.get("votes")).size()),
                "page_view", String.valueOf(t.get("page_view")), "bbs_cate_id", t.get("bbs_cate_id"),
                "reply_num", String.valueOf(floors(t).size()), "add_time", t.get("add_time"),
                "head_img", str(author, "avatar"), "nickname", str(author, "nickname"),
                "topic_label_name", labelName((String) t.get("bbs_cate_id"), (String) t.get("topic_label_id")),
                "type", t.get("type"));
    }

    private Object topicList(Req req) {
        final Map<String, Object> c = find(circles, req.p("bbs_cate_id"));
        if (c == null) {
            return fail("圈子不存在");
        }
        final String order = "0".equals(req.p("topic_show_type")) ? "add_time" : "last_reply";
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(topics);
        Collections.sort(all, (a, b) -> Long.compare(Long.parseLong(str(b, order)), Long.parseLong(str(a, order))));
        List<Object> stick = new ArrayList<Object>();
        List<Map<String, Object>> other = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : all) {
            if (!t.get("bbs_cate_id").equals(c.get("id"))
                    || !req.p("topic_label_id").isEmpty() && !req.p("topic_label_id").equals(t.get("topic_label_id"))
                    || "2".equals(req.p("topic_show_type")) && !"1".equals(t.get("sort"))) {
                continue;
            }
            if ("1".equals(t.get("stick"))) {
                stick.add(topicItem(t));
            } else {
                other.add(t);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (Map<String, Object> t : page(other, req)) {
            items.add(topicItem(t));
        }
        Map<String, Object> top = circleItem(c, me(req));
        top.remove("id");
        top.put("bbs_cate_id", c.get("id"));
        top.put("parent_cate", c.get("parent_cate"));
        top.put("labels", c.get("labels"));
        return ok(row("top", top, "stick", stick, "other", items));
    }

    private Object upload(Req req) {
        StubServer.Upload file = req.files.get("img");
        if (file == null || file.bytes.length == 0) {
            return fail("请选择图片");
        }
        return ok(row("img", StubServer.store(req, file)));
    }

    private Object publish(Req req) {
        Map<String, Object> u = signedIn(req);
        Map<String, Object> c = find(circles, req.p("bbs_cate_id"));
        if (c == null) {
            return fail("圈子不存在");
        }
        List<String> options = new ArrayList<String>();
        for (String o : req.p("option").split(",")) {
            if (!o.trim().isEmpty()) {
                options.add(o.trim());
            }
        }
        boolean vote = "1".equals(req.p("topic_type"));
        if (vote && options.size() < 2) {
            return fail("投票至少需要两个选项");
        }
        Map<String, Object> t = newTopic((String) c.get("id"), req.p("topic_label_id"), (String) u.get("user_id"),
                vote ? "1" : "0", req.p("title"), req.p("content"));
        list(t, "img").addAll(images(req));
        for (String o : vote ? options : new ArrayList<String>()) {
            addOption(t, o);
        }
        addRecord(u, t);
        return ok(row("topic_id", t.get("id")));
    }

    /** The topic's floors in floor order. */
    private List<Map<String, Object>> floors(Map<String, Object> t) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> cm : comments) {
            if (cm.get("topic_id").equals(t.get("id"))) {
                out.add(cm);
            }
        }
        return out;
    }

    private Object detail(Req req) {
        Map<String, Object> t = find(topics, req.p("topic_id"));
        if (t == null) {
            return fail("帖子不存在或已删除");
        }
        Map<String, Object> u = me(req);
        t.put("page_view", (Integer) t.get("page_view") + 1);
        if (u != null) {
            addRecord(u, t);
        }
        Map<String, Object> out = topicItem(t);
        String uid = u == null ? "" : (String) u.get("user_id");
        Map<String, Object> author = StubServer.userById((String) t.get("user_id"));
        String voted = (String) ((Map<?, ?>) t.get("votes")).get(uid);
        List<Object> options = new ArrayList<Object>();
        for (Map<String, Object> o : list(t, "option")) {
            options.add(row("id", o.get("id"), "bbs_cate_id", t.get("bbs_cate_id"), "topic_label_id", t.get("topic_label_id"),
                    "topic_id", t.get("id"), "user_id", t.get("user_id"), "content", o.get("content"),
                    "selected_num", String.valueOf(set(o, "voters").size())));
        }
        List<Map<String, Object>> floors = floors(t);
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> cm : floors) {
            if (!"1".equals(req.p("show_floor_host")) || cm.get("user_id").equals(t.get("user_id"))) {
                shown.add(cm);
            }
        }
        if ("desc".equalsIgnoreCase(req.p("order"))) {
            Collections.reverse(shown);
        }
        List<Object> commentRows = new ArrayList<Object>();
        for (Map<String, Object> cm : page(shown, req)) {
            Map<String, Object> row = floorRow(cm, t);
            row.put("comment_time", row.remove("reply_time"));
            Map<String, Object> quoted = find(comments, (String) cm.get("reply_to"));
            row.put("reply", quoted == null ? null : floorRow(quoted, t));
            commentRows.add(row);
        }
        Map<String, Object> votedOption = voted == null ? null : find(list(t, "option"), voted);
        out.putAll(row("is_vote", voted == null ? "0" : "1", "comment_num", String.valueOf(floors.size()),
                "school_name", StubServer.quiz.schoolName(author),
                "cate_name", str(find(circles, (String) t.get("bbs_cate_id")), "name"),
                "label_name", out.get("topic_label_name"),
                "is_collected", set(t, "collectors").contains(uid) ? "1" : "0",
                "my_praised_option", votedOption == null ? null
                        : row("voteTopicOptionId", voted, "content", votedOption.get("content")),
                "img", t.get("img"), "option", options, "comment", commentRows));
        return ok(out);
    }

    /** One floor as the detail screen reads it (CommentReply keys; Comment renames reply_time). */
    private Map<String, Object> floorRow(Map<String, Object> cm, Map<String, Object> t) {
        Map<String, Object> u = StubServer.userById((String) cm.get("user_id"));
        return row("id", cm.get("id"), "topic_comment_id", cm.get("id"), "user_comment_id", cm.get("id"),
                "reply_time", cm.get("time"), "user_id", cm.get("user_id"), "content", cm.get("content"),
                "img", cm.get("img"), "floor_num", String.valueOf(cm.get("floor_num")), "nickname", str(u, "nickname"),
                "head_img", str(u, "avatar"), "name", str(u, "nickname"), "school_name", StubServer.quiz.schoolName(u),
                "is_floor_host", cm.get("user_id").equals(t.get("user_id")) ? "1" : "0");
    }

    /** A new floor of a topic; as a reply it quotes the floor named by topic_comment_id. */
    private Object comment(Req req, boolean reply) {
        Map<String, Object> u = signedIn(req);
        Map<String, Object> t = find(topics, req.p("topic_id"));
        if (t == null) {
            return fail("帖子不存在或已删除");
        }
        List<Map<String, Object>> imgs = images(req);
        if (req.p("content").isEmpty() && imgs.isEmpty()) {
            return fail("内容不能为空");
        }
        Map<String, Object> quoted = null;
        if (reply) {
            quoted = find(comments, req.p("topic_comment_id"));
            if (quoted == null) {
                return fail("回复的楼层不存在");
            }
        }
        int floor = 0;
        for (Map<String, Object> cm : floors(t)) {
            floor = Math.max(floor, (Integer) cm.get("floor_num"));
        }
        String to = quoted != null ? (String) quoted.get("user_id") : (String) t.get("user_id");
        comments.add(row("id", StubServer.newId(), "topic_id", t.get("id"), "user_id", u.get("user_id"),
                "content", req.p("content"), "img", imgs, "floor_num", floor + 1, "time", StubServer.now(),
                "reply_to", quoted == null ? "" : quoted.get("id"), "to_user_id", to, "is_readed", "0"));
        t.put("last_reply", StubServer.now());
        addRecord(u, t);
        return ok(null);
    }

    private Object vote(Req req) {
        Map<String, Object> u = signedIn(req);
        Map<String, Object> t = find(topics, req.p("topic_id"));
        Map<String, Object> option = t == null ? null : find(list(t, "option"), req.p("vote_topic_option_id"));
        if (option == null) {
            return fail("投票选项不存在");
        }
        @SuppressWarnings("unchecked")
        Map<String, String> votes = (Map<String, String>) t.get("votes");
        if (votes.containsKey(u.get("user_id"))) {
            return fail("已经投过票了");
        }
        votes.put((String) u.get("user_id"), (String) option.get("id"));
        set(option, "voters").add((String) u.get("user_id"));
        return ok(null);
    }

    private Object search(Req req) {
        String keyword = req.p("keyword");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (int i = topics.size() - 1; i >= 0; i--) {
            Map<String, Object> t = topics.get(i);
            if ((req.p("bbs_cate_id").isEmpty() || req.p("bbs_cate_id").equals(t.get("bbs_cate_id")))
                    && (str(t, "title").contains(keyword) || str(t, "content").contains(keyword))) {
                found.add(t);
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> t : page(found, req)) {
            Map<String, Object> item = topicItem(t);
            item.put("topic_id", item.remove("id"));
            item.put("is_img_topic", list(t, "img").isEmpty() ? "0" : "1");
            item.put("school_name", StubServer.quiz.schoolName(StubServer.userById((String) t.get("user_id"))));
            item.put("comment_num", item.get("reply_num"));
            out.add(item);
        }
        return ok(out);
    }

    /** The topic named by topic_id when the caller wrote it; else answers why not. */
    private Map<String, Object> ownTopic(Req req) {
        Map<String, Object> u = me(req);
        Map<String, Object> t = find(topics, req.p("topic_id"));
        if (t == null) {
            throw new StubServer.Refusal(fail("帖子不存在或已删除"));
        }
        if (u == null || !t.get("user_id").equals(u.get("user_id"))) {
            throw new StubServer.Refusal(fail("只能操作自己的帖子"));
        }
        return t;
    }

    private Object editTopic(Req req) {
        Map<String, Object> t = ownTopic(req);
        t.put("title", req.p("title"));
        t.put("content", req.p("content"));
        return ok(null);
    }

    private Object deleteTopic(Req req) {
        Map<String, Object> t = ownTopic(req);
        topics.remove(t);
        String id = (String) t.get("id");
        for (List<Map<String, Object>> l : Arrays.asList(comments, records)) {
            Iterator<Map<String, Object>> it = l.iterator();
            while (it.hasNext()) {
                if (id.equals(it.next().get("topic_id"))) {
                    it.remove();
                }
            }
        }
        return ok(null);
    }

    /** The floor named by topic_comment_id when the caller wrote it; else answers why not. */
    private Map<String, Object> ownComment(Req req) {
        Map<String, Object> u = me(req);
        Map<String, Object> cm = find(comments, req.p("topic_comment_id"));
        if (cm == null) {
            throw new StubServer.Refusal(fail("评论不存在或已删除"));
        }
        if (u == null || !cm.get("user_id").equals(u.get("user_id"))) {
            throw new StubServer.Refusal(fail("只能操作自己的评论"));
        }
        return cm;
    }

    private Object editComment(Req req) {
        ownComment(req).put("content", req.p("content"));
        return ok(null);
    }

    private Object deleteComment(Req req) {
        comments.remove(ownComment(req));
        return ok(null);
    }

    // ---- user centre ----

    private Object userTopics(Req req) {
        Map<String, Object> u = me(req);
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (int i = topics.size() - 1; i >= 0; i--) {
            if (u != null && topics.get(i).get("user_id").equals(u.get("user_id"))) {
                mine.add(topics.get(i));
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> t : page(mine, req)) {
            out.add(row("topic_id", t.get("id"), "comment_num", String.valueOf(floors(t).size()),
                    "bbs_cate_id", t.get("bbs_cate_id"), "type", t.get("type"), "title", t.get("title"),
                    "add_time", t.get("add_time"), "cate_name", str(find(circles, (String) t.get("bbs_cate_id")), "name"),
                    "label_name", labelName((String) t.get("bbs_cate_id"), (String) t.get("topic_label_id")),
                    "is_img_topic", list(t, "img").isEmpty() ? "0" : "1", "is_vote_topic", t.get("type"),
                    "page_view", String.valueOf(t.get("page_view"))));
        }
        return ok(out);
    }

    private Object userFavorites(Req req) {
        Map<String, Object> u = me(req);
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : topics) {
            if (u != null && set(t, "collectors").contains(u.get("user_id"))) {
                mine.add(t);
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> t : page(mine, req)) {
            out.add(row("topic_id", t.get("id"), "bbs_cate_id", t.get("bbs_cate_id"), "type", t.get("type"),
                    "title", t.get("title"), "add_time", t.get("add_time"),
                    "cate_name", str(find(circles, (String) t.get("bbs_cate_id")), "name"),
                    "label_name", labelName((String) t.get("bbs_cate_id"), (String) t.get("topic_label_id"))));
        }
        return ok(out);
    }

    /** reply_type 1: floors the user wrote; 2: floors others wrote on the user's topics or quoting the user. */
    private Object userReplies(Req req) {
        Map<String, Object> u = me(req);
        String uid = u == null ? "" : (String) u.get("user_id");
        boolean toMe = "2".equals(req.p("reply_type"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Map<String, Object> cm = comments.get(i);
            if (toMe ? uid.equals(cm.get("to_user_id")) && !uid.equals(cm.get("user_id")) : uid.equals(cm.get("user_id"))) {
                found.add(cm);
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> cm : page(found, req)) {
            Map<String, Object> t = find(topics, (String) cm.get("topic_id"));
            Map<String, Object> row = floorRow(cm, t);
            List<Object> imgs = new ArrayList<Object>();
            for (Map<String, Object> img : list(cm, "img")) {
                imgs.add(row("id", img.get("id"), "topic_comment_id", cm.get("id"), "url", img.get("url")));
            }
            Map<String, Object> quoted = find(comments, (String) cm.get("reply_to"));
            row.putAll(row("bbs_cate_id", t.get("bbs_cate_id"), "topic_label_id", t.get("topic_label_id"),
                    "topic_id", t.get("id"), "praise_num", "0", "to_user_id", cm.get("to_user_id"),
                    "add_time", cm.get("time"), "type", t.get("type"), "title", t.get("title"),
                    "is_readed", cm.get("is_readed"), "comment_type", quoted == null ? "1" : "2", "img", imgs,
                    "reply", quoted == null ? null : quotedRow(quoted, t)));
            if (toMe) {
                cm.put("is_readed", "1");
            }
            out.add(row);
        }
        return ok(out);
    }

    private Map<String, Object> quotedRow(Map<String, Object> q, Map<String, Object> t) {
        Map<String, Object> u = StubServer.userById((String) q.get("user_id"));
        Map<String, Object> quotedOf = find(comments, (String) q.get("reply_to"));
        return row("id", q.get("id"), "bbs_cate_id", t.get("bbs_cate_id"), "topic_label_id", t.get("topic_label_id"),
                "topic_id", t.get("id"), "user_comment_id", q.get("id"), "topic_comment_id", q.get("id"),
                "content", q.get("content"), "reply_user_id", q.get("user_id"), "to_user_id", q.get("to_user_id"),
                "praise_num", "0", "floor_num", String.valueOf(q.get("floor_num")), "is_readed", q.get("is_readed"),
                "comment_type", quotedOf == null ? "1" : "2", "reply_time", q.get("time"), "name", str(u, "nickname"),
                "school_college_name", StubServer.quiz.schoolName(u), "reply_nickname", str(u, "nickname"),
                "reply_head_img", str(u, "avatar"), "reply_school_name", StubServer.quiz.schoolName(u),
                "is_floor_host", q.get("user_id").equals(t.get("user_id")) ? "1" : "0");
    }
}
