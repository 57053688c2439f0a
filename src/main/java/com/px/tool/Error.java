/*
 * Marks a handler Message as failed by negating its what, so callers read failure from the sign.
 * error_judgeJS also fails when jserror has a nonempty code or des, and then puts their text in
 * obj.
 */
package com.px.tool;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class Error {
	public static Message error_judgeJS(Object re,JSONObject jserror,Message msg)
	{
		try {
			// A missing code or des key throws JSONException, which is treated as a data error; a
			// what of 0 stays 0 when negated.
			if(re == null || (re.toString()).length()==0||(re.toString()).equals("-1")||jserror.getString("des").length()!=0||jserror.getString("code").length()!=0)
			{
				msg.what = -(msg.what);
				msg.obj = (Error.getErrorDes(jserror));
				
			}
		} catch (JSONException e) {
			msg.what = -(msg.what);
			msg.obj = ("数据错误");
			e.printStackTrace();
		}
		return msg;
	}
	public static Message error_judge(String s_result,Message msg)
	{
		if(s_result == null || s_result.length()==0||s_result.equals("-1"))
		{
			msg.what = -(msg.what);
		}
		return msg;
	}
	
	public static String getErrorDes(JSONObject jserror)
	{
		String s = "";
		try {
		String l = "失败";
		l+="代号："+jserror.getString("code");
		s=(l+="详情："+jserror.getString("des"));
		}catch(Exception e)
		{
		}
		return s;
	}
}
