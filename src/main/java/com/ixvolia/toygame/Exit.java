/*
 * Keeps one deadline on the uptime clock; because the field starts at 0, isExit stays false until
 * doExitInOneSecond is first called.
 */
package com.ixvolia.toygame;

import android.os.SystemClock;

/**
 * 再按一次退出程序支持类: isExit() is true for one second after doExitInOneSecond().
 */
public class Exit
{
	private long nExitTime = 0; // 允许退出的截止时间

	public boolean isExit()
	{
		return SystemClock.uptimeMillis() < nExitTime;
	}

	public void doExitInOneSecond()
	{
		nExitTime = SystemClock.uptimeMillis() + 1000;
	}
}
