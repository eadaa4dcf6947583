/*
 * Wraps one private SharedPreferences file. Primitives are stored by their runtime type, and
 * objects are stored as Gson JSON. setObject also writes a side entry with a collection's element
 * class. remove and getObject read that entry, so collections written by setObject should be read
 * by getObject. Lists written by putListData are read by getListData with a caller-given element
 * type.
 */
package com.weltaza.swissgearlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * SharedPreferences 工具类。基本类型按类型存取，对象和列表以Gson的JSON文本保存。
 */
public class SPUtil {
    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "share_data";
    /**
     * setObject保存集合时，元素类名存放在 key + 此后缀 下，getObject据此还原元素类型
     */
    private static final String ELEMENT_CLASS_SUFFIX = ".elementClass";
    /**
     * One shared Gson instance for every JSON read and write.
     */
    private static final Gson GSON = new Gson();

    private SPUtil() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按值的类型选择对应的存储方法
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, including null, is stored as String.valueOf text, so null becomes
            // "null" and a later typed read sees a String.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型选择对应的读取方法
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // With a null or other-typed default, the stored value is returned with whatever type it
        // was saved as.
        Object value = sp.getAll().get(key);
        return value != null ? value : defaultObject;
    }

    /**
     * 移除某个key值已经对应的值
     */
    public static void remove(Context context, String key) {
        // Also clears the element-class side entry that setObject may have written for this key.
        sp(context).edit().remove(key).remove(key + ELEMENT_CLASS_SUFFIX).apply();
    }

    /**
     * 保存对象(JSON)。集合同时记下元素的类，读取时还原成同类元素。
     */
    public static void setObject(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        editor.putString(key, GSON.toJson(object));
        String elementClass = null;
        if (object instanceof Collection) {
            // Only the first non-null element's class is recorded, so every element of a mixed
            // collection is read back as that one class.
            for (Object item : (Collection<?>) object) {
                if (item != null) {
                    elementClass = item.getClass().getName();
                    break;
                }
            }
        }
        if (elementClass != null) {
            editor.putString(key + ELEMENT_CLASS_SUFFIX, elementClass);
        } else {
            // A non-collection or empty or all-null collection clears any old entry, so getObject
            // does not apply an element type from an earlier value.
            editor.remove(key + ELEMENT_CLASS_SUFFIX);
        }
        editor.apply();
    }

    /**
     * 读取对象，没有保存过时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        SharedPreferences sp = sp(context);
        String json = sp.getString(key, null);
        if (json == null) {
            return null;
        }
        String elementClass = sp.getString(key + ELEMENT_CLASS_SUFFIX, null);
        // Used only when the requested class is a Collection. For example, after saving a List of
        // User, getObject(ctx, key, ArrayList.class) parses into ArrayList<User> instead of Gson's
        // default maps.
        if (elementClass != null && Collection.class.isAssignableFrom(clazz)) {
            try {
                // Loads with SPUtil's own class loader and initializes the class.
                Class<?> element = Class.forName(elementClass, true, SPUtil.class.getClassLoader());
                return (T) GSON.fromJson(json, parameterized(clazz, element));
            } catch (ClassNotFoundException e) {
                // If the class cannot be found, this falls through to the plain parse below, which
                // yields untyped elements.
                L.e("SPUtil", "element class not found: " + elementClass);
            }
        }
        return GSON.fromJson(json, clazz);
    }

    /**
     * 保存List(JSON)
     */
    public static <T> void putListData(Context context, String key, List<T> list) {
        // No element-class entry is written here. getListData takes the element type from its
        // caller instead.
        sp(context).edit().putString(key, GSON.toJson(list)).apply();
    }

    /**
     * 读取List，没有保存过时返回空列表
     */
    public static <T> List<T> getListData(Context context, String key, Class<T> clazz) {
        String json = sp(context).getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // Gson returns null when the stored text is "null", e.g. after putListData with a null
        // list, hence the check below.
        List<T> list = GSON.fromJson(json, parameterized(List.class, clazz));
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * Builds raw<element> at runtime so Gson knows the element type. The owner is null because the
     * raw types used here are top-level.
     */
    private static Type parameterized(final Class<?> raw, final Type element) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{element};
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }
}
