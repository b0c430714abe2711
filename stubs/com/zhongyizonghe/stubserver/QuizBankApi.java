/*
 * STAND-IN for the app's server: the question-bank API ("/index.php/<Module>/<Controller>/<action>",
 * success code "200"), kept in memory. Not part of the app.
 */
package com.zhongyizonghe.stubserver;

import static com.zhongyizonghe.stubserver.StubServer.envelope;
import static com.zhongyizonghe.stubserver.StubServer.row;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zhongyizonghe.stubserver.StubServer.Handler;
import com.zhongyizonghe.stubserver.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/** Stand-in for the question-bank half of the app's server. */
class QuizBankApi {

    private final Random random = new Random();
    private final Map<String, String> verifyCodes = new HashMap<String, String>();
    /** user_id -> kind ("collection", "note", "answer") -> question_id -> uploaded row */
    private final Map<String, Map<String, Map<String, Map<String, Object>>>> records =
            new HashMap<String, Map<String, Map<String, Map<String, Object>>>>();
    private final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    /** question_id -> label title -> ids of the users who chose it */
    private final Map<String, Map<String, Set<String>>> labels = new HashMap<String, Map<String, Set<String>>>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();

    // reference data
    private final List<Map<String, Object>> provinces = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> majors = new ArrayList<Map<String, Object>>();
    private final List<String> examTimes = new ArrayList<String>();
    private final Map<String, String> schoolNames = new LinkedHashMap<String, String>();
    private final Map<String, String> majorNames = new LinkedHashMap<String, String>();
    private final Map<String, Object> discover;

