// Small stand-in for xUtils 2 (com.lidroid.xutils): binds @ViewInject fields and @OnClick methods of a handler.
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    /** Looks the ids up in view; ids that are not found are left alone. */
    public static void inject(final Object handler, View view) {
        for (Field field : handler.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            View found = inject == null ? null : view.findViewById(inject.value());
            if (found != null) {
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Only @OnClick methods are bound here, while xUtils 2 also binds its other event
        // annotations, such as @OnLongClick and @OnItemClick, and injects @ResInject resources
        // into fields.
        for (final Method method : handler.getClass().getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            for (int id : onClick.value()) {
                View target = view.findViewById(id);
                if (target != null) {
                    target.setOnClickListener(v -> {
                        try {
                            method.invoke(handler, v);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        }
                    });
                }
            }
        }
    }
}
