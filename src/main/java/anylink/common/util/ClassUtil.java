package anylink.common.util;

import anylink.common.base.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public class ClassUtil {

  static Class collectionClass;

  public ClassUtil() {
  }

  public static boolean isArrayOrEquivalent(Class cls) {
    if (cls.isArray())
      return true;

    // 因为Collection只是一个接口，所以用下面的方法来判断是否是array或等效。
    // 例如：ArrayList, Vector等实现了Collection接口。
    if ((collectionClass == null ? (collectionClass = classForName("java.util.Collection")) : collectionClass).isAssignableFrom(cls)) return true;
    return false;
  }

  /** 只提供类名，没有别的。 */
  public static String getClassName(String classFQCN) {
    String pkgName = getPackageName(classFQCN);
    return classFQCN.substring(classFQCN.indexOf(pkgName) + pkgName.length() + 1);
  }

  public static String getPackageName(String classFQCN) {
    return classFQCN.substring(0, classFQCN.lastIndexOf("."));
  }

  /** 对于一个数组，返回数组中元素的类型。 */
  public static Class getComponentType(Class c) {
    if (c.isArray()) {
      Class c1 = c.getComponentType();
      while (c1.isArray())
        c1 = c1.getComponentType();
      return c1;
    } else
      return c;
  }

  /**
   * True for a primitive or one of the JDK's value classes (java.lang, java.math, java.sql, java.time,
   * java.util and below), which a VO read from an object stream may hold besides its own classes.
   */
  public static boolean isJdkValueClass(Class c) {
    String pkg = c.getPackageName();
    return c.isPrimitive() || pkg.equals("java.lang") || pkg.equals("java.math") || pkg.equals("java.sql")
        || pkg.equals("java.time") || pkg.equals("java.util") || pkg.startsWith("java.util.");
  }

  /**
   * True for a class (for an array, its elements' class) that a VO stream may hold: a JDK value class, or
   * one that the class folder's loader, or a parent of it below the engine's own loader, defined.
   */
  public static boolean isVoStreamClass(Class c, ClassLoader voLoader) {
    Class element = getComponentType(c);
    if (isJdkValueClass(element)) return true;
    for (ClassLoader l = voLoader; l != null && l != ClassUtil.class.getClassLoader(); l = l.getParent())
      if (element.getClassLoader() == l) return true;
    return false;
  }

  public static void printClassLoader(URLClassLoader cl) {
    URL [] urls = cl.getURLs();
    for (int i=0; i<urls.length; i++){
      Logger.debug("URL = " + urls[i]);
    }
  }
  
  /*
   * 用给定的classloader装入类,返回类的public方法.
   */
 public static Method getMethod(String className, boolean initializeClass,
     ClassLoader classloader, String methodName,
     Class[] paramTypes) throws Exception {
   try {
     Class cl = Class.forName(className, initializeClass, classloader);
     return cl.getMethod(methodName, paramTypes);
   } catch (Exception e) {
     throw e;
   }
 }

 public static Object newInstanceConstructor(String className,
     Class[] paramTypes, Object[] initargs) throws Exception {
   try {
     Class cl = Class.forName(className);
     Constructor constructor = cl.getConstructor(paramTypes);
     return constructor.newInstance(initargs);
   } catch (Exception e) {
     throw e;
   }
 }
 
 /**
  * Convert a String class name to a class, rethrowing ClassNotFoundException as NoClassDefFoundError
  * @param className the name of the class in String form
  * @exception NoClassDefFoundError
  */
 static Class classForName(String className) {
     try {
         return Class.forName(className);
     } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
     }
 }
}
