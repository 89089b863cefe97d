/*
 * Keeps a process-wide list of activities behind a lazily created singleton. Activities add
 * themselves. exitOthers finishes and removes each non-null entry, and exit does the same and then
 * ends the process.
 */
package com.ixvolia.toygame;

import android.app.Activity;
import android.app.Application;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SysApplication extends Application {

	private List<Activity> mList = new LinkedList<Activity>();
	private static SysApplication instance;

	private SysApplication() {
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized SysApplication getInstance() {
		if (null == instance) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity act) {
		System.out.printf("添加Activity...\n");
		mList.add(act);
	}

	public void exit() {
		try {
			System.out.printf("关闭:%d\n", mList.size());
			for (Iterator<Activity> it = mList.iterator(); it.hasNext();) {
				Activity act = it.next();
				if (null != act) {
					System.out.printf("关闭Activity...\n");
					act.finish();
					it.remove();
				}
			}
		} catch (Exception e) {
			System.out.printf("错误...\n");
			e.printStackTrace();			
		} finally {
			System.out.printf("退出程序...\n");
			// Because this is in finally, the process ends even if finishing an activity throws
			// partway through the list.
			System.exit(0); // 整个程序退出
		}
	}

	public void exitOthers() {
		try {
			System.out.printf("关闭:%d\n", mList.size());
			// An exception stops the loop, so later entries stay unfinished and still recorded;
			// null entries are never removed.
			for (Iterator<Activity> it = mList.iterator(); it.hasNext();) {
				Activity act = it.next();
				if (null != act) {
					System.out.printf("关闭Activity...\n");
					act.finish();
					it.remove();
				}
			}
		} catch (Exception e) {
			System.out.printf("错误...\n");
			e.printStackTrace();			
		} finally {
			System.out.printf("全部关闭成功...\n");
		}
	}

	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
}
