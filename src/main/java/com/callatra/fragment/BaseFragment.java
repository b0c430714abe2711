/*
 * Base fragment that gives subclasses toast helpers, one loading dialog per fragment, activity
 * navigation and a login check. Each show-loading call first dismisses any dialog still showing,
 * then creates a new one in the same field, so dismissLoading always targets the latest dialog.
 * checkLogin reads the stored user_id through SpUtils and sends the user to LoginActivity when it
 * is empty.
 */
package com.callatra.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.callatra.activity.LoginActivity;
import com.callatra.prefs.SpUtils;
import com.callatra.widget.LoadingDialog;

/**
 * 
 * Fragment父类
 * 
 */
@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
	private LoadingDialog loadingDialog = null;

	public String className = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getClass() gives the runtime subclass, so for a FindFragment this holds "class "
		// followed by that subclass's fully qualified name, not the base class.
		className = this.getClass().toString();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * Empty hook here; FindFragment overrides it to read back the flags it writes in
	 * onSaveInstanceState.
	 */
	protected void restoreState(Bundle savedInstanceState) {

	}

	/**
	 * 显示一个Toast
	 */
	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示一个Toast
	 */
	public void showToast(int resId) {
		// The text is resolved through getActivity(), so this overload needs the fragment to be
		// attached to an activity.
		Toast.makeText(getActivity(),
				getActivity().getResources().getString(resId),
				Toast.LENGTH_SHORT).show();
	}

	private void createDialog() {
		// A dialog still showing is closed before its reference is replaced.
		dismissLoading();
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 显示加载提示
	 * 
	 */
	public void showLoading() {
		createDialog();
		loadingDialog.show();
	}

	/**
	 * 显示加载，并显示加载文案提示
	 */
	public void showLoadingMessage(int resId) {
		createDialog();
		loadingDialog.showMessage(getResources().getString(resId));
	}

	/**
	 * 显示加载，并显示加载文案提示
	 */
	public void showLoadingMessage(String message) {
		createDialog();
		loadingDialog.showMessage(message);
	}

	/**
	 * 隐藏加载提示
	 */
	public void dismissLoading() {
		// The null check covers the first createDialog call, when no dialog has been made yet.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 
	 * 跳转到下一个页面
	 * 
	 * @param toClass
	 *            Class
	 */
	public void openActivity(Class<?> toClass) {
		Intent intent =new Intent();
		intent.setClass(getActivity(), toClass);
				startActivity(intent);
	}

	/**
	 * 检查登录
	 */
	public boolean checkLogin() {
		// A missing user_id defaults to "", so an absent value and an empty value both count as
		// logged out.
		if (SpUtils.getString("user_id",getActivity(),"").equals("")) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
			// Returning false after starting LoginActivity tells the caller to stop the action
			// that needed a login.
			return false;
		} else {
			return true;
		}
	}

}
