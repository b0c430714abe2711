package com.pelrimex.common.feature;

import com.pelrimex.common.activities.AbstractBaseActivity;

/******************************************************************************
 * 文件描述 : 类型为TYPE_FEATURE_228的功能点，没有自己的界面
 ******************************************************************************/
public class HintFeature extends BaseFeature
{
    public HintFeature( AbstractBaseActivity activity )
    {
        super( activity );
    }

    @Override
    public int getType()
    {
        return FeatureTypes.TYPE_FEATURE_228;
    }
}
