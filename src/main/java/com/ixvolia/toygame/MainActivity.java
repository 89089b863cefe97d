/*
 * Splash screen that closes earlier activities, shows a logo and copies bundled assets into a
 * resource directory on a worker thread. Utils reports back through mHandler, and only message 2,
 * sent when copying ends, is acted on. It starts ToyGame with the project name, the directories,
 * the extraction flag and the music setting as extras. A screen wake lock is held between onResume
 * and onPause, and the Back key ends the whole process.
 */
package com.ixvolia.toygame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.cmgame.billing.api.GameInterface;

import com.ixvolia.toyfish_zh.R;

public class MainActivity extends Activity{
	public Utils myUtils = null;
	/**
	 * When false, copyToMyDir copies only selected files and skips asset subdirectories; the value
	 * is also passed on to ToyGame.
	 */
	public boolean bExtractFile = false;
	/**
	 * When true, copyToMyDir overwrites .attr files that already exist instead of keeping them.
	 */
	public boolean bResetFile = false;
	public String strProjName = "toyfish_zh";
	public String strAssetDir = "res";
    public String strResDir = "";
    public boolean bOpenMusic = false;
    
    private PowerManager.WakeLock mWakeLock = null;
    public ImageView mImgView = null;
    
	// 异步消息处理
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			// Utils also sends what 0 before copying and what 1 after each file; both fall to
			// default and are ignored.
			switch(msg.what)
			{
			case 2:
				{
					Intent intent = new Intent();
		    		intent.setClass(MainActivity.this,ToyGame.class);
		    		intent.putExtra("ProjName", strProjName);
		    		intent.putExtra("ResDir", strResDir);
		    		intent.putExtra("AssetDir", strAssetDir);
		    		intent.putExtra("ExtractFile", bExtractFile);
		    		intent.putExtra("Music", bOpenMusic);
		    		startActivity(intent);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.e("ToyGame", "MainAcivity::onCreate()...");
		// Each activity still recorded is finished before this one is added, so the list then
		// holds only this activity.
		SysApplication.getInstance().exitOthers(); // 退出其他程序
		
		SysApplication.getInstance().addActivity(this); // 添加记录
		
		// 去除标题栏和状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.main);
		mImgView = this.findViewById(R.id.imageView1); 
		// A bitmap of its own, not the one that the resources' drawable cache shares with a
		// relaunched splash, since onDestroy recycles it.
		mImgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.toeyicon));
		// Read once here and only forwarded to ToyGame in the launch intent.
		bOpenMusic = GameInterface.isMusicEnabled();
		Log.e("移动", "音效开关：" + bOpenMusic);

		myUtils = new Utils(this);				
		ExtractFile(); // 解压
	}
	
	@Override
	protected void onPause() {
	
		super.onPause();
		// onResume creates a fresh lock each time, so releasing here pairs each acquire with one
		// release.
		if(null != mWakeLock) {
			mWakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置常亮
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Tag");
        mWakeLock.acquire();
	}

	@Override
    public void onDestroy() {
		Log.i("java", "MainAcivity::onDestroy()...");
        super.onDestroy();
        
        // Recycles the logo bitmap decoded in onCreate; the isRecycled check keeps a second
        // destroy from recycling it again.
        if (null != mImgView) {
			BitmapDrawable bmpDraw = (BitmapDrawable) mImgView.getDrawable();
	        if (!bmpDraw.getBitmap().isRecycled())
	        {
	        	Log.e("java", "回收图片...");
	        	bmpDraw.getBitmap().recycle();	        	
	        	System.gc();
	        }
        }        
    }
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		boolean bEat = false;
		
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			bEat = true;			
				
			// Back is consumed here: exit finishes all recorded activities and then calls
			// System.exit, so no earlier screen is shown.
			SysApplication.getInstance().exit(); // 退出	
		}
		else
			bEat = super.onKeyDown (keyCode, event);

		return bEat;
	}

	// 解压
	public void ExtractFile()
    {
    	if (myUtils.isSdCardAvailable()) // 使用SD卡资源
        {
    		// With storage mounted, the result is <external storage>/toyfish_zh/; otherwise it
    		// sits beside the files directory inside the app's data directory.
    		strResDir = 	Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + strProjName + "/";
        }
        else
        {
        	strResDir = 	getFilesDir().getParent() + "/" + strProjName + "/";        	
        }
    	// Lowercasing comes after strResDir is built, so copyToMyDir compares asset paths against
    	// the lowercased name.
    	strProjName = strProjName.toLowerCase(); // 强制变为小写
    	strAssetDir = strAssetDir.toLowerCase();
    	
		// 多线程解压文件
        Thread th = new Thread(new Runnable() {
            public void run() {            	            	              
            	myUtils.unpackOnSdCard(strAssetDir, strResDir);                
            }
        });
        th.start();
    }
	
}
