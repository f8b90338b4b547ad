/*
 * Connects native code and Java. The native methods give the native side the context, the asset
 * manager, a shared direct buffer and a surface, and cppCallJava is the Java entry point that
 * native code calls. The caller writes a UTF-8 payload into MainActivity's directBuffer and passes
 * only its byte length as text. cppCallJava decodes the payload and routes it by cmd.
 */
package com.solsafen.mobile.client;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public class JNILoveChat {
	final static String TAG="JNILoveChat";
   public static native String javaCallCpp(String cmd, String arg);
   public static native void nativeSetContext(Context pContext, AssetManager pAssetManager);
   public static native void setDirectBuffer(ByteBuffer directBuffer,int nBufferSize);
   public static native void setSurface(Surface surface);
   public static String cppCallJava(String cmd,String nTextLen) {
		// nTextLen is decimal text; a value that is not a number throws NumberFormatException back
		// to the native caller.
		int nLen=Integer.parseInt(nTextLen);
		String strJSon ="";
		byte[] btArrayValue = MainActivity.mMainActivity.directBuffer.array();
		int nArrayOffset=MainActivity.mMainActivity.directBuffer.arrayOffset();
		try {			
			strJSon=new String(btArrayValue,nArrayOffset,nLen,"UTF-8");
		} catch (UnsupportedEncodingException e) {			
		}
		
		// Video data is not parsed as JSON; it is run as script in the room web view.
		if(cmd.equals("cppCallJS_show_video_data"))
		{
			MainActivity.cppCallJS_Function(strJSon);
			return "";
		}
		
	    JSONObject jsonObj = null;
	    try {
	    	jsonObj= new JSONObject(strJSon);
	    }catch(Exception e){
	    	Log.i(TAG, "[JAVA] enter cppCallJava,cmd="+cmd+",jsonObj="+jsonObj+",e="+e.toString());
	    }
	    if (jsonObj!=null) //有参数
	    {
	    	if(cmd.equals("cppCallJS"))
	    	{
	    		MainActivity.cppCallJS(jsonObj);
	    	}
	    }
	    // Checked whether or not the JSON parse succeeded, so OpenDebug also works with an empty
	    // payload.
	    if (cmd.equals("OpenDebug"))
	    {
			MainActivity.mMainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						WebView.setWebContentsDebuggingEnabled(true);
					}
				}
			});
	    }
	    return "";
	}
   
   public static void cppSetSurfaceParam(int width,int height) {
	   MainActivity.mMainActivity.mSurface.setSurfaceSize(width, height);
   }


}
