/*
 * Copies bundled assets into the device resource directory for MainActivity. unpackOnSdCard makes
 * sure the directory exists and uses IsUpdate and getString to compare the stored version file
 * with the raw version resource. It calls copyToMyDir only when the two differ, then sends message
 * 2 to the activity's handler, which launches the game. copyToMyDir reads the activity's flags to
 * decide which files to copy and whether to recurse.
 */
package com.ixvolia.toygame;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.ixvolia.toyfish_zh.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * 工具类
 */
public class Utils 
{	
	private MainActivity mActivity = null;
	
	public Utils(MainActivity thAct)
	{
		mActivity = thAct;
	}
	
	// 检测sd是否可用
	public boolean isSdCardAvailable()
	{
		boolean bSd = false;
		String status = Environment.getExternalStorageState();
		// Only the exact MEDIA_MOUNTED state counts; a read-only or removed card returns false.
		if (status.compareTo(Environment.MEDIA_MOUNTED) == 0)
			bSd = true;
		else
		{
			bSd = false;
			Log.e("Warning", "SD卡不存在...");
		}
			
		return bSd;
	}
	
	// 拷贝资源到手机目录
	public void unpackOnSdCard(String strAssetDir, String strResDir)
	{
		// 创建手机资源目录
    	File myDirReg = new File(strResDir);
        // A path that exists but is not a directory is only logged, and copying still goes ahead.
        if(myDirReg.exists())
        {
           	if(!myDirReg.isDirectory())
           	{
           		Log.e("JAVA","resources file exists and is not a directory on SD Card");
           	}
        }
        else if (!myDirReg.exists() && !myDirReg.mkdirs()) 
        {
        	Log.i("JAVA","创建根目录：" + strResDir);
        }
        
        // 文件版本比较
        if (IsUpdate(strResDir + "version"))
        {
        	// 更新手机资源目录
        	Message message = new Message();
        	// Message 0 marks the start of copying; the handler does nothing with it.
        	message.what = 0;
        	mActivity.mHandler.sendMessage(message);
        	
        	copyToMyDir(strAssetDir, "", strResDir);
        }
        
        // 通知拷贝完成
        Message message = new Message();
        // Sent whether or not any files were copied, so the game starts on every launch once this
        // runs.
        message.what = 2;
    	mActivity.mHandler.sendMessage(message);
	}
    
	// 文件版本比较
	public boolean IsUpdate(String strVerFile)
	{
		// Defaults to true, so a missing version file, a directory in its place or a read error
		// all lead to a copy.
		boolean bIsUpdate = true;
		
		// 读取手机资源目录文件版本
		File file = new File(strVerFile);				
		if (file.exists() && !file.isDirectory())
        {
			try 
			{
				// 读取手机目录文件版本号
				InputStream inputStreamOld = new FileInputStream(file);
				String strVerOld = getString(inputStreamOld);
				inputStreamOld.close();
				// 读取内部文件版本号
				InputStream inputStream = mActivity.getResources().openRawResource(R.raw.version);
				String strVer = getString(inputStream);
				inputStream.close();
				// Both sides pass through getString, so a version of 1.0 with or without a
				// trailing newline reads as "1.0\n" on each side and compares equal.
				if(strVerOld.equals(strVer)){
					 bIsUpdate = false;
				}else {
					bIsUpdate=true;
				}
			} 
			catch (Exception e) 
			{
				Log.e("JAVA","new FileInputStream(" + file + ") error");
			} 	        
        }
		
		return bIsUpdate;
	}
	
