/*
 * Declares a single no-argument publish action for implementers to carry out.
 */
package com.obrilix.homeandschoolteacher.classmanager;

public interface IPublish{
	
	public abstract void publish();
	
}
