/*
 * Copies map entries onto the same-named properties of a bean using Commons BeanUtils.populate.
 */
package gzq.utils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Bean工具类
 */
public class MyBeanUtils {

	// 将map的每一项设置到obj同名的属性上
	public static void copyMap2Obj(Map<String, Object> map, Object obj) throws IllegalAccessException, InvocationTargetException {
		BeanUtils.populate(obj, map);
	}
}
