/*
 * Holds one comment as a plain bean with a getter and setter per field. Every field is a String,
 * including counts and flags such as digg_count, is_digg and is_readed. The fields fall into two
 * groups: those of the comment itself (author, text, time, question) and the re_ fields, which
 * describe the comment it replies to.
 */
package com.callatra.bean;

/**
 * A comment on one of the user's questions, with the reply it answers (the re_ fields, empty when
 * there is none).
 */
public class CommentListBean {
    private String avatar;
    private String comment_id;
    private String content;
    /**
     * Kept as text, so a caller that adds or subtracts a like must parse it first, e.g. "3" to 3.
     */
    private String digg_count;
    private String is_readed;
    private String exam_now_name;
    private String is_digg;
    private String nickname;
    private String publish_time;
    private String user_id;
    /**
     * Kept as a String here, unlike the Long question_id of the stored beans, so comparing the two
     * needs a conversion.
     */
    private String question_id;
    /**
     * Initialised to "" rather than left null, so a comment that is no reply reads as empty
     * without a null check. This holds only until a setter stores something else;
     * setRe_content(null) brings null back. The same applies to the four re_ fields below.
     */
    private String re_content = "";
    private String re_exam_now_name = "";
    private String re_nickname = "";
    private String re_user_id = "";
    private String re_comment_id = "";

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(String digg_count) {
        this.digg_count = digg_count;
    }

    public String getIs_readed() {
        return is_readed;
    }

    public void setIs_readed(String is_readed) {
        this.is_readed = is_readed;
    }

    public String getExam_now_name() {
        return exam_now_name;
    }

    public void setExam_now_name(String exam_now_name) {
        this.exam_now_name = exam_now_name;
    }

    public String getIs_digg() {
        return is_digg;
    }

    public void setIs_digg(String is_digg) {
        this.is_digg = is_digg;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getRe_content() {
        return re_content;
    }

    public void setRe_content(String re_content) {
        this.re_content = re_content;
    }

    public String getRe_exam_now_name() {
        return re_exam_now_name;
    }

    public void setRe_exam_now_name(String re_exam_now_name) {
        this.re_exam_now_name = re_exam_now_name;
    }

    public String getRe_nickname() {
        return re_nickname;
    }

    public void setRe_nickname(String re_nickname) {
        this.re_nickname = re_nickname;
    }

    public String getRe_user_id() {
        return re_user_id;
    }

    public void setRe_user_id(String re_user_id) {
        this.re_user_id = re_user_id;
    }

    public String getRe_comment_id() {
        return re_comment_id;
    }

    public void setRe_comment_id(String re_comment_id) {
        this.re_comment_id = re_comment_id;
    }
}
