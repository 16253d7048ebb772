// Stand-in for Forge's EventBus (net.minecraftforge.eventbus): a working bus with priorities, cancellation,
// generic-event filtering and non-public @SubscribeEvent methods, as the Stamp Album mod relies on.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** Kept sorted by priority; listeners of equal priority stay in registration order. */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Registering the same target twice adds its listeners twice here, whereas Forge ignores a
     * target it already holds.
     */
    @Override
    public void register(Object target) {
        if (target instanceof Class<?> cls) {
            for (Method m : cls.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
                if (!Modifier.isStatic(m.getModifiers())) {
                    throw new IllegalArgumentException("Expected @SubscribeEvent method " + m
                            + " to be static because register() was called with a class type");
                }
                addMethod(null, m);
            }
            return;
        }
        Set<String> seen = new HashSet<>();
        // Only the superclass chain is searched; Forge also finds @SubscribeEvent on methods
        // declared in implemented interfaces.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
                if (Modifier.isStatic(m.getModifiers())) {
                    throw new IllegalArgumentException("Expected @SubscribeEvent method " + m
                            + " to NOT be static because register() was called with an instance");
                }
                // An overriding method hides the one it overrides.
                if (seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) {
                    addMethod(target, m);
                }
            }
        }
    }

    private void addMethod(Object owner, Method m) {
        Class<?>[] params = m.getParameterTypes();
        if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
            throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                    + params.length + " arguments or its argument is not a subtype of Event");
        }
        m.setAccessible(true);
        SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
        Type genericFilter = null;
        Type paramType = m.getGenericParameterTypes()[0];
        if (paramType instanceof ParameterizedType pt && GenericEvent.class.isAssignableFrom(params[0])) {
            Type arg = pt.getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType argPt) {
                genericFilter = argPt.getRawType();
            } else if (arg instanceof Class<?>) {
                genericFilter = arg;
            }
        }
        insert(new Listener(ann.priority(), ann.receiveCanceled(), params[0], genericFilter, event -> {
            try {
                m.invoke(owner, event);
            } catch (InvocationTargetException e) {
                throw EventBus.<RuntimeException>sneaky(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        insert(new UntypedListener(consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> consumer) {
        insert(new Listener(priority, receiveCanceled, eventType, null, (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            l.dispatch(event);
        }
        return event.isCanceled();
    }

    /** Host hook: drops every listener (for starting a fresh game in the same JVM). */
    public void clear() {
        listeners.clear();
    }

    private synchronized void insert(Listener l) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.ordinal() <= l.priority.ordinal()) {
            i++;
        }
        listeners.add(i, l);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneaky(Throwable t) throws E {
        throw (E) t;
    }

    private static class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> eventType;
        final Type genericFilter;
        final Consumer<Event> target;

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Type genericFilter,
                 Consumer<Event> target) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.eventType = eventType;
            this.genericFilter = genericFilter;
            this.target = target;
        }

        void dispatch(Event event) {
            if (!eventType.isInstance(event)) return;
            if (genericFilter != null && ((GenericEvent<?>) event).getGenericType() != genericFilter) return;
            target.accept(event);
        }
    }

    /**
     * A plain {@code addListener(Consumer)} listener. Its event type cannot be read from a lambda,
     * so each event class is tried once: a ClassCastException raised by the lambda's own cast
     * (before any of its code runs) means the class is not accepted, and the answer is kept.
     */
    private static final class UntypedListener extends Listener {
        private final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        UntypedListener(Consumer<? extends Event> consumer) {
            super(EventPriority.NORMAL, false, Event.class, null, (Consumer<Event>) consumer);
        }

        @Override
        void dispatch(Event event) {
            Boolean known = accepts.get(event.getClass());
            if (known == Boolean.FALSE) return;
            try {
                target.accept(event);
            } catch (ClassCastException e) {
                if (known == null && castFailedOnEntry(e)) {
                    accepts.put(event.getClass(), Boolean.FALSE);
                    return;
                }
                throw e;
            }
            accepts.putIfAbsent(event.getClass(), Boolean.TRUE);
        }

        private static boolean castFailedOnEntry(ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            int i = 0;
            // Lambda frames are hidden by default, but may show when -XX:+ShowHiddenFrames is set.
            while (i < trace.length && trace[i].getClassName().contains("$$Lambda")) {
                i++;
            }
            if (i >= trace.length) return true;
            return trace[i].getClassName().equals(UntypedListener.class.getName())
                    && trace[i].getMethodName().equals("dispatch");
        }
    }
}
