/*
 * Fills fields marked InjectByName with views: each such field, in the target's class and its
 * superclasses, gets the view under root whose id resource has the same name as the field.
 */
package com.alsavo.ui.utils;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

public class Injection {

    /**
     * Looks up views in the window's decor view, so call it after setContentView.
     */
    public static void init(Activity activity) {
        init(activity, activity.getWindow().getDecorView());
    }

    public static void init(Object target, View root) {
        for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(InjectByName.class)) {
                    int id = root.getResources().getIdentifier(field.getName(), "id", root.getContext().getPackageName());
                    try {
                        field.setAccessible(true);
                        field.set(target, root.findViewById(id));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
