/*
 * Holds the server endpoint URLs as string constants, grouped by module: user account, user data,
 * question bank, and the Operation resources for answers, notes, collections, labels, comments and
 * common actions. All share one host and port except USER_EXAM_RANK, which points at another host,
 * port and path prefix. Several paths differ only in letter case, and USER_DATA_ and PERSONAL_DATA
 * are the same string, which is USER_DATA with its path segments capitalized. FEEDBACK is the one
 * entry that ends in a slash, so a caller that appends a segment to it gets no extra separator.
 */
package com.callatra.api;

/**
 * Has only static constants, so callers use the fields directly and never need an instance.
 */
public class ApiUrls {

	/**
	 * The only constant here with no doc comment above it, and it sits under the discover module
	 * rather than home or user.
	 */
	public static final String SUBJECT_LIST = "http://cms.example:8050/index.php/discover/index/lists";

	/**
	 * 获取首页数据
	 */
	public static final String HOME_START = "http://cms.example:8050/index.php/home/index/start";
	
	/**
	 * 获取注册token
	 */
	public static final String GET_TOKEN = "http://cms.example:8050/index.php/user/index/getToken";
	
	/**
	 * 解锁手机或邮箱
	 */
	public static final String UNLOCK = "http://cms.example:8050/index.php/user/index/unlock";

	/**
	 * 获取用户信息
	 */
	public static final String GET_USER_INFO = "http://cms.example:8050/index.php/user/user/get_info";
	/**
	 * 注册
	 */
	public static final String REGISTER = "http://cms.example:8050/index.php/user/index/register";

	/**
	 * 登录
	 */
	public static final String LOGIN = "http://cms.example:8050/index.php/User/Index/login";

	/***
	 * 获取验证码
	 */
	public static final String SEND_VERIFY= "http://cms.example:8050/index.php/user/index/send_verify";

	/**
	 * 完善个人信息
	 */
	public static final String EDIT_USER = "http://cms.example:8050/index.php/user/index/edit";

	/**
	 * 修改密码
	 */
	public static final String PASSWORD = "http://cms.example:8050/index.php/user/index/password";

	/**
	 * 上传头像
	 */
	public static final String AVATAR = "http://cms.example:8050/index.php/user/index/avatar";

	/**
	 * 个人中心数据
	 */
	public static final String USER_DATA = "http://cms.example:8050/index.php/user/data/data";
	/**
	 * 获取医院信息
	 */
	public static final String HOSPITAL = "http://cms.example:8050/index.php/user/data/hospital";
	
	/**
	 * 获取工作时间
	 */
	public static final String GET_WORK_TIME = "http://cms.example:8050/index.php/user/data/getworktime";

	/**
	 * 个人中心数据
	 */
	public static final String USER_DATA_ = "http://cms.example:8050/index.php/User/Data/data";

	/**
	 * 做题 章节
	 */
	public static final String CHAPTER = "http://cms.example:8050/index.php/Quizbank/Index/chapter";

	/**
	 * 做题 习题
	 */
	public static final String QUESTION = "http://cms.example:8050/index.php/Quizbank/Index/question";
	
	/**
	 * 获取已经做过的题目列表
	 */
	public static final String ANSWER_GET_BATCH = "http://cms.example:8050/index.php/Operation/Answer/get_batch";
	
	/**
	 * 获取笔记列表
	 */
	public static final String NOTE_GET_BATCH = "http://cms.example:8050/index.php/Operation/Note/get_batch";
	
	/**
	 * 获取收藏列表
	 */
	public static final String COLLECTION_GET_BATCH = "http://cms.example:8050/index.php/Operation/Collection/get_batch";
	
	/**
	 * 获取题目信息接口
	 */
	public static final String QUESTION_NEW = "http://cms.example:8050/index.php/Quizbank/Index/question_new";
	
