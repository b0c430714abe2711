package com.callatra.interfaceclass;

/**
 * 序号回调。同一个接口在三处以不同的方法名使用：ActionMenu 的菜单项
 * (0 回复, 1 编辑, 2 删除, 3 复制, 4 举报)，ShareChooserDialog 的分享平台，
 * ViewPagerCompat 的翻页到头 (0 第一页, 1 最后一页)。实现者只覆盖它用到的那个。
 */
public interface IndexListener {
	/**
	 * The empty defaults let each implementer override just the one callback it uses.
	 */
	default void onItemSelected(int index) {
	}

	default void onShareTargetSelected(int index) {
	}

	default void onEdgeReached(int index) {
	}
}
