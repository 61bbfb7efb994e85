/*
 * Copies property values between two objects by reflection. convert first climbs past proxy
 * subclasses, then lists each class in both hierarchies up to Object. It collects fields and
 * public methods by name and turns get/set method names into property names with a regex. For
 * every source field name it copies the source getter's result into the destination setter, but
 * only when the getter's generic return type equals the setter's generic parameter type. A failure
 * on one property is printed and the loop moves on, so the caller gets no exception and may get a
 * partial copy.
 */
package com.dravilix.mdk.model.adapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AdapterUtil
{
    @SuppressWarnings("unchecked")
    private static Class<?> getSelfClass(Class<?> sourceClass)
    {
        @SuppressWarnings("rawtypes")
        Class selfClass = null;

        // 对于hibernate的二次代理，getSuperclass会获取到没有二次代理的类；嵌套类名中的$不是代理
        selfClass = sourceClass;

        // toString includes the binary name, so a proxy named like Foo$$Something climbs to Foo,
        // while a nested Outer$Inner stops because it is a member class; local and anonymous
        // classes also contain $ but are not member classes, so they are climbed past too.
        while ((selfClass.toString()).indexOf("$") != -1 && !selfClass.isMemberClass())
        {
            selfClass = selfClass.getSuperclass();
        }

        return selfClass;
    }

    private static List<Class<?>> getAllClass(Class<?> sourceClass)
    {
        List<Class<?>> sourceClassAll = new ArrayList<Class<?>>();

        Class<?> tempClass = sourceClass;

        // Object itself is excluded; index 0 is the given class and later entries are its
        // ancestors.
        while (!tempClass.getName().equals("java.lang.Object"))
        {
            sourceClassAll.add(tempClass);
            tempClass = tempClass.getSuperclass();
        }

        return sourceClassAll;
    }

    private static List<Field> getAllField(List<Class<?>> sourceClassAll)
    {
        List<Field> result = new ArrayList<Field>();
        Map<String, Field> fieldAll = new HashMap<String, Field>();

        Field[] f;

        // Walks from the topmost ancestor down to the class itself, so when a subclass declares a
        // field with a parent's name its entry overwrites the parent's; private and static fields
        // are included because getDeclaredFields is used.
        for (int i = sourceClassAll.size(); i > 0; i--)
        {
            f = sourceClassAll.get(i - 1).getDeclaredFields();

            for (int ii = 0; ii < f.length; ii++)
            {
                fieldAll.put(f[ii].getName(), f[ii]);
            }
        }

        // Taken from a HashMap key set, so the resulting list has no fixed order.
        for (String key : fieldAll.keySet())
        {
            result.add(fieldAll.get(key));
        }

        return result;
    }

    private static List<Method> getAllMethod(List<Class<?>> sourceClassAll)
    {
        List<Method> result = new ArrayList<Method>();

        Map<String, Method> methodAll = new HashMap<String, Method>();

        Method[] m;

        for (int i = sourceClassAll.size(); i > 0; i--)
        {
            // getMethods already includes inherited public methods, and the map is keyed by name
            // only, so overloads of one name collapse to a single entry, whichever one is put
            // last.
            m = sourceClassAll.get(i - 1).getMethods();

            for (int ii = 0; ii < m.length; ii++)
            {
                methodAll.put(m[ii].getName(), m[ii]);
            }
        }

        for (String key : methodAll.keySet())
        {
            result.add(methodAll.get(key));
        }

        return result;
    }

    private static Map<String, Method> getSpecifiedMethods(List<Method> methods, String regex)
    {
        Map<String, Method> result = new HashMap<String, Method>();

        Pattern pattern = Pattern.compile(regex);
        String replacement = "$1";

        String param = null;
        Method method = null;
        String methodName = null;

        for (int i = 0; i < methods.size(); i++)
        {

            method = methods.get(i);
            methodName = method.getName();

            // Pattern.matches needs the whole name to match, and \w+ needs at least one character
            // after the prefix, so a bare get or set is skipped and the substring below never sees
            // an empty string.
            if (Pattern.matches(regex, methodName))
            {
                // Example: getUserName becomes UserName, then userName; getURL becomes uRL and
                // only matches a field named uRL; Object's public getClass gives class.
                param = pattern.matcher(methodName).replaceAll(replacement);
                param = param.substring(0, 1).toLowerCase() + param.substring(1, param.length());

                result.put(param, method);
            }
        }

        return result;
    }

    public static void convert(Object source, Object dest)
    {
        Class<?> sourceClass = null;
        // source and dest must be non-null, because getClass on null throws NullPointerException.
        sourceClass = getSelfClass(source.getClass());

        Class<?> destClass = null;
        destClass = getSelfClass(dest.getClass());

        List<Class<?>> sourceClassAll = null;
        sourceClassAll = getAllClass(sourceClass);

        List<Class<?>> destClassAll = null;
        destClassAll = getAllClass(destClass);

        List<Field> sourceFieldAll = null;
        // Only source field names drive the copy, so a getter with no backing field of the same
        // name is never used.
        sourceFieldAll = getAllField(sourceClassAll);// 获取主要为了获取属性的名字

        List<Field> destFieldAll = null;
        destFieldAll = getAllField(destClassAll);

        List<Method> sourceMethodAll = null;
        sourceMethodAll = getAllMethod(sourceClassAll);

        Map<String, Method> sourceGetMethods = getSpecifiedMethods(sourceMethodAll,
                                                                    "get(\\w+)");

        Map<String, Method> sourceSetMethods = getSpecifiedMethods(sourceMethodAll,
                                                                    "set(\\w+)");

        List<Method> destMethodAll = null;
        destMethodAll = getAllMethod(destClassAll);

        Map<String, Method> destGetMethods = getSpecifiedMethods(destMethodAll,
                                                                    "get(\\w+)");

        Map<String, Method> destSetMethods = getSpecifiedMethods(destMethodAll,
                                                                    "set(\\w+)");

        String name = null;

        for (int i = 0; i < sourceFieldAll.size(); i++)
        {
            name = sourceFieldAll.get(i).getName();

            // The types must be equal as reflected generic types: int versus Integer, or
            // List<String> versus List<Object>, do not match and the property is skipped.
            if (sourceGetMethods.get(name) != null && destSetMethods.get(name) != null
                && sourceGetMethods.get(name)
                                   .getGenericReturnType()
                                   .equals(destSetMethods.get(name)
                                                         .getGenericParameterTypes()[0]))
            {
                try
                {
                    destSetMethods.get(name)
                                  .invoke(dest,
                                            sourceGetMethods.get(name)
                                                            .invoke(source));
                }
                catch (Exception e)
                {
                    // The exception is printed and the loop continues, so the remaining properties
                    // are still copied.
                    e.printStackTrace();
                }
            }
        }
    }

}
