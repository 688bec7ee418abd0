/*
 * Adds a typed result field on top of Baseservice. getStringBean parses JSON text into a
 * SuperBean<String> with Gson.
 */
package com.obrilix.homeandschoolteacher.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SuperBean<T> extends Baseservice {

	private T result;

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	/**
	 * The anonymous TypeToken keeps the String type argument that erasure would drop. Any parse
	 * failure is caught and printed, and the method returns null.
	 */
	public static SuperBean<String> getStringBean(String result){
		SuperBean<String> temp = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<SuperBean<String>>(){}.getType();
			temp = gson.fromJson(result, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

}
