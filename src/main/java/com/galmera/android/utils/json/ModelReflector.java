/*
 * Writes one field of a model object from text by reflection, searching the model's class and then
 * its superclasses for a field of that name. The text is parsed to the field's type for String,
 * int, long, boolean and double fields and their boxed forms.
 */
package com.galmera.android.utils.json;

import java.lang.reflect.Field;

/**
 * Sets a model's field from its JSON text by name, converting the text to the field's type.
 */
public class ModelReflector {

    /**
     * Looks in the model's class and its superclasses; a name that no field has, or text that
     * does not convert, leaves the model unchanged.
     */
    public static void setProperty(Object model, String name, String value) {
        // The first class that declares the name wins, so a subclass field hides a superclass
        // field of the same name. Object itself is never searched.
        for (Class<?> cls = model.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(model, value);
                } else if (type == int.class || type == Integer.class) {
                    // Null or non-numeric text throws NumberFormatException, which is caught
                    // below. For example, "42" stores 42, boxed or unboxed as the field needs.
                    field.set(model, Integer.parseInt(value));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, Long.parseLong(value));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Boolean.parseBoolean never throws: "TRUE" gives true, and any other text,
                    // null included, gives false.
                    field.set(model, Boolean.parseBoolean(value));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, Double.parseDouble(value));
                }
                return;
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException | NumberFormatException e) {
                return;
            }
        }
    }
}
