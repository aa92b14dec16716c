/*
 * Reads a whole InputStream as text, logs it and hands it to the given Parser, returning that
 * parser's result code.
 */
package com.ft.facetalk.sns.httpparser;

import com.ft.facetalk.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class HtmlParser {

	private static final String TAG = "HtmlParser";
	
	/**
	 * 解析json
	 * @param is 要解析的InputStream
	 * @param parser Parser对象
	 * @return 结果码
	 */
	public static int parse(InputStream is, Parser parser) {
		
		
		if (is == null || parser == null) {
			return -1; // 参数为空
		}

		String json = null;
		
		try
		{
			json = getJsonString(is);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Log.i(TAG, "json->" + json);
		
		// Returns 91 both when the stream was empty and when reading it failed, because the
		// exception leaves json null.
		if (json == null || "".equals(json)) {
			return 91;
		} else {
			return parser.parse(json);
		}
		
	}
	
	
	private static String getJsonString(InputStream is) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer response = new StringBuffer();
		String line;
		
		// readLine drops line terminators, so the lines are joined with nothing between them.
		while ((line = in.readLine()) != null) {
			response.append(line);
		}

		return response.toString();
	}
}
