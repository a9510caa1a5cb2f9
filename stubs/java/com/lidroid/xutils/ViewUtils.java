// Stand-in for xUtils' ViewUtils: fills an activity's @ViewInject fields with findViewById.
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {
	public static void inject(Activity activity) {
		// Only @ViewInject fields are filled here; xUtils' inject also wires its event
		// annotations, such as click handlers, which this stub skips.
		for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject v = f.getAnnotation(ViewInject.class);
				if (v != null) {
					try {
						f.setAccessible(true);
						f.set(activity, activity.findViewById(v.value()));
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
}
