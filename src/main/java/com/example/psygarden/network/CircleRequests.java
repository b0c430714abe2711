/*
 * Builds Volley POST StringRequests, one static factory per server action, each aimed at
 * ApiConfig.buildUrl of a fixed ApiPath and returned for the caller to queue through
 * RequestManager.addRequest. Every factory passes the same ResponseCallback as both the success
 * and the error listener, so one object receives either the raw response string or the
 * VolleyError. The form body comes from an anonymous getParams override, which Volley calls when
 * it encodes the body at send time, not when the factory runs. Caller values are captured as final
 * locals, while Constants.token and Constants.userId are read at that later moment.
 */
package com.example.psygarden.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.psygarden.utils.Constants;
import com.example.psygarden.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 所有关于圈子的网络请求
 */
public class CircleRequests {

    /**
     * 我的圈子
     *
     * @param userId
     * @param callback
     * @return
     */
    public static StringRequest getMyCircle(final String userId,ResponseCallback<String> callback){
        // Posts only user_id; no token is sent with this call.
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_MYCIRCLE_API), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A new map is built each time Volley asks for the body, so a retried request
                // rebuilds the same params from the captured userId.
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                return map;
            }
        };
        return request;
    }

    /**
     * 删除记录
     * @param userId
     * @param recordId
     * @param callback
     * @return
     */
    public static StringRequest deleteRecord(final String userId,final String recordId,ResponseCallback<String> callback){
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_DELETE_DELETE), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                // This token is not a parameter but the shared Constants.token, read when
                // getParams runs. A token stored after the request was created but before it was
                // sent is therefore the one used.
                map.put("token", Constants.token);
                map.put("record_id", recordId);
                return map;
            }
        };
        return request;
    }

    /**
     * 圈子分类列表
     *
     * @param userId
     * @param cateType 圈子类型
     * @param callback
     * @return
     */
    public static StringRequest getCategoryList(final String userId, final String cateType, ResponseCallback<String> callback) {

        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_CATEGORY_LIST), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                // cate_type is put without any check, so callers must supply a value.
                map.put("cate_type", cateType);
                return map;
            }
        };
        return request;
    }

    /**
     * 圈子帖子列表
     *
     * @param userId         用户ID
     * @param bbsCateId      圈子ID
     * @param page           页码
     * @param pageNum        每页条数
     * @param topicLabelId   标签ＩＤ（分类ＩＤ）
     * @param topicShowType  帖子类型
     * @param callback       回调
     * @return
     */
    public static StringRequest getTopicsList(final String userId,
                                              final String bbsCateId,
                                              final int page,
                                              final int pageNum,
                                              final String topicLabelId,
                                              final String topicShowType,
                                              ResponseCallback<String> callback) {
        // page and pageNum arrive as ints and are turned into decimal strings. For example, page 2
        // with 20 per page posts page=2 and page_num=20. The other paged factories here take these
        // values as strings already.
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_TOPICS_LIST), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The token comes from Constants.token at body-building time, while user_id is the
                // caller's argument.
                map.put("token",Constants.token);
                map.put("user_id", userId);
                map.put("bbs_cate_id", bbsCateId);
                map.put("page", String.valueOf(page));
                map.put("page_num", String.valueOf(pageNum));
                // Only a null label is left out; an empty string is still sent as topic_label_id,
                // unlike the TextUtils.isEmpty checks used in other factories. Volley URL-encodes
                // every map entry when it builds the body, and a null value makes that encoding
                // fail, so optional fields are guarded.
                if (null != topicLabelId) {
                    map.put("topic_label_id", topicLabelId);
                }
                // topic_show_type is put even when null, so callers need to pass a value.
                map.put("topic_show_type", topicShowType);
                return map;
            }
        };

        return request;
    }

    /**
     *
     * @param bbsCateId 圈子ID
     * @param callback
     * @return
     */
    public static StringRequest getClassifyList(final String bbsCateId, ResponseCallback<String> callback) {
        // The request carries only bbs_cate_id, with no user id or token.
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_CLASSIFY_LIST), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("bbs_cate_id", bbsCateId);
                return map;
            }
        };

        return request;
    }

    /**
     *
     *
     * @param bbsCateId 圈子ID
     * @param topicLabelId 分类ID
     * @param topicType 帖子类型
     * @param userId 用户ID
     * @param title 帖子标题
     * @param content 帖子内容
     * @param img 帖子内容图片
     * @param option 投票选项
     * @param callback
     * @return
     */
    public static StringRequest publishTopic(final String bbsCateId,final String topicLabelId,final String topicType,
                                             final String userId,final String title,final String content,
                                             final List<String> img,final String option, ResponseCallback<String> callback){
        // The six text fields are put every time, while images and vote options are added only
        // when present.
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_PUBLISH_TOPIC), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("bbs_cate_id", bbsCateId);
                // topic_label_id and topic_type are put without checks, so a post must always
                // carry some value for both, even an empty string.
                map.put("topic_label_id", topicLabelId);
                map.put("topic_type", topicType);
                map.put("user_id", userId);
                map.put("title", title);
                map.put("content", content);
                // 添加图片
                if(null!=img && img.size()>0){
                    // JsonUtils serializes the whole list into one string under a single img key,
                    // so two image entries travel as one JSON array value. A null or empty list
                    // omits the key entirely.
                    map.put("img", JsonUtils.toJson(img));
                }

                // 添加投票选项
                if (!TextUtils.isEmpty(option)) {
                    // TextUtils.isEmpty treats both null and "" as absent, so a post without a
                    // vote sends no option key at all. A non-empty option string is passed through
                    // unformatted.
                    map.put("option", option);
                }
                return map;
            }
        };

        return request;
    }


    /**
     * page and num are strings passed straight through as page and page_num. showFloorHost and
     * order are optional and are dropped when null or empty.
     */
    public static StringRequest getTopicDetail(final String userId, final String bbsCateId,
                                               final String topicId, final String page,
                                               final String num, final String showFloorHost,
                                               final String order, ResponseCallback<String> callback) {

        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_TOPIC_DETAIL), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("topic_id", topicId);
                map.put("user_id", userId);
                map.put("bbs_cate_id", bbsCateId);
                map.put("page", page);
                map.put("page_num", num);
                // isEmpty skips both null and "", so passing "" behaves exactly like not filtering
                // by floor host.
                if(!TextUtils.isEmpty(showFloorHost)){
                    map.put("show_floor_host", showFloorHost);// 是否只看楼主
                }
                // order follows the same rule, and any non-empty value is sent verbatim.
                if(!TextUtils.isEmpty(order)){
                    map.put("order", order);// 排序方式
                }
                return map;
            }
        };

        return request;
    }

    /**
     * Pages through posts for one user and sends only user_id, page and page_num, with no token.
     */
    public static StringRequest getUserTopics(final String userId,
                                              final String page,
                                              final String num, ResponseCallback<String> callback) {

        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.USER_MY_TOPICS), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("page", page);
                map.put("page_num", num);
                return map;
            }
        };

        return request;
    }

    /**
     * Here the token is supplied by the caller rather than read from Constants.token, and it is
     * put as given.
     */
    public static StringRequest getUserCollects(final String userId,
                                                final String token,
                                                final String page,
                                                final String num, ResponseCallback<String> callback) {

        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.USER_MY_COLLECT), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("token", token);
                map.put("page", page);
                map.put("page_num", num);
                return map;
            }
        };

        return request;
    }

    /**
     * reply_type is put without a check alongside the paging fields, so it must not be null.
     */
    public static StringRequest getUserReplyTopics(final String userId,
                                                   final String page,
                                                   final String num,
                                                   final String reply_type,
                                                   ResponseCallback<String> callback) {

        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.USER_MY_REPLY_TOPICS), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("page", page);
                map.put("page_num", num);
                map.put("reply_type", reply_type);
                return map;
            }
        };

        return request;
    }

    /**
     * 评论
     * @param bbsCateId         圈子ID
     * @param topicLabelId      分类ID
     * @param topicId           帖子ID
     * @param userId            用户ID
     * @param content           评论内容
     * @param img               评论图片
     * @param callback          回调
     * @return
     */
    public static StringRequest commentTopic(final String bbsCateId,final String topicLabelId,
                                             final String topicId,final String userId,
                                             final String content,final List<String> img,
                                             ResponseCallback<String> callback){

        // Sends bbs_cate_id and topic_label_id together with topic_id, all without checks.
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_TOPIC_COMMENT), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("bbs_cate_id", bbsCateId);
                map.put("topic_label_id", topicLabelId);
                map.put("topic_id", topicId);
                map.put("user_id", userId);
                map.put("content", content);
                // Uses the same image rule as publishTopic: a non-empty list becomes one
                // JSON-encoded img field, otherwise no img key is sent.
                if(null!=img && img.size()>0){
                    map.put("img", JsonUtils.toJson(img));
                }
                return map;
            }
        };

        return request;
    }

    /**
     * All seven text fields are put without checks, and only img is optional.
     */
    public static StringRequest replyTopic(final String topicId, final String topicCommentId,
                                           final String userCommentId, final String userId,
                                           final String commentedUserId, final String commentedFloor,
                                           final String content, final List<String> img,
                                           ResponseCallback<String> callback) {

        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_TOPIC_REPLY), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("topic_id", topicId);
                map.put("topic_comment_id", topicCommentId);
                map.put("user_comment_id", userCommentId);
                map.put("user_id", userId);
                // The Java names differ from the form keys: commentedUserId is sent as to_user_id
                // and commentedFloor as floor_num.
                map.put("to_user_id", commentedUserId);
                map.put("floor_num", commentedFloor);
                map.put("content", content);

                if (null != img && img.size() > 0) {
                    map.put("img", JsonUtils.toJson(img));
                }

                return map;
            }
        };

        return request;
    }


    /**
     * 投票
     *
     * @param token
     * @param userId
     * @param topicId
     * @param optionId
     * @param callback
     * @return
     */
    public static StringRequest voteTopic(final String token,final String userId,
                                          final String topicId,final String optionId,
                                          ResponseCallback<String> callback) {

        // The token comes from the caller, and optionId is posted under the key
        // vote_topic_option_id.
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_TOPIC_VOTE), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("user_id", userId);
                map.put("topic_id", topicId);
                map.put("vote_topic_option_id", optionId);
                return map;
            }
        };

        return request;
    }

    /**
     * 收藏圈子
     *
     * @param token
     * @param uid
     * @param bbsCateId
     * @param callback
     * @return
     */
    public static StringRequest collectCategory(final String token,final String uid,final String bbsCateId,
                                   ResponseCallback<String> callback) {

        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_COLLECT_CATE), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                // The uid parameter is sent as user_id.
                map.put("user_id", uid);
                map.put("bbs_cate_id", bbsCateId);
                return map;
            }
        };

        return request;
    }

    /**
     * 取消收藏圈子
     *
     * @param token
     * @param userId
     * @param bbsCateId
     * @param callback
     * @return
     */
    public static StringRequest cancelCollectCategory(final String token,final String userId,final String bbsCateId,
                                                      ResponseCallback<String> callback) {

        // Sends the same three fields as collectCategory and differs only in the endpoint path.
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_CANCEL_COLLECT_CATE), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("user_id", userId);
                map.put("bbs_cate_id", bbsCateId);
                return map;
            }
        };

        return request;
    }

    /**
     * 搜索圈子帖子
     *
     * @param bbsCateId
     * @param page
     * @param pageNum
     * @param keyword
     * @param callback
     * @return
     */
    public static StringRequest searchTopics(final String bbsCateId,final String page,
                                             final String pageNum,final String keyword,
                                             ResponseCallback<String> callback) {

        // Sends bbs_cate_id with the keyword and string paging values. The keyword is put raw, and
        // Volley URL-encodes it with the rest of the body, so spaces or non-ASCII text need no
        // escaping by the caller.
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_SEARCH_TOPICS), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("bbs_cate_id",bbsCateId);
                map.put("page", page);
                map.put("page_num", pageNum);
                map.put("keyword", keyword);
                return map;
            }
        };

        return request;
    }

    /**
     * 编辑圈子帖子
     *
     * @param topicId
     * @param title
     * @param content
     * @param callback
     * @return
     */
    public static StringRequest editTopic(final String topicId,final String title,
                                          final String content,ResponseCallback<String> callback) {

        // Identity comes from Constants.userId and Constants.token, both read when the body is
        // built. Only the post id and the new title and content are taken from the caller.
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_EDIT_TOPIC), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", Constants.token);
                map.put("user_id", Constants.userId);
                map.put("topic_id", topicId);
                map.put("title", title);
                map.put("content", content);
                return map;
            }
        };

        return request;
    }

    /**
     * The signature takes topicId before bbsCateId. Both are strings, so callers must keep that
     * order because the compiler would not catch a swap.
     */
    public static StringRequest collectTopic(final String token,final String userId,final String topicId,
                                             final String bbsCateId,ResponseCallback<String> callback) {

        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_COLLECT_TOPIC), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("user_id", userId);
                map.put("bbs_cate_id", bbsCateId);
                map.put("topic_id", topicId);
                return map;
            }
        };

        return request;
    }

    /**
     * 编辑评论
     *
     * @param topicCommentId
     * @param userCommentId
     * @param content
     * @param callback
     * @return
     */
    public static StringRequest editComment(final String topicCommentId,final String userCommentId,
                                            final String content,ResponseCallback<String> callback) {

        // As in editTopic, user and token come from Constants. The comment is addressed by both
        // topic_comment_id and user_comment_id.
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_EDIT_COMMENT), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",Constants.token);
                map.put("user_id", Constants.userId);
                map.put("topic_comment_id", topicCommentId);
                map.put("user_comment_id", userCommentId);
                map.put("content", content);
                return map;
            }
        };

        return request;
    }

    /**
     * 取消收藏帖子
     *
     * @param token
     * @param userId
     * @param topicId
     * @param bbsCateId
     * @param callback
     * @return
     */
    public static StringRequest cancelCollectTopic(final String token,final String userId,final String topicId,
                                                   final String bbsCateId,ResponseCallback<String> callback) {

        // Uses the same fields and argument order as collectTopic, sent to the cancel endpoint.
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_CANCEL_COLLECT_TOPIC), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("user_id", userId);
                map.put("bbs_cate_id", bbsCateId);
                map.put("topic_id", topicId);
                return map;
            }
        };

        return request;
    }

    /**
     * 删除帖子
     *
     * @param token
     * @param userId
     * @param topicId
     * @param callback
     * @return
     */
    public static StringRequest deleteTopic(final String token,final String userId,final String topicId,
                                            ResponseCallback<String> callback) {

        // Posts token, user_id and topic_id only, with the caller's token rather than
        // Constants.token.
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_DELETE_TOPIC), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("user_id", userId);
                map.put("topic_id", topicId);
                return map;
            }
        };

        return request;
    }

    /**
     * 删除评论
     *
     * @param token
     * @param userId
     * @param bbsCommentId
     * @param userCommentId
     * @param callback
     * @return
     */
    public static StringRequest deleteComment(final String token,final String userId,
                                              final String bbsCommentId,final String userCommentId,
                                              ResponseCallback<String> callback) {

        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.buildUrl(ApiConfig.ApiPath.CIRCLE_DELETE_COMMENT), callback, callback) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",token);
                map.put("user_id", userId);
                // bbsCommentId is sent under the key topic_comment_id, the same key that
                // editComment uses for its topicCommentId.
                map.put("topic_comment_id", bbsCommentId);
                map.put("user_comment_id", userCommentId);
                return map;
            }
        };

        return request;
    }
}
