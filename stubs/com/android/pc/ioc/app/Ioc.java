/* Stand-in for the outside com.android.pc annotation/IoC framework (see README): only what the screens call. */
package com.android.pc.ioc.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** The app's settings from assets/config.properties, and the injection of layouts, views and click methods. */
public class Ioc {
    private static final Ioc IOC = new Ioc();
    private Context context;
    private Properties config;

    public static Ioc getIoc() {
        return IOC;
    }

    public String getConfigValue(String key) {
        if (config == null) {
            Properties loaded = new Properties();
            try (InputStream in = context.getAssets().open("config.properties")) {
                loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("assets/config.properties", e);
            }
            config = loaded;
        }
        return config.getProperty(key);
    }

    /** Sets the activity's {@link InjectLayer}, then fills its {@link InjectView} and {@link InjectAll} fields. */
    public void inject(Activity activity) {
        context = activity.getApplicationContext();
        InjectLayer layer = activity.getClass().getAnnotation(InjectLayer.class);
        if (layer != null && layer.parent() == -1) {
            activity.setContentView(layer.value());
        } else if (layer != null) {
            activity.getLayoutInflater().inflate(layer.value(), (ViewGroup) activity.findViewById(layer.parent()));
        }
        try {
            for (Field field : activity.getClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(InjectView.class)) {
                    injectView(activity, activity, field);
                } else if (field.isAnnotationPresent(InjectAll.class)) {
                    Constructor<?> make = field.getType().getDeclaredConstructors()[0];
                    make.setAccessible(true);
                    Object views = make.newInstance(activity);
                    for (Field inner : field.getType().getDeclaredFields()) {
                        if (!inner.isSynthetic()) {
                            injectView(activity, views, inner);
                        }
                    }
                    field.setAccessible(true);
                    field.set(activity, views);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the field to the view whose id has the field's name, and binds its click method. */
    private void injectView(Activity activity, Object owner, Field field) throws ReflectiveOperationException {
        int id = activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName());
        View view = activity.findViewById(id);
        field.setAccessible(true);
        field.set(owner, view);
        InjectBinder binder = field.getAnnotation(InjectBinder.class);
        if (binder != null && view != null) {
            Method method = findMethod(activity.getClass(), binder.method());
            view.setOnClickListener(v -> {
                try {
                    method.invoke(activity, v);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    private static Method findMethod(Class<?> type, String name) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, View.class);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }
}
