/*
 * Runs a timed splash page on a FlashBaseActivity. onCreate reads the mode from the launch intent:
 * init mode starts a background thread that calls the activity's initialize and then posts
 * MSG_JUMP, while immediate-exit mode posts MSG_EXIT. onResume restarts the display timer and
 * schedules MSG_JUMP. handleMessage leaves the page only after the display time has passed and
 * initialisation has finished or failed, and reschedules itself otherwise. onPause cancels pending
 * messages and sets paused, and canJump stops jumpTo from navigating twice.
 */
package com.pelrimex.common.feature;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.pelrimex.common.activities.FlashBaseActivity;
import com.pelrimex.common.util.ActivityLauncher;

public class FlashFeature extends BaseFeature
{

    /*跳转到下一个页面 */
    public static final int MSG_JUMP = 192;
    /*退出应用 */
    public static final int MSG_EXIT = 193;
    /*初始化 */
    public static final int MODE_INIT_THREAD = 0x00;
    /*立即退出 */
    public static final int MODE_IMMEDIATE_EXIT = 0x02;
    /*初始化和退出的类型标记 */
    public static final String EXTRA_TYPE = "adflash.params.int.type";

    /*显示的时间 */
    private float displaySeconds = 3f;

    /*暂停的标记 */
    private boolean paused;
    /*启动页面开始显示时的时间点 */
    private long startTime = 0;
    /*初始化的模式 */
    private int mode = MODE_INIT_THREAD;
    /*是否可以跳转到下一个页面 */
    private boolean canJump = true;
    /*初始化是否失败 */
    private volatile boolean initFailed;

    public FlashFeature( FlashBaseActivity activity )
    {
    	super( activity );
    }
    
    @Override
    public int getType()
    {
        return FeatureTypes.TYPE_FLASH;
    }
    
    private FlashBaseActivity getFlashActivity()
    {
        return (FlashBaseActivity)activity;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        Bundle paras = activity.getIntent().getExtras();
        if( paras != null )
        {
            // getInt returns 0 when the extra is missing, which equals MODE_INIT_THREAD. A value
            // other than the two modes starts neither initialisation nor exit.
            mode = paras.getInt( EXTRA_TYPE );
        }

        startInit();
    }

    /***************************************************************************
     * 功能：重新开始计时并等待跳转。
     **************************************************************************/
    @Override
    public void onResume()
    {
    	startTime = System.currentTimeMillis();
		// With the default 3 seconds, the first check comes 3000 ms after resume. canJump is reset
		// here so a page that resumes again can still navigate.
		activity.sendMessageDelayed( MSG_JUMP,  (int)( displaySeconds * 1000 ));
		canJump = true;
		paused = false;
    }
    
    public void setDisplayDuration( float seconds )
    {
    	// Affects the next onResume schedule and every later span check. MSG_EXIT waits for half
    	// of this time.
    	this.displaySeconds = seconds;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        /*取消所有待处理的消息 */
        cancelMessages();

        // Set after cancelling, so a MSG_JUMP posted later, for example from the init thread, is
        // ignored until onResume reschedules.
        paused = true;
    }

