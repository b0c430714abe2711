/*
 * Adds nothing to BaseFeature except the TYPE_SPLASH code returned by getType; all other behaviour
 * is inherited unchanged.
 */
package com.pelrimex.common.feature;

import com.pelrimex.common.activities.AbstractBaseActivity;

/******************************************************************************
 * 文件描述 : 类型为TYPE_SPLASH的功能点，没有自己的界面
 ******************************************************************************/
public class SplashFeature extends BaseFeature
{
    public SplashFeature( AbstractBaseActivity activity )
    {
        super( activity );
    }

    @Override
    public int getType()
    {
        return FeatureTypes.TYPE_SPLASH;
    }
}
