// Stand-in for Forge's CapabilityToken (net.minecraftforge.common.capabilities): an anonymous subclass names the type.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Used as {@code new CapabilityToken<Foo>(){}}; the type argument is read from the subclass. */
public abstract class CapabilityToken<T> {
    protected CapabilityToken() {
    }

    protected final String getType() {
        Type sup = getClass().getGenericSuperclass();
        if (sup instanceof ParameterizedType pt && pt.getRawType() == CapabilityToken.class) {
            Type arg = pt.getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType argPt) {
                arg = argPt.getRawType();
            }
            if (arg instanceof Class<?> cls) {
                return cls.getName();
            }
        }
        throw new IllegalStateException("CapabilityToken must be a direct anonymous subclass with a concrete type: "
                + getClass().getName());
    }

    @Override
    public String toString() {
        return "CapabilityToken[" + getType() + "]";
    }
}
