/*
 * Uses reflection on the private pathList of an Android BaseDexClassLoader to read its dex element
 * array, overwrite a named element field, and put an extra native library directory ahead of the
 * existing ones. updateNativeLibDir drives the rest. It builds new native path elements, merges
 * them in front of the current ones with appendElements, writes them back through
 * updateDexElementsToClassloader, and logs each stage via logElements and logPathList. Field and
 * method names are resolved at run time, and a lookup whose name is absent throws
 * NoSuchFieldException or NoSuchMethodException.
 */
package com.huawei.stylus.baseengine.recognize;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.PathClassLoader;

import com.huawei.stylus.baseengine.common.EngineLog;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Class Loader Helper
 *
 */
public final class DexClassloaderUtils {
    public static final String TAG = "DexClassloaderUtils";

    /**
     * 打印
     *
     * @param pre 前缀
     * @param ele 元素
     */
    public static void logElements(String pre, Object ele) {
        // Element strings are joined with no separator. ele must be an array, or Array.getLength
        // throws IllegalArgumentException.
        StringBuilder eles = new StringBuilder();
        int len = Array.getLength(ele);
        for (int i = 0; i < len; i++) {
            eles.append(Array.get(ele, i).toString());
        }
        EngineLog.info(TAG, pre + eles.toString());
    }

    /**
     * 合并数组，新元素在前
     *
     * @param oldDex 原dex
     * @param newDex 新dex
     * @return 数列
     */
    public static Object appendElements(Object oldDex, Object newDex) {
        // On failure this returns Optional.empty() rather than an array, so callers must check the
        // result's type before using it.
        if (oldDex == null || newDex == null) {
            EngineLog.error(TAG, "old or new dex is null");
            return Optional.empty();
        }
        Class<?> ccl = oldDex.getClass().getComponentType();
        int oldLen = Array.getLength(oldDex);
        int newLen = Array.getLength(newDex);
        if (ccl == null) {
            return Optional.empty();
        }
        // The merged array takes its component type from oldDex and puts the new elements first:
        // old [a, b] and new [c] give [c, a, b]. A new element not assignable to that type makes
        // Array.set throw.
        Object newDexArray = Array.newInstance(ccl, oldLen + newLen);
        for (int i = 0; i < oldLen + newLen; i++) {
            if (i < newLen) {
                Array.set(newDexArray, i, Array.get(newDex, i));
            } else {
                Array.set(newDexArray, i, Array.get(oldDex, i - newLen));
            }
        }
        return newDexArray;
    }

    /**
     * 获取dex elements
     *
     * @param classLoader 加载器
     * @return 根据DexFile获取的元素
     * @throws NoSuchFieldException field
     * @throws IllegalAccessException illegal access
     */
    public static Object getDexElements(ClassLoader classLoader)
            throws NoSuchFieldException, IllegalAccessException {
        // As in appendElements, a null loader or pathList yields Optional.empty(). Otherwise the
        // raw dexElements value is returned as a plain Object.
        if (classLoader == null) {
            return Optional.empty();
        }
        // The field is declared on BaseDexClassLoader, so get throws IllegalArgumentException for
        // any loader that is not one.
        Field dexPathList = BaseDexClassLoader.class.getDeclaredField("pathList");
        dexPathList.setAccessible(true);
        Object pathList = dexPathList.get(classLoader);
        if (pathList == null) {
            return Optional.empty();
        }
        Field dexElements = pathList.getClass().getDeclaredField("dexElements");
        dexElements.setAccessible(true);
        return dexElements.get(pathList);
    }

    /**
     * 插入指定的dex到加载器
     *
     * @param classLoader 类加载器
     * @param newElements newElements
     * @throws NoSuchFieldException field
     * @throws IllegalAccessException illegal access
     */
    public static void updateDexElementsToClassloader(
            ClassLoader classLoader, Object newElements, String elementName)
            throws NoSuchFieldException, IllegalAccessException {
        Field dexPathList = BaseDexClassLoader.class.getDeclaredField("pathList");
        dexPathList.setAccessible(true);
        Object pathList = dexPathList.get(classLoader);
        if (pathList == null) {
            return;
        }
        logPathList(pathList);
        Field dexElements = pathList.getClass().getDeclaredField(elementName);
        dexElements.setAccessible(true);
        // The field is overwritten, not added to. newElements must already hold every entry to
        // keep, which updateNativeLibDir arranges with appendElements. The path list is logged
        // before and after.
        dexElements.set(pathList, newElements);
        logPathList(dexPathList.get(classLoader));
    }

