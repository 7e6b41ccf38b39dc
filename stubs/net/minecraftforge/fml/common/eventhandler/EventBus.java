// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The event bus as Forge 1.12 runs it: register(Class) takes the static @SubscribeEvent methods,
 * register(object) the non-static ones (once per object); post calls the matching handlers by
 * priority (handlers on a more general event class first within one priority, then in
 * registration order) and says whether the event ended cancelled.
 */
public class EventBus {
    private static final class Listener {
        final Object owner;
        final Method method;
        final Class<?> type;
        final Type filter; // type argument of a generic event, or null
        final SubscribeEvent sub;

        Listener(Object owner, Method method, Type filter) {
            this.owner = owner;
            this.method = method;
            this.type = method.getParameterTypes()[0];
            this.filter = filter;
            this.sub = method.getAnnotation(SubscribeEvent.class);
        }

        boolean accepts(Event e) {
            return type.isInstance(e) && (filter == null || ((GenericEvent<?>) e).getGenericType() == filter);
        }

        int depth() {
            int d = 0;
            for (Class<?> c = type; c != null; c = c.getSuperclass()) d++;
            return d;
        }
    }

    private final Map<Object, List<Listener>> byTarget = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public synchronized void register(Object target) {
        if (byTarget.containsKey(target)) return;
        boolean isStatic = target instanceof Class;
        Class<?> cls = isStatic ? (Class<?>) target : target.getClass();
        List<Listener> own = new ArrayList<>();
        for (Method m : cls.getMethods()) {
            // For an object, Forge also takes methods whose @SubscribeEvent sits only on a
            // supertype's declaration; here the method itself must carry it.
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isStatic) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
            Type filter = null;
            Type p = m.getGenericParameterTypes()[0];
            if (GenericEvent.class.isAssignableFrom(params[0]) && p instanceof ParameterizedType)
                filter = ((ParameterizedType) p).getActualTypeArguments()[0];
            m.setAccessible(true);
            own.add(new Listener(isStatic ? null : target, m, filter));
        }
        byTarget.put(target, own);
        listeners.addAll(own);
    }

    public synchronized void unregister(Object target) {
        List<Listener> own = byTarget.remove(target);
        if (own != null) listeners.removeAll(own);
    }

    /** Calls the handlers of this event; true if it ended cancelled. */
    public boolean post(Event event) {
        List<Listener> todo = new ArrayList<>();
        synchronized (this) {
            for (Listener l : listeners) if (l.accepts(event)) todo.add(l);
        }
        todo.sort(Comparator.comparing((Listener l) -> l.sub.priority()).thenComparingInt(Listener::depth));
        for (Listener l : todo) {
            if (event.isCanceled() && !l.sub.receiveCanceled()) continue;
            try {
                l.method.invoke(l.owner, event);
            } catch (InvocationTargetException ex) {
                Throwable t = ex.getCause();
                if (t instanceof RuntimeException) throw (RuntimeException) t;
                if (t instanceof Error) throw (Error) t;
                throw new RuntimeException(t);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        }
        return event.isCanceled();
    }
}
