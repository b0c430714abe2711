/*
 * Adds nothing to BaseFeature except the TYPE_HINT code returned by getType; all other behaviour
 * is inherited unchanged.
 */
package com.pelrimex.common.feature;

import com.pelrimex.common.activities.AbstractBaseActivity;

/******************************************************************************
 * 文件描述 : 类型为TYPE_HINT的功能点，没有自己的界面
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
        return FeatureTypes.TYPE_HINT;
    }
}
