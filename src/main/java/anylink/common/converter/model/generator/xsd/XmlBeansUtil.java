/*
 * Static helpers that map generated XMLBeans classes to schema information. Each lookup unions a
 * type loader for the given class loader with the built-in type system, so generated and built-in
 * XSD types resolve alike. Some helpers answer questions about element names and enums. Others
 * test names and classes for element, complex-type and enum forms, or detect the XMLBeans
 * generation on the classpath.
 */
package anylink.common.converter.model.generator.xsd;

import anylink.common.base.Logger;
import anylink.common.util.ClassUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLClassLoader;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;

public class XmlBeansUtil {

    /**
     * Scans the compiled classes of pkgName under path in two passes. The first pass returns the
     * type of an element property named qname declared by some generated type. Only if that fails
     * does the second pass return a generated type whose own schema name is qname. The result is
     * null when neither pass matches.
     */
    public static String findClassForElementOrType(String path,String pkgName,QName qname,ClassLoader cloader){

        String pkgPath = path +File.separator+ pkgName.replace('.',File.separatorChar);
        File dir = new File(pkgPath);

        // The directory must exist, because File.list returns null for a non-directory and both
        // loops read files.length.
        String[] files = dir.list();

        if(cloader==null){
            cloader = Thread.currentThread().getContextClassLoader();
        }

        SchemaTypeLoader stloader = XmlBeans.typeLoaderForClassLoader(cloader);
        stloader = XmlBeans.typeLoaderUnion(new SchemaTypeLoader[]{stloader,XmlBeans.getBuiltinTypeSystem()});

        // The class loader is printed only when it is a URLClassLoader.
        if(cloader instanceof URLClassLoader) ClassUtil.printClassLoader((URLClassLoader)cloader);

        String className = null;
        for(int i = 0; i< files.length; i++){
            // Factory and Enum nested classes, and names starting with "Document", are not schema
            // types to inspect.
            if(files[i].indexOf("$Factory")>0) continue;
            if(files[i].indexOf("$Enum")>0) continue;
            if(files[i].indexOf("Document")==0) continue;
            // classes whose name continues with a digit after '$' are anonymous inner classes and are skipped
            try{
                // A file passes only when parsing throws NumberFormatException. The character
                // after the first '$' is tested, and with no '$' it is the first character, so a
                // plain name like "Order.class" passes.
                int dollorIdx = files[i].indexOf("$");
                Integer.parseInt(String.valueOf(files[i].charAt(dollorIdx+1)));
            }catch(NumberFormatException e){

                // For example, "OrderDocument$Order.class" in package p becomes
                // "p.OrderDocument.Order.class" here and "p.OrderDocument.Order" after the
                // extension is cut.
                className = pkgName+"."+files[i].replace('$','.');

                int extIdx = className.indexOf(".class");
                if(extIdx>=0){
                    className = className.substring(0,extIdx);
                    SchemaType schemaType = stloader.typeForClassname(className);

                    if(schemaType==null){
                        Logger.debug("file found className/schemaType = "+className+"/"+schemaType);
                    }


                    if(schemaType!=null){
                        SchemaProperty prop = schemaType.getElementProperty(qname);
                        // The property's name is compared again, so only an exact qname match
                        // returns.
                        if(prop!=null && qname.equals(prop.getName())){
                            SchemaType type = prop.getType();
                            Logger.debug("---> Found for qname = "+qname+", type.javaname = "+type.getFullJavaName());
                            return type.getFullJavaName();
                        }
                    }

                }

            }
        }

        Logger.debug("stloader cloader (1) : "+cloader+"/"+stloader.getClass().getName());
        if(cloader instanceof URLClassLoader) ClassUtil.printClassLoader((URLClassLoader)cloader);
        for(int i = 0; i< files.length; i++){
            if(files[i].indexOf("$Factory")>0) continue;
            if(files[i].indexOf("$Enum")>0) continue;

            //filter out inner classes
            if(files[i].matches(".+\\$\\d.class")) continue;

            className = pkgName+"."+files[i].replace('$','.');
            int extIdx = className.indexOf(".class");
            if(extIdx<0) continue;
            className = className.substring(0,extIdx);

            SchemaType schemaType = stloader.typeForClassname(className);

            Logger.debug("stloader.typeForClassname : className - "+className+", schemaType - "+schemaType);

            // The second pass matches the generated type's own qualified name rather than one of
            // its properties.
            if(schemaType!=null && qname.equals(schemaType.getName())){
                return schemaType.getFullJavaName();
            }
        }

        return null;
    }

    /**
     * Returns null when clsName has no schema type or that type declares no element property
     * elemQName. Otherwise it returns the Java name of the property's type.
     */
    public static String getClassFqcnForElement(String clsName,QName elemQName, ClassLoader cloader){
	    SchemaTypeLoader stloader = XmlBeans.typeLoaderForClassLoader(cloader);
	    stloader = XmlBeans.typeLoaderUnion(new SchemaTypeLoader[]{stloader,XmlBeans.getBuiltinTypeSystem()});

	    SchemaType schemaType = stloader.typeForClassname(clsName);
        System.out.println("getClassFqcnForElement: clsName - "+clsName+", schemaType - "+schemaType);

	    if(schemaType==null){
	        return null;
	    }
	    SchemaProperty schemaProp = schemaType.getElementProperty(elemQName);
	    if(schemaProp!=null){
	        return schemaProp.getType().getFullJavaName();
	    }

	    return null;
	}

