package com.pelrimex.common.feature;

import com.pelrimex.common.activities.AbstractBaseActivity;

/******************************************************************************
 * 文件描述 : 通过type参数以工厂模式产生一个功能列表。
 ******************************************************************************/
public interface FeatureCreator
{
    /*******************************************************************************
     * 功能描述：创建具体的功能列表对象
     * @param type 功能列表类型标识
     * @param act 需要传入一个Activity对象，好让功能列表获取界面资源
     * @return 返回一个功能列表对象，类型不支持时返回null
     ******************************************************************************/
    public BaseFeature createFeature( int type, AbstractBaseActivity act );
}
