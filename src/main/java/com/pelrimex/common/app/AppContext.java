package com.pelrimex.common.app;

import android.app.Activity;

/******************************************************************************
 * 文件描述 : 应用的全局上下文：当前显示的Activity和最新的网络状态
 ******************************************************************************/
public class AppContext
{
    /*当前处于前台的Activity，供AndroidUtils读取；本应用中没有页面设置它 */
    public static Activity currentActivity = null;

    /*最新的网络状态，由AndroidUtils.updateNetworkState更新 */
    public static AppStatus.NetworkStatus networkStatus = AppStatus.NetworkStatus.None;
}