    QuizBankApi() {
        String[][] schools = {{"1", "北京", "101", "北京中医药大学", "102", "首都医科大学"},
                {"2", "上海", "201", "上海中医药大学"}, {"3", "广东", "301", "广州中医药大学"}};
        for (String[] p : schools) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 2; i < p.length; i += 2) {
                list.add(row("school_id", p[i], "title", p[i + 1]));
                schoolNames.put(p[i], p[i + 1]);
            }
            provinces.add(row("province_id", p[0], "title", p[1], "school", list));
        }
        majors.add(row("major_id", "1", "title", "医学", "have", "1", "item", Arrays.asList(
                row("major_id", "11", "title", "中医学类", "have", "1", "item", Arrays.asList(
                        row("major_id", "111", "title", "中医学"), row("major_id", "112", "title", "针灸推拿学"))),
                row("major_id", "12", "title", "中西医结合类", "have", "1", "item", Arrays.asList(
                        row("major_id", "121", "title", "中西医临床医学"))))));
        majors.add(row("major_id", "2", "title", "中药学", "have", "0", "item", new ArrayList<Object>()));
        indexMajors(majors);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 3; i++) {
            examTimes.add((year + i) + "-12");
        }
        List<Object> items = new ArrayList<Object>();
        items.add(row("dis_name", "中医综合题库", "dis_webimg", StubServer.placeholder("discover1.png", 0x2E7D32),
                "app_stars", "5", "app_downloads", "1000", "app_size", "20M", "dis_desc", "历年真题与章节练习",
                "app_status", "1", "dis_url", "http://quiz-server.example:8050/index.php/home/index/introduce",
                "is_open", "1"));
        items.add(row("dis_name", "考研日历", "dis_webimg", StubServer.placeholder("discover2.png", 0x1565C0),
                "app_stars", "4", "app_downloads", "300", "app_size", "5M", "dis_desc", "记录每天的复习计划",
                "app_status", "1", "dis_url", "http://quiz-server.example:8050/index.php/home/index/introduce",
                "is_open", "1"));
        List<Object> banners = new ArrayList<Object>();
        banners.add(row("dis_webimg", StubServer.placeholder("banner1.png", 0xEF6C00), "bf_img",
                StubServer.placeholder("banner1_bf.png", 0xFFB74D), "bg_img",
                StubServer.placeholder("banner1_bg.png", 0xFFE0B2),
                "dis_url", "http://quiz-server.example:8050/index.php/home/index/introduce", "dis_name", "题库介绍"));
        discover = row("list", Arrays.asList(row("item", "推荐应用", "itemArray", items)), "bigImg", banners);
    }

    @SuppressWarnings("unchecked")
    private void indexMajors(List<?> level) {
        for (Object o : level) {
            Map<String, Object> m = (Map<String, Object>) o;
            majorNames.put((String) m.get("major_id"), (String) m.get("title"));
            if (m.get("item") != null) {
                indexMajors((List<?>) m.get("item"));
            }
        }
    }

    void register(Map<String, Handler> r) {
        r.put("/user/index/send_verify", this::sendVerify);
        r.put("/user/index/register", this::registerUser);
        r.put("/user/index/login", this::login);
        r.put("/user/index/password", this::password);
        r.put("/user/index/gettoken", this::getToken);
        r.put("/user/index/edit", this::edit);
        r.put("/user/index/avatar", this::avatar);
        r.put("/user/data/data", this::data);
        for (String kind : new String[]{"collection", "note", "answer"}) {
            r.put("/operation/" + kind + "/post_batch", req -> postBatch(req, kind));
            r.put("/operation/" + kind + "/get_batch", req -> getBatch(req, kind));
            r.put("/operation/" + kind + "/clear_batch", req -> clearBatch(req, kind));
        }
        r.put("/operation/comment/get", this::commentGet);
        r.put("/operation/comment/post", this::commentPost);
        r.put("/operation/comment/edit", this::commentEdit);
        r.put("/operation/comment/delete", this::commentDelete);
        r.put("/operation/comment/digg", this::commentDigg);
        r.put("/operation/label/get", this::labelGet);
        r.put("/operation/label/post", this::labelPost);
        r.put("/operation/common/questionfeedback", req -> storeFeedback(req, "question"));
        r.put("/operation/common/feedback", req -> storeFeedback(req, "app"));
        r.put("/home/index/start", req -> ok("获取成功", row("img_url", StubServer.placeholder("ad.png", 0x6A1B9A),
                "web_url", "http://quiz-server.example:8050/index.php/home/index/introduce")));
        r.put("/home/index/setting", req -> ok("获取成功", row("exam_time", examTimes.get(0))));
        r.put("/discover/index/lists", req -> ok("获取成功", discover));
        r.put("/home/index/introduce", req -> "<html><head><meta charset=\"utf-8\"><title>题库介绍</title></head>"
                + "<body><h3>中医综合题库</h3><p>按章节与历年真题练习，错题、收藏与笔记随账号同步。</p></body></html>");
    }

    static Map<String, Object> ok(String message, Object data) {
        return envelope("200", message, data);
    }

    static Map<String, Object> fail(String message) {
        return envelope("400", message, "");
    }

    // ---- users ----

    private Object sendVerify(Req req) {
        String mobile = req.p("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        boolean known = StubServer.userBy("mobile", mobile) != null;
        if ("1".equals(req.p("type")) && known) {
            return fail("该手机号已注册");
        }
        if (!"1".equals(req.p("type")) && !known) {
            return fail("该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        verifyCodes.put(mobile, code);
        return ok("验证码已发送", code);
    }

    private Object registerUser(Req req) {
        String mobile = req.p("mobile");
        if (StubServer.userBy("mobile", mobile) != null) {
            return fail("该手机号已注册");
        }
        if (!req.p("code").equals(verifyCodes.get(mobile))) {
            return fail("验证码错误");
        }
        if (req.p("password").isEmpty()) {
            return fail("请输入密码");
        }
        verifyCodes.remove(mobile);
        String id = StubServer.newId();
        Map<String, Object> u = row("user_id", id, "mobile", mobile, "password", req.p("password"),
                "nickname", req.p("nickname").isEmpty() ? "用户" + mobile.substring(7) : req.p("nickname"),
                "sex", req.p("sex"), "avatar", "", "now_id", req.p("now_id"), "now_major_id", req.p("now_major_id"),
                "target_id", req.p("target_id"), "target_major_id", req.p("target_major_id"),
                "exam_time", req.p("exam_time").isEmpty() ? examTimes.get(0) : req.p("exam_time"),
                "token", UUID.randomUUID().toString().replace("-", ""), "secret", "",
                "unlock", Arrays.asList(0, 0, 0, 0, 0, 0));
        StubServer.users.add(u);
        return ok("注册成功", session(u));
    }

    private Object login(Req req) {
        Map<String, Object> u = StubServer.userBy("mobile", req.p("mobile"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!req.p("password").equals(u.get("password"))) {
            return fail("密码错误");
        }
        return ok("登录成功", session(u));
    }

    /** Sets a new password for a registered mobile, checked by the SMS code sent to it. */
    private Object password(Req req) {
        Map<String, Object> u = StubServer.userBy("mobile", req.p("mobile"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!req.p("code").equals(verifyCodes.get(req.p("mobile")))) {
            return fail("验证码错误");
        }
        if (req.p("password").isEmpty()) {
            return fail("请输入密码");
        }
        verifyCodes.remove(req.p("mobile"));
        u.put("password", req.p("password"));
        return ok("密码修改成功", "");
    }

    /** Starts a new session (new secret, so an older device sees the change) and returns the profile. */
    private Map<String, Object> session(Map<String, Object> u) {
        u.put("secret", UUID.randomUUID().toString().replace("-", ""));
        StubServer.lastLogin = u;
        String sex = (String) u.get("sex");
        return row("user_id", u.get("user_id"), "nickname", u.get("nickname"), "sex", sex,
                "sex_str", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "", "avatar", u.get("avatar"),
                "now_major_id", u.get("now_major_id"), "now_major_name", name(majorNames, u, "now_major_id"),
                "now_id", u.get("now_id"), "now_name", name(schoolNames, u, "now_id"),
                "target_major_id", u.get("target_major_id"),
                "target_major_name", name(majorNames, u, "target_major_id"),
                "target_id", u.get("target_id"), "target_name", name(schoolNames, u, "target_id"),
                "exam_time", u.get("exam_time"), "token", u.get("token"), "secret", u.get("secret"),
                "unlock", u.get("unlock"));
    }

    private static String name(Map<String, String> names, Map<String, Object> u, String key) {
        String n = names.get(u.get(key));
        return n == null ? "" : n;
    }

    /** The name of the user's undergraduate school, shown beside their posts. */
    String schoolName(Map<String, Object> u) {
        return u == null ? "" : name(schoolNames, u, "now_id");
    }

    private Object getToken(Req req) {
        Map<String, Object> u = StubServer.userById(req.p("user_id"));
        return u == null ? fail("用户不存在") : ok("获取成功", row("secret", u.get("secret")));
    }

    /** The user whose token and current secret were sent; else answers that the session is gone. */
    private Map<String, Object> auth(Req req) {
        Map<String, Object> u = StubServer.userBy("token", req.p("token"));
        if (u == null || !u.get("secret").equals(req.p("secret"))) {
            throw new StubServer.Refusal(envelope("401", "登录已失效，请重新登录", ""));
        }
        return u;
    }

    private Object edit(Req req) {
        Map<String, Object> u = auth(req);
        for (String key : new String[]{"now_major_id", "now_id", "target_major_id", "target_id", "exam_time", "sex"}) {
            if (req.params.containsKey(key)) {
                u.put(key, req.p(key));
            }
        }
        return ok("修改成功", "");
    }

    private Object avatar(Req req) {
        Map<String, Object> u = auth(req);
        StubServer.Upload file = req.files.get("avatar");
        if (file == null || file.bytes.length == 0) {
            return fail("请选择头像");
        }
        u.put("avatar", StubServer.store(req, file));
        return ok("上传成功", u.get("avatar"));
    }

    private Object data(Req req) {
        if (req.params.containsKey("school")) {
            List<Object> found = new ArrayList<Object>();
            for (Map.Entry<String, String> s : schoolNames.entrySet()) {
                if (s.getValue().contains(req.p("school"))) {
                    found.add(row("school_id", s.getKey(), "title", s.getValue()));
                }
            }
            return ok("获取成功", found);
        }
        if (req.params.containsKey("major")) {
            List<Object> found = new ArrayList<Object>();
            for (Map.Entry<String, String> m : majorNames.entrySet()) {
                if (m.getValue().contains(req.p("major"))) {
                    found.add(row("major_id", m.getKey(), "title", m.getValue()));
                }
            }
            return ok("获取成功", found);
        }
        return ok("获取成功", row("now", provinces, "target", provinces, "now_major", majors,
                "target_major", majors, "exam_time", examTimes));
    }

    // ---- answers, favourites, notes ----

    /** The records of the kind of the user named by user_id; answers 用户不存在 when there is no such user. */
    private Map<String, Map<String, Object>> records(Req req, String kind) {
        if (StubServer.userById(req.p("user_id")) == null) {
            throw new StubServer.Refusal(fail("用户不存在"));
        }
        Map<String, Map<String, Map<String, Object>>> mine = records.get(req.p("user_id"));
        if (mine == null) {
            mine = new HashMap<String, Map<String, Map<String, Object>>>();
            records.put(req.p("user_id"), mine);
        }
        Map<String, Map<String, Object>> list = mine.get(kind);
        if (list == null) {
            list = new LinkedHashMap<String, Map<String, Object>>();
            mine.put(kind, list);
        }
        return list;
    }

    private Object postBatch(Req req, String kind) {
        Map<String, Map<String, Object>> list = records(req, kind);
        try {
            String json = req.p(kind);
            JsonArray rows = json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement e : rows) {
                Map<String, Object> rec = new LinkedHashMap<String, Object>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    rec.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
                }
                rec.put("question_id", Long.parseLong((String) rec.get("question_id")));
                list.put(String.valueOf(rec.get("question_id")), rec);
            }
        } catch (RuntimeException e) {
            return fail("数据格式错误");
        }
        return ok("上传成功", "");
    }

    private Object getBatch(Req req, String kind) {
        return ok("获取成功", new ArrayList<Object>(records(req, kind).values()));
    }

    /** Deletes the user's records of the chapter (only wrong answers with wrong=1); rows carry a chapter_id when uploaded with one. */
    private Object clearBatch(Req req, String kind) {
        Iterator<Map<String, Object>> it = records(req, kind).values().iterator();
        while (it.hasNext()) {
            Map<String, Object> rec = it.next();
            if (req.p("chapter_id").equals(String.valueOf(rec.get("chapter_id")))
                    && (!"1".equals(req.p("wrong")) || !isRight(rec))) {
                it.remove();
            }
        }
        return ok("清除成功", "");
    }

    private static boolean isRight(Map<String, Object> answer) {
        return "1".equals(answer.get("is_right"));
    }

    // ---- question comments ----

    private Map<String, Object> comment(String id) {
        for (Map<String, Object> c : comments) {
            if (c.get("comment_id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Object commentGet(Req req) {
        Map<String, Object> me = StubServer.userBy("token", req.p("token"));
        String time = req.p("time").isEmpty() || "0".equals(req.p("time")) ? StubServer.now() : req.p("time");
        String question = req.p("question_id");
        String author = req.p("user_id");
        String to = req.p("to_user_id");
        List<Map<String, Object>> matching = new ArrayList<Map<String, Object>>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Map<String, Object> c = comments.get(i);
            if (Long.parseLong((String) c.get("created")) <= Long.parseLong(time)
                    && (question.isEmpty() || "0".equals(question) || question.equals(c.get("question_id")))
                    && (author.isEmpty() || "0".equals(author) || author.equals(c.get("user_id")))
                    && (to.isEmpty() || "0".equals(to) || to.equals(c.get("to_user_id")))) {
                matching.add(c);
            }
        }
        int count = req.intP("count", 20);
        int from = (Math.max(req.intP("page", 1), 1) - 1) * count;
        List<Object> list = new ArrayList<Object>();
        for (int i = from; i < Math.min(from + count, matching.size()); i++) {
            Map<String, Object> c = matching.get(i);
            Map<String, Object> out = commentView(c);
            out.put("is_readed", c.get("is_readed"));
            out.put("digg_count", String.valueOf(((Set<?>) c.get("diggers")).size()));
            out.put("is_digg", me != null && ((Set<?>) c.get("diggers")).contains(me.get("user_id")) ? "1" : "0");
            out.put("publish_time", c.get("publish_time"));
            out.put("question_id", c.get("question_id"));
            Map<String, Object> replied = comment((String) c.get("replay_id"));
            out.put("replay", replied == null ? "" : commentView(replied));
            if (me != null && me.get("user_id").equals(c.get("to_user_id"))) {
                c.put("is_readed", "1");
            }
            list.add(out);
        }
        return ok("获取成功", row("time", time, "list", list));
    }

    private Map<String, Object> commentView(Map<String, Object> c) {
        Map<String, Object> u = StubServer.userById((String) c.get("user_id"));
        return row("comment_id", c.get("comment_id"), "content", c.get("content"), "user_id", c.get("user_id"),
                "nickname", u == null ? "" : u.get("nickname"), "avatar", u == null ? "" : u.get("avatar"),
                "exam_now_name", schoolName(u));
    }

    private Object commentPost(Req req) {
        Map<String, Object> u = auth(req);
        if (req.p("content").isEmpty()) {
            return fail("评论内容不能为空");
        }
        Map<String, Object> replied = comment(req.p("comment_id"));
        String to = req.p("to_user_id").isEmpty() ? "0" : req.p("to_user_id");
        comments.add(row("comment_id", StubServer.newId(), "question_id", req.p("question_id"),
                "user_id", u.get("user_id"), "to_user_id", to, "content", req.p("content"),
                "created", StubServer.now(), "publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
                "diggers", new HashSet<String>(), "replay_id", replied == null ? "" : replied.get("comment_id"),
                "is_readed", "0"));
        return ok("评论成功", "");
    }

    /** The comment named by comment_id when the signed-in user wrote it; else answers why not. */
    private Map<String, Object> ownComment(Req req) {
        Map<String, Object> u = auth(req);
        Map<String, Object> c = comment(req.p("comment_id"));
        if (c == null) {
            throw new StubServer.Refusal(fail("评论不存在"));
        }
        if (!c.get("user_id").equals(u.get("user_id"))) {
            throw new StubServer.Refusal(fail("只能操作自己的评论"));
        }
        return c;
    }

    private Object commentEdit(Req req) {
        Map<String, Object> c = ownComment(req);
        if (req.p("content").isEmpty()) {
            return fail("评论内容不能为空");
        }
        c.put("content", req.p("content"));
        return ok("修改成功", "");
    }

    private Object commentDelete(Req req) {
        comments.remove(ownComment(req));
        return ok("删除成功", "");
    }

    @SuppressWarnings("unchecked")
    private Object commentDigg(Req req) {
        Map<String, Object> u = auth(req);
        Map<String, Object> c = comment(req.p("comment_id"));
        if (c == null) {
            return fail("评论不存在");
        }
        if (!((Set<String>) c.get("diggers")).add((String) u.get("user_id"))) {
            return fail("已经赞过了");
        }
        return ok("点赞成功", "");
    }

    // ---- labels and statistics ----

    /** Statistics of one question (QuestionDataInfoBean), or of every question known here for a chapter. */
    private Object labelGet(Req req) {
        Map<String, Object> u = auth(req);
        Set<String> ids = new java.util.TreeSet<String>();
        if (!req.p("question_id").isEmpty()) {
            ids.add(req.p("question_id"));
        } else {
            for (Map<String, Map<String, Map<String, Object>>> mine : records.values()) {
                if (mine.get("answer") != null) {
                    ids.addAll(mine.get("answer").keySet());
                }
            }
            for (Map<String, Object> c : comments) {
                ids.add((String) c.get("question_id"));
            }
            ids.addAll(labels.keySet());
        }
        List<Object> data = new ArrayList<Object>();
        for (String q : ids) {
            int[] n = new int[4]; // all right, all wrong, my right, my wrong
            for (Map.Entry<String, Map<String, Map<String, Map<String, Object>>>> e : records.entrySet()) {
                Map<String, Map<String, Object>> answers = e.getValue().get("answer");
                Map<String, Object> a = answers == null ? null : answers.get(q);
                if (a != null) {
                    int k = isRight(a) ? 0 : 1;
                    n[k]++;
                    if (e.getKey().equals(u.get("user_id"))) {
                        n[k + 2]++;
                    }
                }
            }
            int commentCount = 0;
            for (Map<String, Object> c : comments) {
                commentCount += q.equals(c.get("question_id")) ? 1 : 0;
            }
            List<Object> label = new ArrayList<Object>();
            Map<String, Set<String>> byTitle = labels.get(q);
            if (byTitle != null) {
                for (Map.Entry<String, Set<String>> l : byTitle.entrySet()) {
                    label.add(row("title", l.getKey(), "count", String.valueOf(l.getValue().size()),
                            "is_click", l.getValue().contains(u.get("user_id")) ? "1" : "0"));
                }
            }
            data.add(row("question_id", Long.parseLong(q), "all_right_count", n[0], "all_wrong_count", n[1],
                    "comment_count", commentCount, "right_count", n[2], "wrong_count", n[3], "label", label));
        }
        return ok("获取成功", data);
    }

    /** Chooses (or, chosen again, drops) a label of a question for the signed-in user. */
    private Object labelPost(Req req) {
        Map<String, Object> u = auth(req);
        if (req.p("question_id").isEmpty() || req.p("title").isEmpty()) {
            return fail("标签不能为空");
        }
        Map<String, Set<String>> byTitle = labels.get(req.p("question_id"));
        if (byTitle == null) {
            byTitle = new LinkedHashMap<String, Set<String>>();
            labels.put(req.p("question_id"), byTitle);
        }
        Set<String> users = byTitle.get(req.p("title"));
        if (users == null) {
            users = new HashSet<String>();
            byTitle.put(req.p("title"), users);
        }
        if (!users.add((String) u.get("user_id"))) {
            users.remove(u.get("user_id"));
        }
        return ok("操作成功", "");
    }

    private Object storeFeedback(Req req, String kind) {
        Map<String, Object> u = auth(req);
        Map<String, Object> f = new LinkedHashMap<String, Object>(req.params);
        f.remove("token");
        f.remove("secret");
        f.put("kind", kind);
        f.put("user_id", u.get("user_id"));
        f.put("time", StubServer.now());
        feedback.add(f);
        return ok("提交成功", "");
    }
}
