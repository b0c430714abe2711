/*
 * Maps a type tag from FeatureTypes to a new feature for the given activity, and returns null for
 * tags it does not handle. One shared factory is created on the first getInstance call and then
 * reused.
 */
package com.pelrimex.common.feature;

import android.util.Log;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.activities.FlashBaseActivity;

/******************************************************************************
 * 文件描述 : 功能列表的工厂类实现
 ******************************************************************************/
public class FeatureFactory implements FeatureCreator
{
    private static FeatureFactory instance = null;

    private FeatureFactory()
    {
    }

    public static FeatureFactory getInstance()
    {
        if( null == instance )
        {
            instance = new FeatureFactory();
        }
        
        return instance;
    }

    @Override
    public BaseFeature createFeature( int type, AbstractBaseActivity act )
    {
        BaseFeature result = null;

        if( FeatureTypes.TYPE_TITLE == type )
        {
            result = new CommonTitleFeature( act );
        }
        else if( FeatureTypes.TYPE_SPLASH == type )
        {
            result = new SplashFeature( act );
        }
        else if (FeatureTypes.TYPE_FLASH == type)
        {
            // The flash feature calls FlashBaseActivity's initialize, isInitialized and
            // getNextActivity. Any other activity therefore gets a warning and a null result
            // instead of a feature.
            if( !(act instanceof FlashBaseActivity ))
            {
                Log.w("PelrimexAndroidCommon", "功能工厂无法制造Flash功能点，Flash功能点要求传入的Activity是FlashBaseActivity。");
            }
            else
            {
                result = new FlashFeature((FlashBaseActivity)act);
            }
        }
        else if( FeatureTypes.TYPE_HINT == type )
        {
            result = new HintFeature( act );
        }

        // Null for any type without a branch, and for the flash type with the wrong activity, so
        // callers must check the result.
        return result;
    }
}