    @Override
    public void handleMessage( Message msg )
    {
        long curTime = System.currentTimeMillis();
        // Time elapsed since onResume. Before the first onResume, startTime is 0, so the span is
        // the whole current time and every time check passes.
        long span = curTime - startTime;

        switch ( msg.what )
        {
            case MSG_JUMP:
                if( paused )
                {
                    break;
                }

                // For example, with 3 seconds and a span of 1200 ms, the else branch waits another
                // 1800 ms. Once 3000 ms have passed, the outcome depends on initialisation.
                if( span >= displaySeconds * 1000 )
                {
                    if( getFlashActivity().isInitialized() )
                    {
                    	/*如果初始化已经做完，进行下一个页面的跳转操作 */
                        jumpTo( getFlashActivity().getNextActivity() );
                    }
                    else if( initFailed )
                    {
                        /*初始化失败，退出应用 */
                        jumpTo( null );
                    }
                    else
                    {
                    	/*否则，500毫秒后再次触发该事件，直到初始化完成 */
                        Log.i( "PelrimexAndroidCommon", activity.getClass().getName() + "类将要跳转到下一个页面,但是初始化操作还没有完成。" );
                        // Polls every 500 ms until initialize() completes or fails on the
                        // background thread.
                        activity.sendMessageDelayed( MSG_JUMP, 500l );
                    }
                }
                else
                {
                	/*没有达到显示所需要的时间，继续等待 */
                    Log.i( "PelrimexAndroidCommon", "AdFlash类 将要跳转到下一个页面，但是页面的显示时间还不够" );
                    final int timeWait = (int)( displaySeconds * 1000 - span );
                    activity.sendMessageDelayed( MSG_JUMP, timeWait );
                }

                break;

            case MSG_EXIT:

                // Exit only needs half the display time: with 3 seconds, a MSG_EXIT at 600 ms is
                // reposted for 900 ms more. The paused flag is not consulted here.
                if( span >= displaySeconds * 1000 / 2 )
                {
                    Log.i( "PelrimexAndroidCommon", "退出系统" );
                    System.gc();
                    activity.exitApplication();
                }
                else
                {
                    Log.i( "PelrimexAndroidCommon", "AdFlash类 将要退出系统，但是页面的显示时间还不够" );
                    final int timeWait = (int)( displaySeconds * 1000 / 2 - span );
                    activity.sendMessageDelayed( MSG_EXIT, timeWait );
                }
                break;
        }

    }

    /***************************************************************************
     * 功能：根据模式开启初始化线程或发送退出消息。
     **************************************************************************/
    private void startInit()
    {
        if( mode == MODE_INIT_THREAD )
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        getFlashActivity().initialize();
                        // Clears any waiting MSG_JUMP or MSG_EXIT so the jump is checked right
                        // away. If the display time has not passed yet, handleMessage reschedules
                        // for the remainder.
                        cancelMessages();
                        activity.sendMessage( MSG_JUMP );
                    }
                    catch( Exception e )
                    {
                        // On failure the next jump check exits the application instead of polling.
                        initFailed = true;
                        Log.e( "PelrimexAndroidCommon", "FlashFeature::initialEvents, 异步初始化失败。", e );
                    }
                }
            }.start();
        }
        else if( mode == MODE_IMMEDIATE_EXIT )
        {
            activity.sendMessage( MSG_EXIT );
        }
    }

    /***************************************************************************
     * 功能：页面跳转方法。
     * @param classTo 跳转到的页面的类
     **************************************************************************/
    private void jumpTo( Class<?> classTo )
    {
        // canJump limits navigation to once per resume. The first call clears it and removes
        // pending messages, so later MSG_JUMP deliveries return here.
        if( !canJump )
        {
            Log.i( "PelrimexAndroidCommon", "已经跳转到下一个页面了，不需要再次跳转。直接返回。" );
            return;
        }

        canJump = false;
        cancelMessages();
        
        // In init mode, a next class is launched and this page finishes. A null class or exit mode
        // closes the app. A non-null class in any other mode does nothing.
        if( mode == MODE_INIT_THREAD && null != classTo )
        {
            ActivityLauncher.launchActivityAndFinish( activity, classTo, true, new int[0] );
        }
        else if( mode == MODE_IMMEDIATE_EXIT || null == classTo )
        {
            activity.exitApplication();
        }
    }

    /***************************************************************************
     * 功能：取消所有的消息通信。
     **************************************************************************/
    private void cancelMessages()
    {
        // Both kinds are removed because either may be pending, depending on the mode.
        activity.removeMessages( MSG_JUMP );
        activity.removeMessages( MSG_EXIT );
    }

}
