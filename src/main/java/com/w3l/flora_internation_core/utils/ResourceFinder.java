/*
 * Looks up resource ids by name at runtime in the calling app's own package. Most methods are thin
 * wrappers over Resources.getIdentifier with a fixed type, which returns 0 when no resource
 * matches. Styleable entries, which getIdentifier does not resolve, are instead read by reflection
 * from the app's generated R class through getResourceId.
 */
package com.w3l.flora_internation_core.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * 获取资源id
 */
public class ResourceFinder {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private ResourceFinder() {
    }

    /**
     * Returns 0 when no anim of that name exists. Every typed getter below behaves the same way
     * for an unknown name.
     */
    public static int getAnimId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getArrayId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "array", context.getPackageName());
    }

    public static int getAttrId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "attr", context.getPackageName());
    }

    public static int getBoolId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "bool", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDimenId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Searches the id type, meaning view ids. The three-argument getId below takes the type from
     * the caller instead.
     */
    public static int getId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * 查找资源id
     *
     * @param context 上下文对象
     * @param type    资源类型
     * @param name    资源的名称
     * @return 资源id
     */
    public static int getId(Context context, String type, String name) {
        // Same lookup with a caller-chosen type, for example type "drawable" and name "icon". The
        // type must be a resource type name as it appears in R.
        Resources res = context.getResources();
        return res.getIdentifier(name, type, context.getPackageName());
    }

    public static int getIntegerId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "integer", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getRawId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "raw", context.getPackageName());
    }

    /**
     * 动态获取指定资源id
     *
     * @param context  上下文对象
     * @param argName  资源名称
     * @param argClass 资源类型
     * @return Object 资源对象
     */
    private static Object getResourceId(Context context, String argName, String argClass) {
        try {
            // Builds the class name of the app's generated R class, for example com.example.app.R,
            // and loads it by name. A missing class ends in the catch and null.
            String packagePath = context.getPackageName() + ".R";
            // 1. 获取到R 文件下所有子类。
            Class<?>[] classes = Class.forName(packagePath).getClasses();
            // Walks the nested type classes such as R.styleable and reads the public static field
            // whose name matches. field.get(null) works because those fields are static.
            for (Class<?> clazz : classes) {
                // 2. 仅获取指定类型
                if (clazz.getSimpleName().equals(argClass)) {
                    Field[] fields = clazz.getFields();
                    for (Field field : fields) {
                        // 3. 匹配资源名称，获取资源id
                        if (field.getName().equals(argName)) {
                            // An int field comes back as a boxed Integer, and an array field such
                            // as a styleable attribute list comes back as an int[].
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure is printed and falls through to null, the same result as a
            // name that is not found.
            e.printStackTrace();
        }
        return null;
    }

    public static String getString(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "string", context.getPackageName());
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException
        // instead of returning null.
        return context.getString(id);
    }

    public static int getStringId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        Resources res = context.getResources();
        return res.getIdentifier(name, "style", context.getPackageName());
    }


    /**
     * Reads a styleable index field, the position of one attribute within its styleable array,
     * through the reflective lookup and unboxes the result to int.
     */
    public static int getStyleable(Context context, String name){
        return (int)getResourceId(context, name, "styleable");

    }

    /**
     * Reads the attribute id array of a styleable, the form that obtainStyledAttributes takes.
     */
    public static int[] getStyleableArray(Context context, String name){
        return (int[])getResourceId(context, name, "styleable");
    }

}
