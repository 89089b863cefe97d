/*
 * Filled by nativeGetStatus each frame; a true mQuit makes the renderer finish the activity.
 */
package com.ixvolia.toygame;

class ToyStatus
{
	public boolean mQuit; // 退出
}
