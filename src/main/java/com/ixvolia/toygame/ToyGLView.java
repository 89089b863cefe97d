/*
 * GL surface view for ToyGame that renders through a ToyRenderer; its onPause override is empty
 * and does not call the base pause.
 */
package com.ixvolia.toygame;

import android.opengl.GLSurfaceView;

class ToyGLView extends GLSurfaceView {
	
	final Object pauseLock = new Object();
    private final NotifyPause notifyPause = new NotifyPause(this);

	private ToyRenderer mRenderer;
	private ToyGame mActivity; 	

	public ToyGLView(ToyGame activity) {
		super(activity);
        mRenderer = new ToyRenderer(activity);
        setRenderer(mRenderer);
	}
	
	@Override
	public void onPause() {
	}
	
}
