// Stand-in for the device's OpenGL ES 1.0 context (GL10) at the start, where no renderer is
// rebuilt: glGenTextures hands out fresh ids, every other call draws nothing.
package com.torroro.feedthepenguin_free.gl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class StubGL10 {
    private StubGL10() {
    }

    /**
     * A new GL10 whose glGenTextures(n, textures, offset) fills textures[offset..offset+n) with
     * ids 1, 2, 3, ... (counting on across calls); every other method does nothing and returns
     * 0 or null.
     */
    public static GL10 create() {
        InvocationHandler handler = new InvocationHandler() {
            private int nextId = 1;

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                // glGenTextures(n, IntBuffer) falls through here and fills nothing, unlike real
                // GL10.
                if (name.equals("glGenTextures") && args.length == 3 && args[1] instanceof int[]) {
                    int n = (Integer) args[0];
                    int[] textures = (int[]) args[1];
                    int offset = (Integer) args[2];
                    for (int i = 0; i < n; i++) {
                        textures[offset + i] = nextId++;
                    }
                    return null;
                }
                if (method.getDeclaringClass() == Object.class) {
                    if (name.equals("equals")) {
                        return proxy == args[0];
                    }
                    return name.equals("hashCode") ? System.identityHashCode(proxy) : "StubGL10";
                }
                // glGetError answers 0 (GL_NO_ERROR); glGetString and the void calls answer null.
                return method.getReturnType() == int.class ? 0 : null;
            }
        };
        return (GL10) Proxy.newProxyInstance(StubGL10.class.getClassLoader(),
                new Class<?>[] { GL10.class }, handler);
    }
}
