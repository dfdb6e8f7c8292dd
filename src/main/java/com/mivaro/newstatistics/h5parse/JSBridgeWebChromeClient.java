/*
 * A WebChromeClient that uses JavaScript prompt() calls as a statistics channel. When the static
 * enabled flag is on and the prompt's default value is one of the known event type codes, the
 * prompt message is handed to a JsPromptTask on TaskExecutor's executor.
 */
package com.mivaro.newstatistics.h5parse;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivaro.newstatistics.httputils.TaskExecutor;
import com.mivaro.newstatistics.tools.LogUtil;

import java.util.Arrays;
import java.util.List;

public class JSBridgeWebChromeClient extends WebChromeClient
{
	/**
	 * js 解码是否开启 默认不开启
	 */
	public static boolean enabled = false;
	
	//javascript api调用
	@Override
	public boolean onJsPrompt(WebView view,String url,String message,String defaultValue, JsPromptResult result)
	{
		LogUtil.debug("WebChromeClient", "JsPrompt defaultValue = "+ defaultValue + ",message=" + message);
		boolean confirm = false;
		if(enabled && !TextUtils.isEmpty(defaultValue))
		{
			List<String> typeList = Arrays.asList(new String[]{"1","2","14","15","13","22","100"});
			// The default value carries only the type code; the message text is passed to the task
			// unchanged.
			if(typeList.contains(defaultValue))
			{
				confirm = true;
				TaskExecutor.getInstance().getExecutor().execute(new JsPromptTask(this, message));
			}
		}
		// Returning true means the WebView shows no dialog. The page's prompt() call gets "true"
		// only when the message was queued.
		result.confirm(confirm ? "true" : "false");
		return true;
	}
}
