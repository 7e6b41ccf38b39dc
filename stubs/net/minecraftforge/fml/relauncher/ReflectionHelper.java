// Stand-in for the host (Minecraft 1.12.2 / Forge / narutomod), written for Biju Unleashing.
package net.minecraftforge.fml.relauncher;

import java.lang.reflect.Method;

public class ReflectionHelper {
    /** The method declared in clazz under the readable or the SRG name, made accessible. */
    public static Method findMethod(Class<?> clazz, String methodName, String methodObfName, Class<?>... parameterTypes) {
        for (String name : new String[] {methodName, methodObfName}) {
            if (name == null) continue;
            try {
                Method m = clazz.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                // try the other name
            }
        }
        throw new RuntimeException("Unable to find method " + methodName + "/" + methodObfName + " in " + clazz.getName());
    }
}
