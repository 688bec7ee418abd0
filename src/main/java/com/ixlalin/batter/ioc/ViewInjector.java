/*
 * Runs one reflection pass once the root view exists. It scans each class from the target's own
 * class up to, but not including, Object, so fields declared in superclasses are filled too.
 */
package com.ixlalin.batter.ioc;

import android.view.View;

import com.ixlalin.batter.ioc.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Sets the @ViewInject fields of a screen and of its superclasses from its root view.
 */
public class ViewInjector {

	public static void inject(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi == null) {
					continue;
				}
				View view = root.findViewById(vi.value());
				// An id that is not found under root leaves the field's earlier value in place
				// instead of setting null.
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					// An access failure is rethrown unchecked, so callers need no try block.
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