    /**
     * 更新native路径
     *
     * @param classLoader 类加载器
     * @param libPath so库路径
     * @throws NoSuchMethodException method
     * @throws NoSuchFieldException filed
     * @throws IllegalAccessException illegal access
     * @throws IllegalArgumentException illegal argument
     * @throws InvocationTargetException invocation exception
     */
    public static void updateNativeLibDir(ClassLoader classLoader, String libPath)
            throws NoSuchMethodException, NoSuchFieldException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Field dexPathList = BaseDexClassLoader.class.getDeclaredField("pathList");
        dexPathList.setAccessible(true);
        Object pathList = dexPathList.get(classLoader);
        if (pathList == null) {
            return;
        }

        // 添加需要加载的native库路径
        List<File> nativeLibDirs = new ArrayList<File>();
        nativeLibDirs.add(new File(libPath));

        // 获取系统native库路径
        Field systemNativeLibraryDireciotries =
                pathList.getClass().getDeclaredField("systemNativeLibraryDirectories");
        systemNativeLibraryDireciotries.setAccessible(true);
        Object systemNativeLibraryDireictoriesObj = systemNativeLibraryDireciotries.get(pathList);
        // nativeLibDirs stays [libPath] while this copy gains the system directories, because the
        // two lists later feed different fields.
        List<File> nativeLibDirs1 = new ArrayList<File>(nativeLibDirs);
        Objects.requireNonNull(systemNativeLibraryDireictoriesObj);
        nativeLibDirs1.addAll((List<File>) systemNativeLibraryDireictoriesObj);

        // 给pathList的nativeLibDirs数组添加native库搜索路径
        Method makePathElementsMethod =
                pathList.getClass().getDeclaredMethod("makePathElements", List.class);
        makePathElementsMethod.setAccessible(true);
        // Only a PathClassLoader is changed. For other loaders the method ends after the lookups
        // above, which can still throw.
        if (classLoader instanceof PathClassLoader) {
            Object newElements = makePathElementsMethod.invoke(classLoader, nativeLibDirs1);
            logElements("new element: ", newElements);

            // 将Native路径设置为合并后的数组
            Field nativeLibraryEles =
                    pathList.getClass().getDeclaredField("nativeLibraryPathElements");
            nativeLibraryEles.setAccessible(true);
            Object nativeEles = nativeLibraryEles.get(pathList);
            logElements("current elements in classloader: ", nativeEles);
            Objects.requireNonNull(nativeEles);
            // New elements go first. For example, libPath "/x/lib" with system dirs [S] and
            // current elements [A] gives the elements for [/x/lib, S] followed by A.
            Object afterMergingArr = appendElements(nativeEles, newElements);
            logElements("combined: ", afterMergingArr);
            updateDexElementsToClassloader(classLoader, afterMergingArr, "nativeLibraryPathElements");

            Field nativeLibraryDirs = pathList.getClass().getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirs.setAccessible(true);
            Object nativeLibraryDirsObj = nativeLibraryDirs.get(pathList);
            Objects.requireNonNull(nativeLibraryDirsObj);
            // nativeLibraryDirectories becomes libPath followed by its previous entries. Each
            // further call prepends again, and earlier entries are never removed.
            nativeLibDirs.addAll((List<File>) nativeLibraryDirsObj);
            nativeLibraryDirs.set(pathList, nativeLibDirs);

            logPathList(pathList);
        }
    }

    public static void logPathList(Object pathList) {
        try {
            Class<?> dexPathClass = Class.forName("dalvik.system.DexPathList");
            Method toStringMethod = dexPathClass.getDeclaredMethod("toString");
            // Concatenating with "" turns a null toString result into "null". Any reflection
            // failure is logged as an error, not thrown.
            String pathListStr = toStringMethod.invoke(pathList) + "";
            EngineLog.info(TAG, pathListStr);
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | SecurityException
                | IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException e) {
            EngineLog.error(TAG, "print path list error");
        }
    }
}
