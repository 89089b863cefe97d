/*
 * Runs a native game engine inside a full-screen Activity. The native libraries are loaded once,
 * and lifecycle callbacks plus key, touch and hover input are forwarded to JNI methods through a
 * single reused ToyEvent, while a GL view renders. Public methods let callers play sound on two
 * MediaPlayer channels (a looping background channel and a one-shot effect channel), show an
 * invisible EditText whose typed text is sent to native code, and launch or uninstall other apps.
 * They also drive login, billing and exit through the GameInterface library. Once started through
 * setAppInfo, a thread polls installed non-system apps, saves their icons as PNG files and reports
 * new ones. Shared flags tie these parts together: bPauseMusic is set in onPause, and bExit, set
 * in onDestroy, ends the polling loop.
 */
package com.ixvolia.toygame;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ToyGame extends Activity
{
    
    /**
     * Rendering surface set as the content view; it also gets the hover listener and supplies the
     * window token used to hide the keyboard.
     */
    private ToyGLView mGLView;
    private PowerManager.WakeLock mWakeLock;
    /**
     * One event object reused for every key, touch and hover callback; each handler calls Reset
     * before filling it, so values from a previous event are not sent with the next one.
     */
    private ToyEvent  lastEvent;
    
    /**
     * Distance in pixels between the first two pointers, recorded when a second finger goes down
     * and reset to 0 when a finger lifts.
     */
    private float fOldDistance = 0.0f; 
    private float fOldMouseX = 0.0f;                                                 
    private float fOldMouseY = 0.0f;  
    
    private Exit mExit = null;                 // 再按一次退出程序支持类

    public int  nWidth         = 0;            // 屏幕宽度
    public int  nHeight        = 0;            // 屏幕高度

    private String strProjName      = "";                    // 项目名称
    private String strAssetDir      = "";                    // Assets资源目录
    public  String strResDir       = "";                    // 资源目录
    private String strPackageName   = "";                    // APK包路径
    
    private int nControlMode      = 0;           // 触控模式 
    /**
     * When true, sound files are read from strResDir on disk; when false, they come from assets
     * under strAssetDir and the APK path is looked up.
     */
    private boolean bExtractFile   = false;      // 资源解压标识
    
    public boolean bOpenMusic = false;           // 是否开启音效
    
    /**
     * Hidden text field that collects soft keyboard input; it is created once in onCreate and
     * attached to mLLy only while the keyboard is open.
     */
    private EditText       mEdt = null;
    private LinearLayout   mLLy = null;
    /**
     * Set by the first addEditText call so the key and text listeners are attached to mEdt only
     * once, even though the view is added and removed many times.
     */
    private boolean bEditListener = false;

    /**
     * Effect channel, used by playMusic for any loop value other than -1 and played once.
     */
    public MediaPlayer mMediaPlayer = null;
    /**
     * Background channel, used when playMusic gets -1 and set to loop.
     */
    public MediaPlayer mMediaPlayer1 = null;
    /**
     * True between onPause and onResume; playMusic and setMusicVolume check it so nothing starts
     * while the activity is in the background.
     */
    public boolean bPauseMusic = false;
    public int nMusicVolume = 10;
    /**
     * Background and effect volumes; this class only tests whether each is above zero, and zero
     * keeps the matching player from starting or resuming.
     */
    public int m_nAudioAmbient = 100;
    public int m_nAudioEffect  = 100;
    
   static
    {
        // Loaded in this order once, when the class is initialized and before any native method
        // below can run; a library that cannot be found makes loadLibrary throw
        // UnsatisfiedLinkError.
        System.loadLibrary("MiniZip");
        System.loadLibrary("FreeType");
        System.loadLibrary("ToyGraphEngine");   
        System.loadLibrary("ToyGraphDriver");
        System.loadLibrary("ToyNet");
        System.loadLibrary("ToyMath");
        System.loadLibrary("ToyD3D");
        System.loadLibrary("ToyDisplay");
        System.loadLibrary("ToyEngine");
        System.loadLibrary("ToyExFunc");
        System.loadLibrary("ToyGame");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);   
        Log.e("JAVA", "ToyGameAcivity::onCreate()...");
        
        // Asks SysApplication to close its other activities, then registers this one;
        // exitCurActivity later goes through the same SysApplication instance.
        SysApplication.getInstance().exitOthers();
        SysApplication.getInstance().addActivity(this);
        
        // Window features must be requested before setContentView, which runs below; requesting
        // them later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // 初始化再按一次退出对象 
        mExit        = new Exit(); 
        
        // Both players start idle; playMusic resets each before setting a new source, and
        // onDestroy releases them.
        mMediaPlayer1 = new MediaPlayer();
        mMediaPlayer  = new MediaPlayer();
        appList       = new ArrayList<String>();
        
        lastEvent           = new ToyEvent();
        // The GL view becomes the content view first; the LinearLayout added over it is the
        // container the hidden EditText joins when the keyboard opens.
        mGLView        	    = new ToyGLView(this);
        setContentView(mGLView);
        mEdt                = new EditText(this);
        mLLy                = new LinearLayout(this);
        mLLy.setOrientation(LinearLayout.VERTICAL);          
        addContentView(mLLy,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                                                          LinearLayout.LayoutParams.WRAP_CONTENT));   
        // DoHover needs mGLView to exist, and SetProjParam runs before nativeOnCreate, so screen
        // size, paths and the audio flag reach native code before its create hook.
        DoHover();
        SetProjParam();
        this.nativeOnCreate();  
    }
    
    
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
      Log.i("Debug", " onActivityResult: " + requestCode + "  " + resultCode + "  data "+data);        
      super.onActivityResult(requestCode, resultCode, data);
  }  
   
  @Override
  protected void onStart()
  {
      Log.e("java", "onStart()");
      super.onStart();
  }
    
  @Override
  protected void onPause()
  {    
      Log.e("java", "onPause()");
      super.onPause();
      
      // 暂停背景音乐播放
      bPauseMusic = true;
      // bPauseMusic is set before pausing, so any playMusic call made while paused prepares the
      // sound without starting it.
      pauseMusic(0);
      
      mGLView.onPause();
      this.nativeOnPause();

      // 释放屏幕常亮锁
      if (mWakeLock != null)
      {  
          // Releases the lock acquired in onResume; each resume creates a fresh lock, so each
          // acquire is paired with one release here.
          mWakeLock.release();
      }    
  }

  @Override
  protected void onResume()
  {  
      Log.e("java", "onResume()");    
      super.onResume();
      
      // Background music restarts only if onPause paused it and its volume is not zero; effect
      // sounds are not resumed.
      if(bPauseMusic)
      {
          bPauseMusic = false;
          if(m_nAudioAmbient>0)
          {
              resumeMusic(0);
          }
      }
      
      mGLView.onResume();
      this.nativeOnResume();
      
      // 保持屏幕常亮
      PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE); 
      // SCREEN_BRIGHT keeps the screen on at full brightness while the lock is held;
      // ON_AFTER_RELEASE restarts the screen-off timer when onPause releases it.
      mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "My Tag");
      mWakeLock.acquire();
  } 
  
  @Override
  public void onDestroy()
  {
      Log.e("java", "ToyGameAcivity::onDestroy()");   
      
      // The polling thread leaves its loop at its next check, which can be up to 3000 ms later
      // because of its sleep.
      bExit = true;
      removeEditText();
      this.nativeOnDestroy();
      // After release, a player must not be used again.
      mMediaPlayer.release();
      mMediaPlayer1.release();
      
      super.onDestroy();    
  }
 
  /*
   * Event Function**/
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) 
  {
      // Every key, handled or not, is sent to native code with state 1. Back, the D-pad keys and
      // Enter then return true, which consumes them, so Back does not close the activity here.
      // Other keys also go to the default handler, whose result is returned.
      boolean flag = true;
      lastEvent.Reset();
      lastEvent.nKeyState = 1;                  // 按下
      lastEvent.nKeyCode  = keyCode;
      
      if (keyCode == KeyEvent.KEYCODE_BACK) 
      {
          nativeSendEvent(lastEvent);
      }
      else if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
      {
          nativeSendEvent(lastEvent);
      }
      else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
      {
          nativeSendEvent(lastEvent);
      }
      else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
      {
          nativeSendEvent(lastEvent);
      }
      else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
      {
          nativeSendEvent(lastEvent);
      }
      else if(keyCode == KeyEvent.KEYCODE_ENTER)
      {
          nativeSendEvent(lastEvent);
      }
      else
      {
          nativeSendEvent(lastEvent);  
          flag = super.onKeyDown(keyCode, event);
      }
      return flag;  
  }
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) 
  {
      // Mirrors onKeyDown with state 2, so native code receives a release for each key it saw
      // pressed; the same keys are consumed.
      boolean flag = true;
      lastEvent.Reset();
      lastEvent.nKeyState = 2;                  // 抬起
      lastEvent.nKeyCode  = keyCode;
      
      if (keyCode == KeyEvent.KEYCODE_BACK) 
      {
          nativeSendEvent(lastEvent);
      }
      else if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
      {
          nativeSendEvent(lastEvent);
      }
      else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
      {
          nativeSendEvent(lastEvent);
      }
      else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
      {
          nativeSendEvent(lastEvent);
      }
      else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
      {
          nativeSendEvent(lastEvent);
      }
      else if(keyCode == KeyEvent.KEYCODE_ENTER)
      {
          nativeSendEvent(lastEvent);
      }
      else
      {
          nativeSendEvent(lastEvent);  
          flag = super.onKeyUp(keyCode, event);
      }
      return flag;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) 
  {
      lastEvent.Reset();
      // Only the first pointer's position is ever sent; multi-touch only updates fOldDistance and
      // is otherwise swallowed.
      int nPointerCount = event.getPointerCount();
      float fMouseX0, fMouseX1;
      float fMouseY0, fMouseY1; 
      // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
      // whichever finger caused them.
      switch (event.getAction()& MotionEvent.ACTION_MASK)
      {
      case MotionEvent.ACTION_DOWN: 
          {
              lastEvent.nMouseStateL = 1;           // 按下
          }break;
      case MotionEvent.ACTION_POINTER_DOWN:
           {
              fMouseX0   = event.getX(0);
              fMouseX1   = event.getX(1);
              fMouseY0   = event.getY(0);
              fMouseY1   = event.getY(1);
              // Euclidean distance between pointers 0 and 1; e.g. (100,200) and (400,600) give
              // sqrt(300² + 400²) = 500.
              fOldDistance = (float) Math.sqrt((fMouseX0 - fMouseX1) * (fMouseX0 - fMouseX1)
                                              + (fMouseY0 - fMouseY1) * (fMouseY0 - fMouseY1));
              // Returns before the send at the end, so a second finger going down is never
              // reported to native code.
              return true;
           }
      case MotionEvent.ACTION_UP: 
          {
              lastEvent.nMouseStateL = 2;           // 抬起
          }break;
      case MotionEvent.ACTION_POINTER_UP:
          {
              fOldDistance   = 0.0f;
              return true;
          }
      case MotionEvent.ACTION_MOVE:
          {
              // A move with two or more fingers is consumed without being sent, so native code
              // sees only single-finger drags as state 3.
              if (1==nPointerCount)
              {

                  lastEvent.nMouseStateL = 3;       // 移动
              }
              else
              {
                  
                  return true;
              }
          }break;
      // Other actions, such as ACTION_CANCEL, fall through and are sent with no mouse state set
      // here.
      default:
        break;
      }      
      
      // getX and getY without an index read pointer 0.
      lastEvent.fMouseX = event.getX();																									                                   
      lastEvent.fMouseY = event.getY();
      nativeSendEvent(lastEvent);
      return true;
  } 
  
  /*
   * Hover Listener*/
  public void DoHover()
  {              
      // 仅在系统主版本号不低于4时注册悬停监听
      String strVersion  = Build.VERSION.RELEASE;
      Log.e("JAVA", "系统版本号：" + strVersion);
      // The text before the first dot is taken as the major version: "4.4.2" gives 4, and "10" has
      // no dot, so nPos is -1 and the whole string is used. Text that is not a plain integer makes
      // parseInt throw NumberFormatException.
      int nPos           = strVersion.indexOf(".");
      String strMainVer  = strVersion;
      if (nPos>0)
      {
          strMainVer = strVersion.substring(0, nPos);
      }

      if (Integer.parseInt(strMainVer)>=4)
      {
          // Hover comes from a mouse or stylus moving without contact. Enter and move are reported
          // like a single-finger drag (state 3) with the pointer position; exit and other hover
          // actions are consumed without sending.
          mGLView.setOnHoverListener(new View.OnHoverListener()           // HoverListener
          {                                                               // HoverEvent Process
              @Override
              public boolean onHover(View v, MotionEvent event)
              {
                  lastEvent.Reset();
                      
                  switch (event.getAction())
                  {
                  case MotionEvent.ACTION_HOVER_ENTER:
                  case MotionEvent.ACTION_HOVER_MOVE:
                      {
                          lastEvent.nMouseStateL = 3;              // 移动
                          lastEvent.fMouseX = event.getX();
                          lastEvent.fMouseY = event.getY();
                          nativeSendEvent(lastEvent);
                      }break;
                  default:
                      break;
                  }
              
                  return true;
              }
          });
      }  
  }
  
  /*
   * TextBox Input**/
  private void addEditText()
  {
      if (null==mEdt)
      {
          Log.e("java", "EditText对象为空");
      }
      else if (null==mLLy)
      {
          Log.e("java", "LinearLayout对象为空");
      }
      else
      {
          // Cursor, background and text are made invisible, so the field only captures keyboard
          // input while the game draws its own text.
          mEdt.setCursorVisible(false);                                    // 隐藏EditBox上的光标
          mEdt.setBackgroundColor(Color.TRANSPARENT);                             // 设置透明背景
          mEdt.setTextColor(Color.TRANSPARENT);                                   // 设置透明字体
          
          // Adding a view that already has a parent throws IllegalStateException, which is why the
          // handler checks getParent before calling this.
          mLLy.addView(mEdt);
          if (bEditListener)                           // 监听器只添加一次
          {
              return;
          }
          bEditListener = true;
          
          // Returning false leaves every key to the EditText's normal handling.
          mEdt.setOnKeyListener(new View.OnKeyListener() 
          {
              @Override
              public boolean onKey(View v, int keyCode, KeyEvent event) {
                  
                  
                  return false;
              }  
          });
         
          mEdt.addTextChangedListener(new TextWatcher() {  
             
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count,
                          int after) {
           
              }

              @Override
              public void onTextChanged(CharSequence s, int start, int before,
                          int count) {
               
                  // Sends the whole current text, not only the change, on every edit.
                  nativeSetInputText(mEdt.getText().toString());
              }

              @Override
              public void afterTextChanged(Editable s) {
              
              }  
          });
      }
  }
  
  private void removeEditText()
  {
      if (null==mEdt)
      {
          Log.e("java", "EditText对象为空");
      }
      else if (null==mLLy)
      {
          Log.e("java", "LinearLayout对象为空");
      }
      else
      { 
          // Removing a view that is not a child has no effect, so this also works when the field
          // was never added.
          mLLy.removeView(mEdt);      
      }
  }

  public void openSoftKeyboard()
  {
      // The EditText is attached and focused through mHandler, so the view change runs on the
      // handler's thread. toggleSoftInput then flips the keyboard's visibility.
      Message msg = new Message();
      msg.what = 10;
      mHandler.sendMessage(msg);
      
      InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }
  
  public void hideSoftKeyboard()
  {
      // Detaches the EditText through the handler, then hides the keyboard using the GL view's
      // window token.
      Message msg = new Message();
      msg.what = 11;
      mHandler.sendMessage(msg);
      
      InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(mGLView.getWindowToken(), 0);  
  }

  /*
   * System Function**/
  public void openInputMethodPicker()
  {
      // Shows the system dialog for choosing the active keyboard.
      InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
      imm.showInputMethodPicker();  
  }
  
  /**
   * Native entry points bound through JNI to the libraries loaded in the static block.
   */
  public native void nativeGetStatus(ToyStatus status);
  public native void nativeSendEvent(ToyEvent event);
  public native void nativeResize(int w, int h);
  public native void nativeInitGL();
  public native void nativeDrawIteration();
  public native void nativeLoading();
  public native void nativeOnCreate();
  public native void nativeOnDestroy();
  public native void nativeOnResume();
  public native void nativeOnPause();
  public native void nativeSetInputText(String string);
  public native void nativeSetProjParam(int nWidth, int nHeight, String strResDir, String strProjName, String strPackageName, int nAudioVolume);
  
  /*
   *  Game Function
  **/
  public void exitCurActivity()
  {
      // Delegates closing to SysApplication, the registry onCreate added this activity to.
      SysApplication.getInstance().exit();
  }   
   
  public void exitCurActivityCMCC()
  {
      // Goes through the billing library's exit dialog instead of closing directly; native code
      // hears of it only through notifyQuitResult on confirm.
      exitGame();
  }
  
  public void setControlMode(int nMode)
  {
      nControlMode = nMode;
      Log.i("JAVA", "触控模式=" + nMode);
  }
  
  /**
   * Plays strFileName on one of two players and returns 1, or 0 if the source cannot be opened or
   * prepared. nLoop -1 selects the looping background player; any other value plays once on the
   * effect player. A player whose volume is 0, or one set while paused, is still prepared, so
   * resumeMusic can start it later.
   */
  public int playMusic(String strFileName, int nLoop)
  {  
      String strPath = strFileName;  
      try 
      {  
          if (-1==nLoop)
          {
              mMediaPlayer1.reset();              
              // Files are read from strResDir only when external storage is mounted and resources
              // were extracted; every other case opens the asset under strAssetDir, e.g. "res" and
              // "bg.ogg" give "res/bg.ogg".
              String sdState = Environment.getExternalStorageState();  
              if(sdState.compareTo(Environment.MEDIA_MOUNTED) == 0)  
              {   
                  if(!bExtractFile)
                  {
                      strPath = this.strAssetDir +"/" + strFileName;
                      // openFd works only for assets stored uncompressed in the APK; a compressed
                      // one throws an IOException, which ends in return 0.
                      AssetFileDescriptor afd = getAssets().openFd(strPath);  
                      mMediaPlayer1.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength()); 
                      // setDataSource takes what it needs from the descriptor before returning, so
                      // the descriptor can be closed right away.
                      afd.close();
                  }
                  else
                  {
                      // strResDir is joined with no separator, so it must end in one.
                      strPath = this.strResDir + strFileName;
                      mMediaPlayer1.setDataSource(strPath);
                  } 
              }  
              else  
              {  
                  strPath = this.strAssetDir +"/" + strFileName;
                  AssetFileDescriptor afd = getAssets().openFd(strPath);  
                  mMediaPlayer1.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
                  afd.close();
              }  
              // prepare is synchronous and blocks the caller until the player is ready to play.
              mMediaPlayer1.prepare();  
              
              if(m_nAudioAmbient>0 && !bPauseMusic)
              {
                  mMediaPlayer1.start();
              }
              // Set after start; the looping flag still applies to the playback already running.
              mMediaPlayer1.setLooping(true); 
          }
          else
          {
              mMediaPlayer.reset();  
              String sdState = Environment.getExternalStorageState();  
              if(sdState.compareTo(Environment.MEDIA_MOUNTED) == 0)  
              {
                  if(!bExtractFile)
                  {
                      strPath = this.strAssetDir +"/" + strFileName;
                      AssetFileDescriptor afd = getAssets().openFd(strPath);  
                      mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength()); 
                      afd.close();
                  }
                  else
                  {
                      strPath = this.strResDir + strFileName;
                      mMediaPlayer.setDataSource(strPath);
                  } 
              }  
              else  
              {  
                  strPath = this.strAssetDir +"/" + strFileName;
                  AssetFileDescriptor afd = getAssets().openFd(strPath);  
                  mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
                  afd.close();
              }  
              mMediaPlayer.prepare();  
              if(m_nAudioEffect>0 && !bPauseMusic)
              {
                  mMediaPlayer.start();
              }
          }
      } 
      catch (IOException e)
      {   
          // Only IOException is caught; other exceptions thrown by the player reach the caller.
          if(-1==nLoop)
          {
              Log.e("JAVA", "(1)播放声音文件失败: " + strPath);
          }
          else
          {
              Log.e("JAVA", "(2)播放声音文件失败: " + strPath);
          }
          return 0;
      }
      return 1;
  } 

  /**
   * Stops both channels; a stopped player must be prepared again, which the next playMusic does
   * after reset.
   */
  public void stopMusic()
  {
      Log.i("JAVA", "停止播放音乐");
      mMediaPlayer1.stop();
      mMediaPlayer.stop();
  }
  
  /**
   * Index 0 is the background player and any other value is the effect player; the isPlaying check
   * keeps pause from being called on a player that is not playing.
   */
  public void pauseMusic(int nIndex)
  {
      if(nIndex==0)
      {
          Log.i("JAVA", "暂停播放背景音乐");
          if(mMediaPlayer1.isPlaying())
          {
              mMediaPlayer1.pause();
          }
      }
      else
      {
          Log.i("JAVA", "暂停播放特效音乐");
          if(mMediaPlayer.isPlaying())
          {
          mMediaPlayer.pause();
          }
      }
  }
  
  /**
   * Calls start without checking state or volume; onResume and setMusicVolume do those checks
   * before calling it.
   */
  public  void  resumeMusic(int nIndex)
  {
      if(nIndex==0)
      {
          Log.i("JAVA", "重新播放背景音乐");
          mMediaPlayer1.start();
      }
      else
      {
          Log.i("JAVA", "重新播放特效音乐");
          mMediaPlayer.start();
      }
  }

  /**
   * Treats the volume only as on or off and never changes the players' real volume. E.g.
   * background at 100 with nVol 0 pauses it and stores 0; a later nVol 50 finds 0 stored and,
   * unless the activity is paused, resumes. Going from 100 to 60 only updates the stored value.
   * Always returns 1.
   */
  public int setMusicVolume(int nIndex, int nVol)
  {
      if(nIndex==0)
      {
          Log.i("JAVA", "设置背景音乐音量:" + nVol);
          if(nVol==0)
          {
              if(m_nAudioAmbient != 0)
              {
                  pauseMusic(nIndex);
              }    
          }
          else
          {
              if( 0==m_nAudioAmbient && !bPauseMusic)
              {
                  resumeMusic(nIndex);
              }
          }
          m_nAudioAmbient = nVol;
      }
      else
      {
          Log.i("JAVA", "设置特效音乐音量:" + nVol);
          if(nVol==0)
          {
              if(m_nAudioEffect != 0)
              {
                  pauseMusic(nIndex);
              }
          }
          else
          {
              if( 0==m_nAudioEffect  && !bPauseMusic)
              {
                  resumeMusic(nIndex);
              }
          }
          m_nAudioEffect = nVol;
      }
      return 1;
  }
  
  /*
   * Set Some System Param**/
  public void SetProjParam()
  {
      /*
       * Window**/
      DisplayMetrics metric = new DisplayMetrics();
      // Sizes come from the default display, in pixels.
      getWindowManager().getDefaultDisplay().getMetrics(metric);
      nWidth  = metric.widthPixels;
      nHeight = metric.heightPixels;
      Log.i("JAVA", "屏幕宽度="  + nWidth + " 屏幕高度="  +  nHeight);
      
      // 获取工程名字及Assets目录
      Intent intent  = this.getIntent();
      // These come from the launching intent; getStringExtra gives null for a missing key, and
      // Music defaults to on.
      strProjName    = intent.getStringExtra("ProjName");
      strResDir      = intent.getStringExtra("ResDir");
      strAssetDir    = intent.getStringExtra("AssetDir");
      bExtractFile   = intent.getBooleanExtra("ExtractFile", false);
      bOpenMusic     = intent.getBooleanExtra("Music", true);
      Log.i("JAVA", "工程名=" + strProjName + " Res=" + strAssetDir + " 资源目录=" + strResDir + " 解压标识=" + bExtractFile + " 音效开关=" + bOpenMusic);

      /*
       * Application Package (APK)*/
      if (!bExtractFile)
      {
          // 获取apk文件路径
          PackageManager pkmgmr = getApplication().getPackageManager();
          ApplicationInfo finfo = null;
          try
          {
              // The APK path is needed only when resources stay packed; sourceDir is the path of
              // the installed APK file.
              finfo = pkmgmr.getApplicationInfo(getApplication().getPackageName(), 0);
          }
          catch (PackageManager.NameNotFoundException e)
          {
              e.printStackTrace();
              // Failing to find this app's own package stops startup with an exception.
              throw new RuntimeException("Unable to locate assets, aborting...");
          }
          strPackageName = finfo.sourceDir;
          Log.i("JAVA", "APK包=" + strPackageName);
      }
      
      // The music flag becomes a volume, 100 when on and 0 when off; strPackageName stays empty
      // when files are extracted.
      nativeSetProjParam(nWidth, nHeight, strResDir, strProjName, strPackageName, bOpenMusic?100:0);
  }
  
   /*
    *  System Function
   **/
    public String string       = "";
    
    public String strIconDir   = "";
    /**
     * Entries have the form label;package with whitespace removed from the label; getAppList
     * builds them and setAppInfo edits them.
     */
    public ArrayList <String> appList = null;
    
    public boolean bExit       = false;                     // 程序退出标识
    public boolean bStartThread= false;                     // 线程是否已经启动
    /**
     * Lets the polling thread skip its first scan, because getAppListThread already scans once
     * before starting it.
     */
    public boolean bFirstAdd   = true;                      // 第一次添加应用列表
    
    /**
     * Created during construction of this activity, so messages run on that thread. Only ids 10
     * and 11 act, ids 0 to 5 are accepted and ignored, and any other id is logged.
     */
    public Handler mHandler = new Handler()
    {  
        @Override
        public void handleMessage(Message msg)
        {    
           switch(msg.what)
           {
              case 0:
              case 1:
              case 2:
              case 3:
              case 4:
              case 5:
              {

              }break;
              case 10:                                      // 开启虚拟键盘
              {
                  // mEdt may still be attached from an earlier open, and adding it twice would
                  // throw.
                  if (null==mEdt.getParent())
                  {
                      addEditText();
                  }
                  mEdt.requestFocus();
              }break;
              case 11:                                      // 隐藏虚拟键盘
              {
                  removeEditText();
              }break;
              default:
                  Log.e("java", "传递错误消息ID...");
              break;
           }
           super.handleMessage(msg);  
        }
    };    
    
    /**
     * With nFlag -1, it sets the icon subdirectory and starts polling once. Otherwise appName
     * holds entries joined by '#': nFlag 1 removes each one present, and any other value adds each
     * one missing. E.g. "A;a.pkg#B;b.pkg" with 0 adds both. Always returns 1.
     */
    public int setAppInfo(String strIcon, String appName, int nFlag)
    {
        if(-1==nFlag)
        {
            strIconDir = strIcon;
            Log.i("JAVA", "设置图标目录：" + strIcon);
            
            if(bStartThread)
            {
                Log.e("JAVA", "应用程序信息获取线程已经启动");
            }
            else
            {
                getAppListThread();
            }
            // Set after the first start, so later -1 calls only change strIconDir, which the next
            // scan uses.
            bStartThread = true;
        }
        else
        {
            String[]arraylist  = appName.split("#");
            if(1==nFlag)
            {
                for(String string:arraylist )
                {
                    if(appList.contains(string))
                    {
                        // An app removed here that is still installed is added back by the next
                        // scan if its icon saves again.
                        appList.remove(string);
                        Log.i("JAVA", "从列表中删除应用程序：" + string);
                    }
                }
            }
            else
            {
                for(String string:arraylist )
                {
                    if(!appList.contains(string))
                    {
                        appList.add(string);
                        Log.i("JAVA", "添加应用程序到列表中：" + string);
                    }
                }
            }
        }
        return 1;
    }

    public native void notifyAppInfo(String string);
    
    /**
     * Returns 1 only when the package has a launch intent and startActivity ran.
     * getLaunchIntentForPackage gives null for a package that is not installed or has no launcher
     * activity. Exceptions and Errors are logged and give 0.
     */
    public int startApp(String packagename)
    {
        int flag = 0;
        
        try
        {
            Intent intent = getPackageManager().getLaunchIntentForPackage(packagename);
            // 如果应用程序存在,执行运行操作 
            if(intent!=null)
            {
                startActivity(intent);
                flag = 1;
            }
            else
            {
                Log.e("Java", "应用程序不存在：" + packagename);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e("Java", "应用程序不存在：" + packagename);
        }
        catch(Error e)
        {
            Log.e("Java", "应用程序不存在：.......");
        }
        return flag;
    }
    
    public int uninstallApp(String packagename)
    {
        try
        {
            // ACTION_DELETE with a package: URI opens the system prompt to uninstall that package;
            // the outcome is not reported back, and 1 is returned either way.
            Uri packageURI     = Uri.parse("package:" + packagename);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            
            if(uninstallIntent != null)
            {
                startActivity(uninstallIntent);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e("Java", "应用程序不存在：" + packagename);
        }
        return 1;
    }
    
    /**
     * The first scan runs synchronously on the calling thread; the new thread then rescans every
     * 3000 ms until bExit is set or it is interrupted.
     */
    public void getAppListThread()
    {
        getAppList();
        System.gc();
        
        Thread GetAppThread = new Thread(new Runnable() 
        {      
            @Override
            public void run() 
            {      
                while(!bExit)
                {
                    if(bFirstAdd)
                    {
                        bFirstAdd = false;
                    }
                    else
                    {
                        getAppList();
                    }
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch (InterruptedException e)
                    {
                        break;
                    }
                }
                Log.e("java", "线程结束...");
            }    
        });  
        GetAppThread.start(); 

        Log.e("java", "getAppListThread()...end");
    }
    
    /**
     * Lists installed packages and skips this app and system apps. For each app not yet in
     * appList, it saves the icon and, only if the save worked, adds the app and tells native code.
     * A failed save leaves the app out, so it is tried again on the next scan.
     */
    public void getAppList()
    {
        Log.e("java", "更新应用列表...");
        String packageName = getApplication().getPackageName();
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for(int i=0; i < packages.size(); i++)
        {
            PackageInfo packageInfo = packages.get(i);
            
            // 判断是否是本身的程序
            if(packageName.equals(packageInfo.packageName))
            {
                Log.e("java", "跳过程序本身：" + packageName);
            }
            else
            {
                // FLAG_SYSTEM marks apps in the system image; updated system apps keep it, so they
                // are skipped too.
                if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                {
                    // 去除应用名称中的空白字符
                    String appName   = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString().replaceAll("[\\s\\u00A0]","");
                    // Whitespace and non-breaking spaces are stripped from the label, so "My Game"
                    // with package com.example.game gives "MyGame;com.example.game".
                    String packName  = appName + ";" + packageInfo.packageName;
                    // 如果是在列表中存在
                    if(appList.contains(packName))
                    {
                        // 已在列表中,不重复添加
                    }
                    else
                    {
                        // savePic appends the file name directly, so this path must end in a
                        // separator.
                        String strPath = strResDir+strIconDir;
                        // Any icon, not only a BitmapDrawable (adaptive icons since Android 8), is drawn into the bitmap.
                        Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                        // The bitmap takes the icon's intrinsic pixel size; a drawable reporting
                        // no intrinsic size (-1) makes createBitmap throw.
                        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        icon.draw(new Canvas(bitmap));
                        //保存图片  
                        if(savePic(bitmap,strPath,packageInfo.packageName+".png"))
                        {
                            appList.add(packName);
                            // Native code receives the same label;package key that appList stores.
                            notifyAppInfo(packName);
                            Log.i("Java", "appName="  +  packageInfo.applicationInfo.loadLabel(getPackageManager()).toString()  
                                + ",packageName="  + packageInfo.packageName + ",versionName" + packageInfo.versionName+ ",versionCode=" + packageInfo.versionCode);
                        }
                    }
                }
            }  
        }  

        if(!packages.isEmpty())
        {
            packages.clear();
        }
    }
    
    /** 
     * 保存图片到文件 
     * @param b 要保存的位图
     * @param strDirName 目录路径
     * @param strName 文件名
     */  
    private boolean savePic(Bitmap b ,String strDirName, String strName)
    {    
        // Returns true only when the directory exists or could be created and the PNG was written
        // and closed; a failed mkdirs or a stream error gives false.
        boolean flag = false;
        FileOutputStream fos = null;
        File file = new File(strDirName);
        //创建目录   
        if(!file.exists())
        {
            if(file.mkdirs())
            {
                Log.e("java","创建图标目录：" + strDirName);
            }
            else
            {
                Log.e("java","创建图标目录失败：" + strDirName);
                return flag;
            }
        }
        try 
        {
            // 创建文件流 
            fos = new FileOutputStream(strDirName+strName);  
            // PNG is lossless, so compress ignores the quality value 90; an existing file with the
            // same name is overwritten.
            if(fos!=null)
            {
                //压缩位图   
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                //刷新文件流   
                fos.flush();  
                //关闭文件流  
                fos.close(); 
            } 
            
        }
        catch(FileNotFoundException e)
        {
            Log.e("java","拷贝图标失败1：" + strDirName + strName);
            e.printStackTrace();
            return flag;
        }
        catch(IOException e)
        {
            Log.e("java","拷贝图标失败2：" + strDirName + strName);
            e.printStackTrace();
            return flag;
        }
        Log.e("java","拷贝图标：" + strDirName + strName);
        return true;
    }  

    public void displayBriefMemory()
    { 
         ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

         ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
         activityManager.getMemoryInfo(info);

         // availMem is in bytes, and shifting right by 10 gives KiB, e.g. 2097152 >> 10 = 2048;
         // threshold is logged in raw bytes.
         Log.e("demo", "系统剩余内存:" + (info.availMem>>10) + "k");
         Log.e("demo", "系统是否处于低内存运行：" + info.lowMemory);
         Log.e("demo", "当系统剩余内存低于" + info.threshold + "时就看成低内存运行");
    }
    
    public void cleanEditText()
    {
        Log.e("java", "cleanEditText...");
        // Once the watcher is attached, emptying the field fires it, so native code also receives
        // the empty string.
        if(null!=mEdt)
        {
            mEdt.setText("");
        }
    }
    
    /*****************************************************************************               
     * @Function Desc:   IAP Initialize                                        
     *****************************************************************************/
    public int initIAP(String strCpId, String strCpName) 
    {
        // Logs and returns 1 with no other work; orderPay, queryPay, initDMB, openDMB and the
        // three achievement methods below behave the same way.
        Log.e("java","initIAP...");
        return 1;
    }
    
    /*****************************************************************************               
     * @Function Desc: IAP order Pay                                     
     *****************************************************************************/
    public int orderPay(int nType, String strProductId, int nPayType)
    {
        Log.e("java","orderPay..." + strProductId);
        return 1;
    }
    
    /*****************************************************************************               
     * @Function Desc: IAP Query Pay result                                        
     *****************************************************************************/

    public int queryPay(String strProductId, String strTradeId)
    {
        Log.e("java","queryPay..." + strProductId);
        return 1;
    }
    
    /*****************************************************************************               
     * @Function Desc:   DMB Initialize                                        
     *****************************************************************************/
    public int initDMB(String strCpId)
    {
        Log.e("java","initDMB...");
        return 1;
    }
    
    /*****************************************************************************               
     * @Function Desc:   Open DMB                                        
     *****************************************************************************/
    public int openDMB()
    {
        Log.e("java","openDMB...");
        return 1;
    }
    
    public int Achievement(String sAchievementID, int nValue)
    {
        Log.e("java","Achievement...sAchievementID[" + sAchievementID + "], nValue[" + nValue + "]");
        return 1;
    }
    
    public int ShowAchievement()
    {
        Log.e("java","ShowAchievement...");
        return 1;
    }
    
    public int SignInAchievement()
    {
        Log.e("java","SignInAchievement...");
        return 1;
    }
    
    /**
     * initCMCC, payCallback and exitGame report back through notiyInitIAPResult, notifyOrderResult
     * and notifyQuitResult.
     */
    public  native void notifyQueryResult(boolean bResult);
    public  native void notiyInitIAPResult(boolean bResult);
    public  native void notifyOrderResult(boolean bResult);
    public  native void notifyQuitResult(boolean bResult);
    public  native void notifyAddDMBResult(int nResult);
    
    private void pressAgainExit() 
    {
          // A call while mExit reports isExit finishes the activity; otherwise a toast asks for
          // another press and mExit.doExitInOneSecond is called.
          if (mExit.isExit()) 
          {
              finish();
          }
          else 
          {
              Toast.makeText(getApplicationContext(), "再按一次退出程序", 1000).show();
              mExit.doExitInOneSecond();
          }
    }
    
    
    /**
    *  中国移动游戏SDK
    **/
   
   /**
     * 用于监听用户的登录信息
     */
    public void ListenerLoginRes()
    {
        // Registers a login callback with GameInterface. Statuses 1 and 2 show a success toast, 11
        // and 22 a failure toast, and 0 a not-logged-in toast; any other status only prints the
        // result text.
        GameInterface.setLoginListener(this, new GameInterface.ILoginCallback() {

            @Override
            public void onResult(int status, String s, Object object) {

                System.out.println("Login.Result=" + s);
                if (status == 2 || status == 1) 
                {
                    // 用户登录成功
                    Toast.makeText(ToyGame.this, "用户登录成功", Toast.LENGTH_SHORT).show();
                }
                if (status == 22 || status == 11) 
                {
                    // 用户登录失败
                    Toast.makeText(ToyGame.this, "用户登录失败", Toast.LENGTH_SHORT).show();
                }
                if (status == 0) 
                {
                    // 没有登录
                    Toast.makeText(ToyGame.this, "没有登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * 初始化SDK
     */
    public int initCMCC()
    {
        Log.e("java", "initCMCC...");
        
        GameInterface.initializeApp(this);
        // notiyInitIAPResult(true) is sent as soon as initializeApp returns.
        notiyInitIAPResult(true);
        return 1;
    }
    
    /**
     * 设置购买回调
     */
     final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() 
     {
        @Override
        public void onResult(int resultCode, String billingIndex, Object obj) 
        {
            String result = "";
            // Code 1 sends true. Code 2 and every other code both send false, so native code
            // cannot tell a failure from a cancel; only the result text differs.
            switch (resultCode) 
            {
                case 1:
                    result = "购买道具：[" + billingIndex + "] 成功！";
                    notifyOrderResult(true);
                    break;
                case 2:
                    result = "购买道具：[" + billingIndex + "] 失败！";
                    notifyOrderResult(false);
                    break;
                default:
                    result = "购买道具：[" + billingIndex + "] 取消！";
                    notifyOrderResult(false);
                    break;
            }
        }
     };
    
     /**
      * 发起购买
      */
     public int orderPayCMCC(String txCode)
     {
         Log.e("java", "orderPayCMCC..." + txCode);
         // Returns 1 as soon as doBilling returns; the purchase outcome reaches native code
         // through payCallback.
         GameInterface.doBilling(this, true, true, txCode, null, payCallback);
         return 1;
     }
     
     /**
      * 退出游戏
      */
     public void exitGame()
     {
         // Only onConfirmExit tells native code; cancelling leaves the game running with no
         // notification.
         GameInterface.exit(this, new GameInterface.GameExitCallback() 
         {
             @Override
             public void onCancelExit() 
             {
             }
             
             @Override
             public void onConfirmExit() 
             {
                 notifyQuitResult(true); 
             }
         });
     }
     
     
}
