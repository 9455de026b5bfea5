/*
 * Wraps one shared Gson that writes null fields and formats dates with ISO_DATETIME_FORMAT_SORT.
 * The toJson overloads all delegate to it, while the fromJson variants differ in how they handle
 * errors. getSuperclassType and getWrappedType build Type values so callers can parse generic
 * responses such as BaseResult<T>.
 */
package com.dradator.sqseller.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON工具类
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    public final static String ISO_DATETIME_FORMAT_SORT = "yyyy-MM-dd HH:mm:ss";
    private static Gson gson = new GsonBuilder().serializeNulls().
            setDateFormat(ISO_DATETIME_FORMAT_SORT).create();

    /**
     * 将map转换成json
     */
    public static String toJson(final Map<String, ?> map) {
        return gson.toJson(map);
    }

    /**
     * 将对象转换成json
     */
    public static <T> String toJson(final T obj) {
        return gson.toJson(obj);
    }

    /**
     * 将List转换成json
     */
    public static <T> String toJson(final List<T> list) {
        return gson.toJson(list);
    }

    /**
     * json转换成对象
     */
    public static <T> T fromJson(final String json, final Class<T> classOfT) {
        T t;

        try {
            // Any exception, including malformed JSON, yields null instead of propagating.
            t = gson.fromJson(json, classOfT);
        } catch (final Exception e) {
            t = null;
        }

        return t;
    }

    /**
     * json转换成对象(type)
     */
    public static <T> T fromJson(final String json, final Type type) {
        T object = null;
        try {
            // Only JsonSyntaxException is caught; other runtime exceptions from Gson propagate to
            // the caller.
            object = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * json转换成对象
     */
    public static <T> List<T> fromJsonToList(final JsonArray json, final Class<T> classOfT) {
        List<T> list = new ArrayList<>();
        int iSize = json.size();
        for (int i = 0; i < iSize; i++) {
            // Each element is converted separately with no catch, so one bad element aborts the
            // whole list with an exception.
            list.add(gson.fromJson(json.get(i), classOfT));
        }
        return list;
    }

    /**
     * json转换成对象
     */
    public static <T> T fromJson(final JsonObject json, final Class<T> classOfT) {
        T t = null;

        try {
            t = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            t = null;
        }

        return t;
    }

    /**
     * json转换成List(type), 解析失败返回null
     */
    public static <T> List<T> fromJsonToList(final String json, final Type type) {
        // Any failure gives null; the type must describe a list for the unchecked result to be a
        // List.
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 界面指定初始根类型参数, 获取子类具体的类类型, PenBook<Book>, 获取Book
     * java.lang.reflect.ParameterizedType.getActualTypeArguments()获得泛型的实际类型。
     */
    public static Type getSuperclassType(Class<?> clazz) {
        Type superClass = clazz.getGenericSuperclass();
        if (superClass instanceof Class) {
            // not set genericity, default set Object
            return Object.class;
        }
        // Only the first type argument is used: for class Page extends Base<Account> this returns
        // Account, put into Gson's canonical Type form.
        return $Gson$Types.canonicalize(((ParameterizedType) superClass).getActualTypeArguments()[0]);
    }

    /**
     * 接口返回的数据外包含Status和Msg参数, 需要获取到BaseResult包装后的类型
     *
     * @param type 基类型
     * @return 基类类型
     */
    public static Type getWrappedType(final Type type) {
        // The returned Type describes BaseResult<type>, so getWrappedType(Account.class) lets Gson
        // fill Result with an Account.
        return new ParameterizedType() {
            Class mRawType;

            {
                mRawType = BaseResult.class;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{type};
            }

            @Override
            public Type getOwnerType() {
                // BaseResult is a top-level class, so getDeclaringClass gives null, the owner type
                // of a non-nested class.
                return mRawType.getDeclaringClass();
            }

            @Override
            public Type getRawType() {
                return mRawType;
            }
        };
    }
}
