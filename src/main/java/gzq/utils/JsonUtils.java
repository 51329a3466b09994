/*
 * Parses a JSON string into an instance of the given class with Gson.
 */
package gzq.utils;

import com.google.gson.Gson;

/**
 * JSON工具类
 */
public class JsonUtils {

	// 将json字符串转换为clz类型的对象
	public static <T> T json2obj(String json, Class<T> clz) {
		return new Gson().fromJson(json, clz);
	}
}
