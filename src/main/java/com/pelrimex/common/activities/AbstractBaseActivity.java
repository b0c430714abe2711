package com.pelrimex.common.activities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.pelrimex.common.app.AppContext;
import com.pelrimex.common.feature.BaseFeature;
import com.pelrimex.common.feature.FeatureFactory;
import com.pelrimex.common.util.AndroidUtils;

/******************************************************************************
 * 文件描述 : 框架的Activity基类：由FeatureFactory创建功能点，并把生命周期、按键、对话框、
 *            界面返回结果和Handler消息转发给每个功能点
 ******************************************************************************/
public abstract class AbstractBaseActivity extends Activity
{
    /*功能点列表，按getZOrder排序 */
    private final List<BaseFeature> features = new ArrayList<BaseFeature>();

    /*本页面的消息处理器，消息交给每个功能点处理 */
    private final Handler handler = new Handler( Looper.getMainLooper() )
    {
        @Override
        public void handleMessage( Message msg )
        {
            for( BaseFeature feature : features )
            {
                feature.handleMessage( msg );
            }
        }
    };

    /*******************************************************************************
     * 功能描述：本页面需要的功能点类型（FeatureTypes中的取值）
     ******************************************************************************/
    protected int[] getFeatureTypes()
    {
        return new int[0];
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        for( int type : getFeatureTypes() )
        {
            BaseFeature feature = FeatureFactory.getInstance().createFeature( type, this );
            if( null != feature )
            {
                features.add( feature );
            }
        }
        Collections.sort( features, new Comparator<BaseFeature>()
        {
            @Override
            public int compare( BaseFeature a, BaseFeature b )
            {
                return a.getZOrder() - b.getZOrder();
            }
        } );
        for( BaseFeature feature : features )
        {
            feature.onCreate( savedInstanceState );
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        for( BaseFeature feature : features )
        {
            feature.onStart();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        for( BaseFeature feature : features )
        {
            feature.onRestart();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppContext.currentActivity = this;
        for( BaseFeature feature : features )
        {
            feature.onResume();
        }
    }

    @Override
    protected void onPostCreate( Bundle savedInstanceState )
    {
        super.onPostCreate( savedInstanceState );
        for( BaseFeature feature : features )
        {
            feature.onPostCreate( savedInstanceState );
        }
    }

    @Override
    protected void onPause()
    {
        for( BaseFeature feature : features )
        {
            feature.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        for( BaseFeature feature : features )
        {
            feature.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        for( BaseFeature feature : features )
        {
            feature.onDestroy();
        }
        if( AppContext.currentActivity == this )
        {
            AppContext.currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        for( BaseFeature feature : features )
        {
            feature.onSaveInstanceState( outState );
            feature.onSaveState( outState );
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        for( BaseFeature feature : features )
        {
            feature.onActivityResult( requestCode, resultCode, data );
        }
    }

    @Override
    public void onBackPressed()
    {
        for( BaseFeature feature : features )
        {
            feature.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        for( BaseFeature feature : features )
        {
            if( feature.onKeyDown( keyCode, event ) )
            {
                return true;
            }
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        for( BaseFeature feature : features )
        {
            if( feature.onKeyUp( keyCode, event ) )
            {
                return true;
            }
        }
        return super.onKeyUp( keyCode, event );
    }

    @Override
    public boolean onKeyLongPress( int keyCode, KeyEvent event )
    {
        for( BaseFeature feature : features )
        {
            if( feature.onKeyLongPress( keyCode, event ) )
            {
                return true;
            }
        }
        return super.onKeyLongPress( keyCode, event );
    }

    @Override
    public boolean onKeyMultiple( int keyCode, int repeatCount, KeyEvent event )
    {
        for( BaseFeature feature : features )
        {
            if( feature.onKeyMultiple( keyCode, repeatCount, event ) )
            {
                return true;
            }
        }
        return super.onKeyMultiple( keyCode, repeatCount, event );
    }

    @Override
    protected Dialog onCreateDialog( int id )
    {
        for( BaseFeature feature : features )
        {
            Dialog dialog = feature.onCreateDialog( id );
            if( null != dialog )
            {
                return dialog;
            }
        }
        return super.onCreateDialog( id );
    }

    @Override
    protected void onPrepareDialog( int id, Dialog dialog )
    {
        super.onPrepareDialog( id, dialog );
        for( BaseFeature feature : features )
        {
            feature.onPrepareDialog( id, dialog );
        }
    }

    @Override
    protected void onTitleChanged( CharSequence title, int color )
    {
        super.onTitleChanged( title, color );
        for( BaseFeature feature : features )
        {
            feature.setTitle( title );
        }
    }

    /*******************************************************************************
     * 功能描述：根据"R.id.xxx"、"layout.xxx"等形式的名字查找本应用的资源ID
     * @return 资源ID，找不到时返回-1
     ******************************************************************************/
    public int getResourceId( String name )
    {
        return AndroidUtils.findResourceId( name, getPackageName() );
    }

    public View inflateView( int layoutId )
    {
        return getLayoutInflater().inflate( layoutId, null );
    }

    public View inflateLayout( int layoutId )
    {
        return inflateView( layoutId );
    }

    public void sendMessage( int what )
    {
        handler.sendEmptyMessage( what );
    }

    public void sendMessageDelayed( int what, long delayMillis )
    {
        handler.sendEmptyMessageDelayed( what, delayMillis );
    }

    public void removeMessages( int what )
    {
        handler.removeMessages( what );
    }

    /*******************************************************************************
     * 功能描述：关闭本页面并结束应用进程
     ******************************************************************************/
    public void exitApplication()
    {
        finish();
        android.os.Process.killProcess( android.os.Process.myPid() );
    }
}
