/*
 * Holds the completion flag shared between the background initializer and the UI thread; volatile
 * makes a write on one thread visible to reads on the other.
 */
package com.pelrimex.common.activities;

import com.pelrimex.common.feature.FeatureTypes;

/******************************************************************************
 * 文件描述 : 启动屏的基类：FlashFeature在后台线程调用initialize()，显示时间到且初始化
 *            完成后跳转到getNextActivity()
 ******************************************************************************/
public abstract class FlashBaseActivity extends AbstractBaseActivity
{
    /*初始化是否完成 */
    private volatile boolean initialized = false;

    @Override
    protected int[] getFeatureTypes()
    {
        // This screen builds only the flash feature, so z-order sorting has nothing to reorder.
        return new int[] { FeatureTypes.TYPE_FLASH };
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    /*******************************************************************************
     * 功能描述：在后台线程执行的初始化；子类做完自己的工作后调用本方法标记完成
     ******************************************************************************/
    public void initialize()
    {
        // Only this method sets the flag, so a subclass that overrides it must call super, or
        // isInitialized never returns true.
        initialized = true;
    }

    /*******************************************************************************
     * 功能描述：启动屏之后要显示的页面，返回null表示退出应用
     ******************************************************************************/
    public abstract Class<?> getNextActivity();
}
