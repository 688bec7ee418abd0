/*
 * Lets sorting code pull a key of type K out of each element V.
 */
package com.obrilix.homeandschoolteacher.bean.chat;

/*
 * 排序接口key提取类
 */
public interface KeySort<K, V>
{
	K getKey(V element);
}
