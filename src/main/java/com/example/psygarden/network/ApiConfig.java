/*
 * Holds the server base address and an enum of endpoint paths, and buildUrl joins the two by plain
 * string concatenation. Because nothing is inserted between them, each path starts with a slash
 * and is appended directly after the base script URL. The request factories pass an ApiPath
 * constant to buildUrl to get their target address.
 */
package com.example.psygarden.network;

/**
 * Description: 网络请求的接口配置
 */
public class ApiConfig {
    public static final String BASE_URL = "http://api.service.example:8023/api/index.php"; // 接口服务器地址

    /**
     * api路径
     */
    public enum ApiPath {
        USER_MY_REPLY_TOPICS("/app/userCenter/reply"),      // 用户回复的帖子列表
        USER_MY_TOPICS("/app/userCenter/topics"),           // 我发布的帖子
        USER_MY_COLLECT("/app/userCenter/favorites"),           // 我的收藏

        CIRCLE_TOPIC_VOTE("/app/bbs/vote_to_topic"),     // 帖子投票
        CIRCLE_TOPIC_COMMENT("/app/bbs/comment_topic"),    // 评论帖子
        CIRCLE_TOPIC_REPLY("/app/bbs/reply"),    // 回复圈子帖子

        CIRCLE_TOPIC_DETAIL("/app/bbs/detail"),         // 圈子帖子详细

        CIRCLE_PUBLISH_TOPIC("/app/bbs/publish_topic"), // 发布圈子帖子

        CIRCLE_UPLOAD_IMAGE("/app/bbs/upload"),       // 圈子图片上传

        CIRCLE_CLASSIFY_LIST("/app/bbs/label_list"),    // 圈子分类列表
        CIRCLE_TOPICS_LIST("/app/bbs/topics"),        // 圈子帖子列表
        CIRCLE_CATEGORY_LIST("/app/bbs/categroy_list"), // 圈子列表

        CIRCLE_COLLECT_CATE("/app/user/collect_bbs_cate"),                      // 收藏圈子
        CIRCLE_CANCEL_COLLECT_CATE("/app/user/cancel_collect_bbs_cate"),        // 取消收藏圈子
        CIRCLE_SEARCH_TOPICS("/app/bbs/find"),                                  // 搜索圈子帖子

        CIRCLE_COLLECT_TOPIC("/app/userCenter/collect_topic"),                      // 收藏圈子帖子
        CIRCLE_CANCEL_COLLECT_TOPIC("/app/userCenter/cancel_collect_topic"),        // 取消收藏圈子帖子


        /**
         * The two edit endpoints sit under /appv2 rather than /app. buildUrl treats every path the
         * same way, so that prefix belongs to the constant itself.
         */
        CIRCLE_EDIT_COMMENT("/appv2/bbs/edit_comment"),                             // 编辑评论
        CIRCLE_EDIT_TOPIC("/appv2/bbs/edit_topic"),                                 // 编辑帖子

        CIRCLE_DELETE_TOPIC("/app/bbs/del_topic"),                              // 删除帖子
        CIRCLE_DELETE_COMMENT("/app/bbs/del_bbs_comment"),                          // 删除评论
        CIRCLE_DELETE_DELETE("/app/bbs/del_record"),                        // 删除我的圈子帖子的记录
        CIRCLE_MYCIRCLE_API("/app/bbs/my_circle");                           // 　我的圈子

        private final String path;

        /**
         * buildUrl depends on toString returning the raw path, so changing this method would
         * change every request URL.
         */
        @Override
        public String toString() {
            return path;
        }

        private ApiPath(String path) {
            this.path = path;
        }

        /** A variant path for one request; the shared constant keeps its own path. */
        public String withPath(String path) {
            // Returns the argument unchanged. The constant's own path field is never read or
            // modified here, so the caller gets back exactly the string it passed in.
            return path;
        }
    }

    /**
     * 返回具体接口的完整的URL地址
     *
     * @param apiPath 接口路径
     * @return 接口的完整路径
     */
    public static String buildUrl(ApiPath apiPath) {
        // Example: CIRCLE_TOPICS_LIST yields BASE_URL followed directly by /app/bbs/topics, with
        // no separator added or removed.
        return BASE_URL + apiPath.toString();
    }
}