    /**
     * With package "p", "p.OrderDocument1$Order" gives type "OrderDocument1" and suffix "Order",
     * so the result is true. Any failure, such as a name with no '$' or a class without a package,
     * gives false.
     */
    public static boolean elementEndsWithDocument(String classFqcn,Class srcCls){
        try{
            String localName = classFqcn.substring(srcCls.getPackage().getName().length()+1);
            String typeName = localName.substring(0,localName.indexOf("$"));
            String suffixName = localName.substring(localName.indexOf("$")+1);
            return typeName.equals(suffixName+"Document1");
        }catch(Exception e){
            return false;
        }
    }

	/**
	 * "{urn:a}order" yields namespace "urn:a" and local part "order". "order" yields a QName with
	 * no namespace. Unbalanced or reversed braces throw IllegalArgumentException.
	 */
	public static QName getQNameFromExpandedName(String ename){
        int nsStart = ename.indexOf("{");
        int nsEnd = ename.indexOf("}");

        if(nsStart<0 && nsEnd<0){
            return new QName(ename);
        }else if(nsStart >= 0 && nsEnd > nsStart){
            String namespaceURI = ename.substring(nsStart+1,nsEnd);
            String localpart = ename.substring(nsEnd+1);

            return new QName(namespaceURI, localpart);
        }else{
            throw new IllegalArgumentException("The name '"+ename+"' is not valid expanded name. The expanded name shoude be format {namespaceURI}localpart");
        }
    }

    /**
     * Any failure is reported as an element. This includes an unknown class, whose null schema
     * type makes the call throw.
     */
    public static boolean isElement(ClassLoader cloader, String clsFqcn){
        try{
            SchemaTypeLoader stloader = XmlBeans.typeLoaderForClassLoader(cloader);
            stloader = XmlBeans.typeLoaderUnion(new SchemaTypeLoader[]{stloader,XmlBeans.getBuiltinTypeSystem()});

            SchemaType schemaType = stloader.typeForClassname(clsFqcn);
            boolean isElement = schemaType.isDocumentType();
            return isElement;
        }catch(Exception e){
            e.printStackTrace();
            return true;
        }
    }
    
    /**
     * Unknown classes and lookup failures count as not complex; otherwise a type is complex when
     * it is not simple.
     */
    public static boolean isComplexType(ClassLoader cloader, String clsFqcn){
        try{
            SchemaTypeLoader stloader = XmlBeans.typeLoaderForClassLoader(cloader);
            stloader = XmlBeans.typeLoaderUnion(new SchemaTypeLoader[]{stloader,XmlBeans.getBuiltinTypeSystem()});

            SchemaType schemaType = stloader.typeForClassname(clsFqcn);
            return (schemaType == null) ? false : !schemaType.isSimpleType();
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * True only when declClass is non-null and srcClass does not resolve to a complex type, so a
     * simple or unknown type qualifies.
     */
    public static boolean isDeclaringClass(Class declClass, ClassLoader cloader, Class srcClass){
    	return (declClass == null || isComplexType(cloader, srcClass.getName())) ? false : true;
    }
       
    /**
     * Classes in XMLBeans' own packages never count. Others need both an enum Java class in their
     * schema type and an element answer from isElement. An unresolved schema type throws inside
     * the try and gives false.
     */
    public static boolean isEnumElement(Class xmlClass, ClassLoader cloader) {
        if(xmlClass == null || (xmlClass.getPackage() != null && xmlClass.getPackage().getName().startsWith("org.apache.xmlbeans"))) {
            return false;
        } else {
        	SchemaTypeLoader stloader = XmlBeans.typeLoaderForClassLoader(cloader);
            stloader = XmlBeans.typeLoaderUnion(new SchemaTypeLoader[]{stloader,XmlBeans.getBuiltinTypeSystem()});
            SchemaType schemaType = stloader.typeForClassname(xmlClass.getName());
            try{
            	Class enumClazz = schemaType.getEnumJavaClass();
            	return (enumClazz != null) && XmlBeansUtil.isElement(cloader,xmlClass.getName());
    		}catch(Exception e){
    			return false;
    		}
        }
    }
    
    /**
     * True when the class has a public no-argument enumValue method; any exception, including a
     * null class, gives false.
     */
    public static boolean isEnumByReflection(Class xmlClass) {
		try {
		    Method enumValueMethod = xmlClass.getMethod("enumValue");
		    return enumValueMethod != null;
		}catch (Exception e) {
			return false;
		}	
    }
    
    public static String getEnumClass(String className) {
    	return getEnumClass(true,className);
    }
    
    /**
     * For example, ("p.Color") becomes "p.Color.Enum" when isEnum is set; otherwise the name is
     * returned unchanged.
     */
    public static String getEnumClass(boolean isEnum, String className) {
		return isEnum ? className + ".Enum" : className;
	}
    
    /**
     * Lazily set by isXMLBeans2 so that this class is looked up by name only once; its class
     * loader is the one probed.
     */
    static Class xmlBeansUtilClass;

    // the xsdschema SchemaDocument class is only present in XMLBeans 2
    public static boolean isXMLBeans2() {
		// The probe goes through the loader that defined this utility class, not the context
		// loader.
		try {
	        ((xmlBeansUtilClass == null) ? 
			 (xmlBeansUtilClass = classLiteral("anylink.common.converter.model.generator.xsd.XmlBeansUtil")) : 
			 	xmlBeansUtilClass).getClassLoader().loadClass("org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		} 
	}
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no
	 * handler.
	 */
	static Class classLiteral(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	
}
