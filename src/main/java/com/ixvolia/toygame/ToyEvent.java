/*
 * Mutable input state; Reset clears the button and key states, sets the key code to -1 and sets
 * both coordinates to 9999.
 */
package com.ixvolia.toygame;

// 事件状态
class ToyEvent
{
	void Reset()
	{
		nMouseStateL = 0;
		nMouseStateM = 0;
		fMouseX = 9999;
		fMouseY = 9999;
		nKeyState = 0;
		nKeyCode = -1;
	}
	
	public int nMouseStateL;
	public int nMouseStateM;
	public float fMouseX;
	public float fMouseY;
	public int nKeyState;
	public int nKeyCode;
}
