/*
 * Has one method, so an anonymous class can implement it briefly.
 */
package com.callatra.interfaceclass;

/**
 * 评论输入回调：CommentDialog 发送时把输入的文字交给它。
 */
public interface CommentListener {
	void onComment(String comment);
}