	/**
	 * 清空已经做过的题目接口
	 */
	public static final String ANSWER_CLEAR_BATCH = "http://cms.example:8050/index.php/Operation/Answer/clear_batch";
	
	/**
	 * Answers, notes and collections each have three endpoints on the same Operation path, ending
	 * in get_batch, post_batch and clear_batch; this is the post_batch one for answers.
	 */
	public static final String ANSWER_POST_BATCH = "http://cms.example:8050/index.php/Operation/Answer/post_batch";

	/**
	 * post_batch endpoint for notes, next to NOTE_GET_BATCH and NOTE_CLEAR_BATCH.
	 */
	public static final String NOTE_POST_BATCH = "http://cms.example:8050/index.php/Operation/Note/post_batch";

	/**
	 * post_batch endpoint for collections, next to COLLECTION_GET_BATCH and
	 * COLLECTION_CLEAR_BATCH.
	 */
	public static final String COLLECTION_POST_BATCH = "http://cms.example:8050/index.php/Operation/Collection/post_batch";

	/**
	 * clear_batch endpoint for notes, built like ANSWER_CLEAR_BATCH with Note in place of Answer.
	 */
	public static final String NOTE_CLEAR_BATCH = "http://cms.example:8050/index.php/Operation/Note/clear_batch";

	/**
	 * clear_batch endpoint for collections, which completes the get, post and clear set for the
	 * Collection resource.
	 */
	public static final String COLLECTION_CLEAR_BATCH = "http://cms.example:8050/index.php/Operation/Collection/clear_batch";

	/**
	 * 标签 获取全部的标签
	 */
	public static final String LABEL_GET = "http://cms.example:8050/index.php/Operation/Label/get";

	/**
	 * 标签 获取章节对应知识点的数量
	 */
	public static final String LABEL_GET_LABEL = "http://cms.example:8050/index.php/Operation/Label/get_label";

	/**
	 * 标签 获取知识点对应的题目ID
	 */
	public static final String LABEL_POST = "http://cms.example:8050/index.php/Operation/Label/post";


	/**
	 * 评论 提交评论
	 */
	public static final String COMMENT_POST = "http://cms.example:8050/index.php/Operation/Comment/post";

	/**
	 * 评论 获取评论
	 */
	public static final String COMMENT_GET = "http://cms.example:8050/index.php/Operation/Comment/get";

	/**
	 * 评论 评论点赞
	 */
	public static final String COMMENT_DIGG = "http://cms.example:8050/index.php/Operation/Comment/digg";

	/**
	 * 评论 编辑评论
	 */
	public static final String COMMENT_EDIT = "http://cms.example:8050/index.php/Operation/Comment/edit";

	/**
	 * 评论 删除评论
	 */
	public static final String COMMENT_DELETE = "http://cms.example:8050/index.php/Operation/Comment/delete";

	/**
	 * 功能介绍
	 */
	public static final String INTRODUCE = "http://cms.example:8050/index.php/home/index/introduce";

	/**
	 * 关于我们
	 */
	public static final String ABOUT = "http://cms.example:8050/index.php/home/index/about";
	/**
	 * 历史排名
	 */
	public static final String USER_EXAM_RANK = "http://api.example:8023/quizbank/index.php/test/statistics/get_user_exam_rank";

	/**
	 * 分享
	 */
	public static final String SHARE = "http://cms.example:8050/index.php/Operation/Common/share";

	/**
	 * 意见反馈
	 */
	public static final String FEEDBACK = "http://cms.example:8050/index.php/Operation/Common/feedback/";

	/**
	 * 设置
	 */
	public static final String SETTING = "http://cms.example:8050/index.php/home/index/setting";
	
	/**
	 * 题目反馈
	 */
	public static final String QUESTION_FEEDBACK = "http://cms.example:8050/index.php/Operation/common/questionfeedback";

	/**
	 * 个人数据
	 */
	public static final String PERSONAL_DATA = "http://cms.example:8050/index.php/User/Data/data";

}
