package com.zy.part_timejob.db.base;

import java.lang.reflect.Constructor;

/**
 * 作用：通过类名反射创建对象（SQLiteHelper用它创建各个数据库表类）
 */
public class Reflection {

	/**
	 * 创建类的实例
	 * 
	 * @param className
	 *            类的全名
	 * @param args
	 *            构造方法的参数
	 * @param argTypes
	 *            构造方法的参数类型，与args一一对应
	 * @return 新建的对象
	 */
	public Object newInstance(String className, Object[] args, Class[] argTypes)
			throws Exception {
		Class<?> cls = Class.forName(className);
		Constructor<?> constructor = cls.getConstructor(argTypes);
		return constructor.newInstance(args);
	}
}