	public void copyToMyDir(String strAssetDir, String strResDir, String strResRoot) 
	{
		try 
		{			
			// An asset entry that lists no children is treated as a file; one that lists children
			// is a directory.
			String[] strfileNames = mActivity.getAssets().list(strAssetDir); // 读取Asset文件列表
									
			for (int i = 0; i < strfileNames.length; i++) 
			{				
				String strNewfile = strAssetDir + "/" + strfileNames[i];
				String[] strNewfileNames = mActivity.getAssets().list(strNewfile); // 遍历

				if (strNewfileNames.length <= 0) // 文件
				{
					int pos = 0;					
					// Attr文件特殊处理
					if (!mActivity.bExtractFile)
					{					
						pos = strNewfile.lastIndexOf("version");	//版本文件不校验
						if (-1 == pos)
						{
							pos = strNewfile.lastIndexOf(mActivity.strProjName);// 配置文件特殊处理
							if (-1 == pos)
							{
								pos = strNewfile.lastIndexOf(".attr");// 配置文件特殊处理
								if (-1 == pos)
								{
									pos = strNewfile.lastIndexOf("logo.png");// logo文件特殊处理
									if (-1 == pos)
									{
										pos = strNewfile.lastIndexOf("bg.png");// bg文件特殊处理
										if (-1 == pos)
										{
											continue;
										}
									}									
								}
								else // Attr文件，未重置时已存在则跳过
								{
									// Example: res/Fish.attr maps to strResRoot + "fish.attr" and
									// is skipped if that file exists and bResetFile is false; a
									// path that already matched "version" or the project name
									// never reaches this check.
									if (!mActivity.bResetFile)
									{
										String strFile = strResDir + strfileNames[i]; 
										strFile = strFile.toLowerCase();
										File myFile = new File(strResRoot + strFile);
										if (myFile.exists()) // 该文件已存在，则不再解压
										{
											Log.i("解压", "跳过Atrr文件：" + strNewfile);
											continue;
										}										
									}							
									
								}
							}
						}
					}
				    
					InputStream inputStream = mActivity.getAssets().open(strNewfile);

					String strFile = strResDir + strfileNames[i];
					// Only the destination name is lowercased; the asset is opened under its
					// original case.
					strFile = strFile.toLowerCase(); // 强制变为小写
					OutputStream outputStream = new FileOutputStream(strResRoot + strFile);
					int read = 0;
					byte[] buffer = new byte[4096];
					// Streams the asset in 4096-byte chunks until read reports the end of the
					// stream.
					while ((read = inputStream.read(buffer)) > 0) 
					{
						outputStream.write(buffer, 0, read);
					}
					outputStream.flush();
					outputStream.close();
					inputStream.close();
					
					Log.i("JAVA", "拷贝文件：" + strNewfile);
					Message message = new Message();
					message.what = 1;
					mActivity.mHandler.sendMessage(message);
				} 
				else // 目录
				{
					String strNewResDir = strResDir + strfileNames[i] + "/";
					strNewResDir = strNewResDir.toLowerCase();
					
					// Subdirectories are created and walked only when bExtractFile is true;
					// otherwise the whole directory is skipped.
					if (mActivity.bExtractFile)
					{
						File fileDirNew = new File(strResRoot + strNewResDir);
						if (!fileDirNew.exists())
						{
							if (!fileDirNew.mkdirs()) 
				            {
				            	Log.i("JAVA","创建子目录：" + strNewResDir);
				            }
						}
						
						// The recursion carries the lowercased relative path, so nested names
						// build up, for example sub/file.png under strResRoot.
						copyToMyDir(strNewfile, strNewResDir, strResRoot);						
					}					
				}
			}
		} 
		catch (Exception e) 
		{
			// Any failure, such as an asset that cannot be opened, ends the copy of the remaining
			// entries at this level and is only logged.
			Log.e("JAVA", "拷贝文件失败");
		}

	}
	
	// 读取字符串
	public String getString(InputStream inputStream)
	{  
	        InputStreamReader inputStreamReader = null;  
	        try 
	        {  
	            inputStreamReader = new InputStreamReader(inputStream, "gbk");  
	        } 
	        catch (UnsupportedEncodingException e1)
	        {  
	            e1.printStackTrace();  
	        }  
	        BufferedReader reader = new BufferedReader(inputStreamReader);  
	        StringBuffer sb = new StringBuffer("");  
	        String line;  
	        try 
	        {  
	            // Decodes the stream as GBK and appends "\n" after every line, so an empty stream
	            // gives an empty string and a read error returns what was read so far.
	            while ((line = reader.readLine()) != null) 
	            {  
	                sb.append(line);  
	                sb.append("\n");  
	            }  
	        } 
	        catch (IOException e) 
	        {  
	            e.printStackTrace();  
	        }  
	        return sb.toString();  
	}
	
	public static FileInputStream tryToGetLocalFile(Context ctx,String filename){
	 	FileInputStream l_fis = null;
	 	// 尝试打开本地文件，不存在则返回null
	 	try {
	 		// Opens a file in the app's private files directory; if it is missing, the exception
	 		// is printed and null is returned.
	 		l_fis = ctx.openFileInput(filename);
	 	} catch (FileNotFoundException e) 
	 	{
	 		e.printStackTrace();
	 	}
	 	return l_fis;
	}
	
	public static String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            // Signum 1 keeps the digest positive, and toString(16) drops leading zero digits, so
            // the loop pads back to 32 hex characters; a digest starting with byte 0x0f gives 31
            // characters before padding.
            BigInteger number = new BigInteger(1, messageDigest);
            String md5 = number.toString(16);
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getMessage());
            // Returns null when the platform has no MD5 implementation; the input bytes come from
            // the default charset.
            return null;
        }
    }
}
