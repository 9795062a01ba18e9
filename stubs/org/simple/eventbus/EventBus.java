// Stand-in for the org.simple.eventbus library (not served): a tag-based event bus. post(event,
// tag) calls every registered method annotated @Subscriber(tag) whose single parameter accepts
// the event (a method without parameters gets every event of its tag), on the thread its mode asks.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBus {
    private static final String TAG = "EventBus";
    private static final EventBus DEFAULT = new EventBus();

    private final Map<Object, List<Method>> subscribers = new IdentityHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                String sig = m.getName() + Arrays.toString(m.getParameterTypes());
                // An override is found first and hides the annotated method it replaces.
                if (m.getParameterTypes().length <= 1 && m.isAnnotationPresent(Subscriber.class)
                        && seen.add(sig)) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /**
     * Only the tagged form exists in this stub; org.simple.eventbus also has post(event), which
     * uses its default tag.
     */
    public void post(Object event, String tag) {
        List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> e : subscribers.entrySet()) {
                for (Method m : e.getValue()) {
                    if (m.getAnnotation(Subscriber.class).tag().equals(tag) && accepts(m, event)) {
                        targets.add(new Object[]{e.getKey(), m});
                    }
                }
            }
        }
        for (Object[] t : targets) {
            deliver(t[0], (Method) t[1], event);
        }
    }

    private static boolean isFramework(Class<?> c) {
        String n = c.getName();
        return n.startsWith("android.") || n.startsWith("java.") || n.startsWith("javax.");
    }

    private static boolean accepts(Method m, Object event) {
        Class<?>[] p = m.getParameterTypes();
        if (p.length == 0) {
            return true;
        }
        if (event == null) {
            return !p[0].isPrimitive();
        }
        return box(p[0]).isInstance(event);
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return Character.class;
    }

    private void deliver(final Object target, final Method m, final Object event) {
        Runnable call = new Runnable() {
            public void run() {
                invoke(target, m, event);
            }
        };
        ThreadMode mode = m.getAnnotation(Subscriber.class).mode();
        if (mode == ThreadMode.ASYNC) {
            new Thread(call, TAG).start();
        } else if (mode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }

    private void invoke(Object target, Method m, Object event) {
        synchronized (this) {
            // A delivery queued for another thread is dropped if its subscriber left meanwhile.
            if (!subscribers.containsKey(target)) {
                return;
            }
        }
        try {
            if (m.getParameterTypes().length == 0) {
                m.invoke(target);
            } else {
                m.invoke(target, event);
            }
        } catch (InvocationTargetException e) {
            Log.e(TAG, "subscriber " + m + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "subscriber " + m + " not callable", e);
        }
    }
}
