/*
 * Reads a whole file as UTF-8 text and rethrows any IOException as UncheckedIOException.
 */
package gzq.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 字符串工具类
 */
public class MyStringUtils {

	// 按UTF-8读取文件的全部内容
	public static String readFromFile(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
