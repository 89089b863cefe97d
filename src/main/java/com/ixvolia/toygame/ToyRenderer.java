/*
 * Forwards GL surface events to native methods on ToyGame: loading when the surface is created and
 * resizing when its size changes. On each frame it draws and then reads the status, finishing the
 * activity when native code sets mQuit.
 */
package com.ixvolia.toygame;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ToyRenderer implements GLSurfaceView.Renderer
{
	private ToyGame mActivity;
	private static int nInit = 0; 
	private int mWindowWidth;
    private int mWindowHeight;
    private ToyStatus mStatus;

	public ToyRenderer(ToyGame activity) {
		mActivity = activity;
		mStatus = new ToyStatus();
		mStatus.mQuit = false;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mActivity.nativeLoading(); // 载入数据
		nInit = 0;
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mWindowWidth = width;
        mWindowHeight = height;
        mActivity.nativeResize(mWindowWidth, mWindowHeight);		
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// nInit counts frames since the surface was created: the first frame draws nothing, the
		// second runs nativeInitGL and then draws, and later frames only draw. It is static, so
		// every renderer instance shares it.
		if (0 == nInit)
		{
			++nInit;
		}
		else
		{			
			if (1 == nInit)
			{
				mActivity.nativeInitGL();
				nInit++;
			}
			
			mActivity.nativeDrawIteration();
			mActivity.nativeGetStatus(mStatus);
	        if (mStatus.mQuit) {
	            // The native code has signaled to quit - finish the activity.
	        	mActivity.finish();
	        }			
		}
	}

}
