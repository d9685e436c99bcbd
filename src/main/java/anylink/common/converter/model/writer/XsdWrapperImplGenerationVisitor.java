/*
 * Generates Java source for wrapper classes around XmlBeans objects compiled from XML Schemas, by
 * overriding the emit hooks of WrapperImplGenerationVisitor. Each hook gets a CodePrinter and a
 * class or attribute model and writes one fragment: the wrappedObject field, constructors, getters
 * and setters that delegate to wrappedObject, marshal and unmarshal code built on XmlBeans Factory
 * and save calls, and header accessors. Enum-like schema types, detected through XmlBeansUtil and
 * the class loader cloader, take separate paths that build values with forString or enumValue
 * instead of Factory.newInstance. Reflection on a source class and its declaring class decides
 * whether it is treated as a document, a nested type or a top-level element.
 */
package anylink.common.converter.model.writer;

import anylink.common.base.Logger;
import anylink.common.converter.model.MAttribute;
import anylink.common.converter.model.MClass;
import anylink.common.converter.model.MObjectAttribute;
import anylink.common.converter.model.MPrimitiveAttribute;
import anylink.common.converter.model.generator.xsd.XmlBeansUtil;
import anylink.common.util.ClassUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlBeans;

/**
 * <p>Generates Object to XmlBeans wrapper, using XmlBeans
 * Factory (like OrderMessageDocument.Factory.newInstance()). Specialization for Xml Schemas.</p>
 */
public class XsdWrapperImplGenerationVisitor extends WrapperImplGenerationVisitor
{	
	/**
	 * Class objects used for identity checks, filled lazily on first use by the "field == null ?
	 * field = classForName(...) : field" pattern and then shared by every instance of this
	 * visitor.
	 */
	static Class xmlDoubleClass;
	static Class xmlFloatClass;
	static Class xmlIntClass;
	static Class xmlLongClass;
	static Class xmlShortClass;
	static Class collectionClass;
	static Class inputStreamClass;
	static Class byteArrayInputStreamClass;
	
	/**
	 * Creates a visitor without handing a class loader to the superclass; the ClassLoader
	 * constructor below passes the loader that isEnumElement and the schema type loaders use.
	 */
	public XsdWrapperImplGenerationVisitor() {}
	
	/**
	 * Emits the wrappedObject field with its untyped accessors; the field type comes from
	 * XmlBeansUtil.getEnumClass given the enum flag and the source class name, and the emitted
	 * setter casts to that same type, so passing another object type makes the generated code
	 * throw ClassCastException.
	 */
	protected void printWrappedMember(CodePrinter printer, MClass classModel) throws IOException
	{		
		boolean isEnum = isEnumElement(classModel.getSrcClass());
		String enumClassFqcn = XmlBeansUtil.getEnumClass(isEnum, classModel.getSrcClassFqcn());
		printer.emitLn("");		
		// Written into the generated source as a comment, recording the enum decision for whoever
		// reads the output.
		printer.emitIndentLn("// isEnum - " + isEnum + ", srcClass - " + classModel.getSrcClass() + ", classModel - " + classModel);
		printer.emitIndentLn("private "+ enumClassFqcn +" wrappedObject;");
		printer.emitLn("");
		printer.emitIndentLn("public Object getWrappedObject() {");
		printer.indent();
		printer.emitIndentLn("return wrappedObject;");
		printer.outdent();
		printer.emitIndentLn("}");		
		printer.emitLn("");
		printer.emitIndentLn("public void setWrappedObject(Object obj) {");
		printer.indent();
		printer.emitIndentLn("wrappedObject = ("+ enumClassFqcn +") obj;");		
		printer.outdent();
		printer.emitIndentLn("}");
	}
	
	/**
	 * Delegates to XmlBeansUtil with this visitor's cloader, so enum detection depends on which
	 * loader was passed to the constructor.
	 */
	protected boolean isEnumElement(Class xmlClass) {
		return XmlBeansUtil.isEnumElement(xmlClass, cloader);
	}
	
	/**
	 * Compares by class identity against five XmlBeans numeric types, so a subtype of XmlInt, for
	 * example, is not treated as numeric; each Class is looked up once and cached in its static
	 * field.
	 */
	private boolean isPrimitiveNumericType(Class clazz) {
		return (clazz == (xmlDoubleClass == null ? xmlDoubleClass=classForName("org.apache.xmlbeans.XmlDouble") : xmlDoubleClass)) ||
				(clazz == (xmlFloatClass == null ? xmlFloatClass=classForName("org.apache.xmlbeans.XmlFloat") : xmlFloatClass)) ||
				(clazz == (xmlIntClass == null ? xmlIntClass=classForName("org.apache.xmlbeans.XmlInt") : xmlIntClass))||
				(clazz == (xmlLongClass == null ? xmlLongClass=classForName("org.apache.xmlbeans.XmlLong") : xmlLongClass)) || 
				(clazz == (xmlShortClass == null ? xmlShortClass=classForName("org.apache.xmlbeans.XmlShort") : xmlShortClass));
	}
	
	/**
	 * Emits only the getter signature: the return type is the wrapper class name for object
	 * attributes or the primitive class name otherwise, and an enum original type replaces it with
	 * the enum class derived from that type's name in dotted form.
	 */
	protected void printReadMethod(CodePrinter printer, MAttribute attrModel) throws IOException	{
		MethodSignature sig = new MethodSignature(attrModel.getReadMethod());
		String clsName = null;
		
		if ( attrModel instanceof MObjectAttribute )
			clsName = ((MObjectAttribute)attrModel).getClassModel().getWrapperClassFqcn();
		else if ( attrModel instanceof MAttribute )
			clsName = ((MPrimitiveAttribute)attrModel).getPrimitiveClassName();
				
		// For example a wrapper name "a.b.ItemWrapper" on a many-valued attribute becomes the
		// return type "a.b.ItemWrapper[]".
		if ( attrModel.isMany() )
			clsName = clsName +"[]";
		
		boolean isEnum = XmlBeansUtil.isEnumByReflection(attrModel.getOriginalType());
		
		printer.emitIndentLn("// clsName - " + clsName + ", originalType - " + attrModel.getOriginalType() + ", ownerSrcClass - " + attrModel.getOwnerClassModel().getSrcClass());
		printer.emitIndentLn("// isEnumByReflection - "+ isEnum);

		// The generated getter always declares java.lang.Exception, so callers of the wrapper must
		// handle it.
		printer.printMethodSignature("public", 
									 isEnum ? XmlBeansUtil.getEnumClass(convertToClassName(attrModel.getOriginalType().getName())) : clsName, 
									 sig.methodName, sig.paramTypes, sig.paramNames, 
									 new String[]{"java.lang.Exception"});
	}


	/**
	 * Emits the setter signature keeping the original return type and parameter names but
	 * replacing the parameter type list with a single type, chosen like the getter's return type
	 * (array form when many-valued, enum class when the original type is an enum).
	 */
	protected void printWriteMethod(CodePrinter printer, MAttribute attrModel) throws IOException	{
		MethodSignature sig = new MethodSignature(attrModel.getWriteMethod());
		String clsName = null;
		
		if ( attrModel instanceof MObjectAttribute )
			clsName = ((MObjectAttribute)attrModel).getClassModel().getWrapperClassFqcn();
		else
			clsName = ((MPrimitiveAttribute)attrModel).getPrimitiveClassName();
		
		if ( attrModel.isMany() )
			clsName = clsName +"[]";
		
		
		boolean isEnum = XmlBeansUtil.isEnumByReflection(attrModel.getOriginalType());
		printer.printMethodSignature("public", 
									 sig.retType, 
									 sig.methodName, 
									 new String[]{isEnum ? XmlBeansUtil.getEnumClass(convertToClassName(attrModel.getOriginalType().getName())) : clsName},
									 sig.paramNames, 
									 new String[]{"java.lang.Exception"});
		
	}

	/**
	 * Emits the getter body: enum object values are returned as is, other objects get a fresh
	 * wrapper around the child, enum owners return their text, XmlBeans numeric types get an
	 * out-of-range guard, and everything else delegates straight to wrappedObject.
	 */
	protected void printGetterMethodContent(CodePrinter printer, MAttribute attrModel) throws IOException {		
		printer.openBraket();		
		if ( attrModel instanceof MObjectAttribute ) {
			MObjectAttribute objAttrModel = (MObjectAttribute)attrModel;
	 		if ( XmlBeansUtil.isEnumByReflection(objAttrModel.getClassModel().getSrcClass()) ) {
	 			printer.emitIndentLn("return wrappedObject."+attrModel.getReadMethod().getName()+"();");
	 		} else {
	 			String wrapperClassFQCN = objAttrModel.getClassModel().getWrapperClassFqcn();
				
				// Each call of the generated getter builds a new wrapper instance, so two calls
				// never return the same wrapper object even when the underlying child is the same.
				printer.emitIndentLn(wrapperClassFQCN +" obj = new "+ wrapperClassFQCN +"();");
				printer.emitIndentLn("obj.setWrappedObject(wrappedObject."+attrModel.getReadMethod().getName()+"());");
				printer.emitIndentLn("return obj;");
	 		}			
		} else { // MAttribute or MPrimitiveAttribute
			// When the owning class is itself an enum element, the primitive attribute is its
			// text, so the generated code returns wrappedObject.toString() and falls back to an
			// empty String on any exception.
			boolean isEnum = isEnumElement(attrModel.getOwnerClassModel().getSrcClass());
 			if ( isEnum ) {
 				printer.emitIndentLn("try {");
 				printer.indent();
 				printer.emitIndentLn("return wrappedObject.toString();");
 				printer.outdent();
 				printer.emitIndentLn("} catch (Exception e) {");
 				printer.indent();
 				printer.emitIndentLn("return new String();");
 				printer.outdent();
 				printer.emitIndentLn("}");
 			} else {	 			
				boolean isPrimitiveNumericType = isPrimitiveNumericType(attrModel.getOriginalType());
				printer.emitIndentLn("// "+ attrModel.getOriginalType() +", isPrimitiveNumericType? "+ isPrimitiveNumericType);
				if ( isPrimitiveNumericType ) {
					printer.emitIndentLn("try {");
					printer.indent();
					printer.emitIndentLn("return wrappedObject."+attrModel.getReadMethod().getName()+"();");
					printer.outdent();
					printer.emitIndentLn("} catch (org.apache.xmlbeans.impl.values.XmlValueOutOfRangeException e) {");					
					printer.indent();
					// The generated code reads this flag at run time: when set, an out-of-range
					// numeric value reads as 0; otherwise the XmlValueOutOfRangeException
					// propagates to the caller.
					printer.emitIndentLn("if (anylink.common.object.Property.getCONVERSION_XML_NILLABLE()) return 0;");		
					printer.emitIndentLn("else throw e;");
					printer.outdent();
					printer.emitIndentLn("}");
				}
				else {
					printer.emitIndentLn("return wrappedObject."+attrModel.getReadMethod().getName()+"();");
				}
 			}
 		}
		printer.closeBraket();
	}

	/**
	 * Emits the body of a setter taking an array: for a Collection-typed XmlBeans setter it
	 * refills the existing collection, for an array-typed setter it builds a typed array of
	 * unwrapped values, and for primitive attributes it passes param0 through unchanged.
	 */
	protected void printArraySetterMethodContent( CodePrinter printer, MAttribute attrModel ) throws IOException {
		Method setter = attrModel.getWriteMethod();
 		Method getter = attrModel.getReadMethod();
 		
 		printer.openBraket(); 
 	
 		if ( attrModel instanceof MObjectAttribute ) {
			MObjectAttribute objAttrModel = (MObjectAttribute)attrModel;
 			// like order.setItems(X[])
			Class cls = setter.getParameterTypes()[0];
			// isAssignableFrom lets any Collection subtype such as List take this path, since the
			// setter parameter is checked against Collection itself.
			if ( (collectionClass == null ? collectionClass=classForName("java.util.Collection") : collectionClass).isAssignableFrom(cls) ) {
				// collection인 경우...
				printer.emitIndentLn(getter.getReturnType().getName()+" col = wrappedObject."+getter.getName()+"();");
				// The collection from the getter is reused when present and cleared first, so
				// after the call it holds exactly the unwrapped elements of param0 in order.
				printer.emitIndentLn("if (col == null) col = new java.util.ArrayList();");
				printer.emitIndentLn("col.clear();");
				printer.emitIndentLn("for (int i = 0; i < param0.length; i++) {");
				printer.indent();
				printer.emitIndentLn("col.add(param0[i].getWrappedObject());");
				printer.outdent();
				printer.emitIndentLn("}");				
				printer.emitIndentLn("wrappedObject."+setter.getName()+"(col);");
				
			} else if ( cls.isArray() ) {
				String srcClassFQCN = objAttrModel.getClassModel().getSrcClassFqcn();
				printer.emitIndentLn("// srcClassFQCN - "+srcClassFQCN+", getter returnType - "+getter.getReturnType().getComponentType().getName());
				// Nested class names use "$" in reflection but "." in source; for example
				// "a.b.OrderDocument$Order$Item" becomes "a.b.OrderDocument.Order.Item".
				String type = getter.getReturnType().getComponentType().getName().replace('$', '.');
				printer.emitIndentLn("int size = param0.length;");
				printer.emitIndentLn(type +"[] arr = new "+type+"[size];");
				printer.emitIndentLn("for (int i = 0; i < size; i++) {");
				printer.indent();
				// getWrappedObject returns Object, so each element needs a cast to the XmlBeans
				// component type before it can be stored in the typed array.
				printer.emitIndentLn("arr[i] = ("+ type +")param0[i].getWrappedObject();");						
				printer.outdent();				
				printer.emitIndentLn("}");
				printer.emitIndentLn("wrappedObject."+setter.getName()+"(arr);");
			}
		}
 		else { // MPrimitiveAttribute
 			printer.emitIndentLn("wrappedObject."+setter.getName()+"(param0);");
 		}

 		printer.closeBraket();
	}

	/**
	 * organization.setName(param0);
	 */
	protected void printSetterMethodContent(CodePrinter printer, MAttribute attrModel) throws IOException {
		// Emits a guarded setter body: schema facets of the attribute's XmlBeans type decide
		// whether the assignment is wrapped in length or lower-bound checks, and the guards are
		// opened before the assignment and closed after it.
		printer.openBraket();
		
		Class xmlClass = attrModel.getOriginalType();
		printer.emitIndentLn("// xmlClass - " + xmlClass);			
		XmlAnySimpleType minLength = null;
		XmlAnySimpleType minExclusive = null;
		// Stays 0 unless a schema type is found, so the whitespace branch below only runs for
		// types whose schema declares a whitespace rule.
		int whiteSpace = 0;		
				
		boolean isEnum = isEnumElement(xmlClass);
		// Classes in the org.apache.xmlbeans packages are skipped; other types are looked up
		// through a union of the loader's compiled schemas and the built-in type system so
		// typeForClassname can resolve either.
		if (xmlClass != null && !xmlClass.getPackage().getName().startsWith("org.apache.xmlbeans")) {
			SchemaTypeLoader stloader = XmlBeans.typeLoaderForClassLoader(cloader);
			stloader = XmlBeans.typeLoaderUnion(new SchemaTypeLoader[] {stloader, XmlBeans.getBuiltinTypeSystem()});
			// Schema 요소 정의를 가져옴. 
			SchemaType schemaType = stloader.typeForClassname(xmlClass.getName());
			// facet 1 = minLength, facet 3 = minExclusive
			minLength = schemaType.getFacet(1);
			whiteSpace = schemaType.getWhiteSpaceRule();
			minExclusive = schemaType.getFacet(3); 
		}		
		// With a minLength facet the generated code normalises the string first: under the
		// collapse whitespace rule it replaces one character code with another and trims, then
		// strips CDATA, and only assigns when the trimmed length reaches the facet. Example:
		// minLength 3 and param0 " ab " trims to "ab" of length 2, so the assignment is skipped
		// and the old value stays.
		if (minLength != null) {
			if (whiteSpace == SchemaType.WS_COLLAPSE) {
				printer.emitIndent("if (param0 != null)"); printer.openBraket();
				printer.emitIndentLn("param0 = anylink.common.util.StringUtil.replaceAll(param0, (char)0x3000, (char)0x20).trim();");
				printer.closeBraket();
			}
			printer.emitIndent("if (param0 != null)"); printer.openBraket();
			printer.emitIndentLn("param0 = anylink.common.util.XmlUtil.stripCDATA(param0);");
			printer.closeBraket();
			
			printer.emitIndent("if (param0 != null && param0.trim().length() >= "+ minLength.getStringValue() +")");
			printer.openBraket();
		}
		// With a minExclusive facet the assignment only runs when param0 is greater than the
		// facet; for minExclusive 0, a value of 0 is silently ignored. The emitted comparison only
		// compiles when param0 is a numeric primitive.
		if (minExclusive != null) {
			printer.emitIndent("if (param0 > "+ minExclusive.getStringValue() +")");
			printer.openBraket();			
		}		
		printer.emitIndentLn("// attrModel instanceof MObjectAttribute ? "+(attrModel instanceof MObjectAttribute));
		// Object attributes either pass an enum value directly or unwrap param0 and cast it to the
		// source class, or to the enum class when the attribute's XmlBeans type is an enum
		// element.
		if ( attrModel instanceof MObjectAttribute ) {
			MObjectAttribute objAttrModel = (MObjectAttribute)attrModel;
			String srcClassFQCN = objAttrModel.getClassModel().getSrcClassFqcn();
			printer.emitIndentLn("// srcClassFQCN - "+ srcClassFQCN +", isEnum - "+ isEnum);
			if ( isEnum )
				srcClassFQCN = XmlBeansUtil.getEnumClass(isEnum, srcClassFQCN);
			if ( XmlBeansUtil.isEnumByReflection(objAttrModel.getClassModel().getSrcClass()) ) {
				printer.emitIndentLn("wrappedObject."+attrModel.getWriteMethod().getName()+
									"(param0);");	
			} else {
				printer.emitIndentLn("wrappedObject."+attrModel.getWriteMethod().getName()+
									"(("+ srcClassFQCN +")param0.getWrappedObject());");				
			}
		} else { // MPrimitiveAttribute
			// A primitive attribute on an enum owner replaces wrappedObject entirely with the enum
			// value parsed by forString, instead of calling a setter on it.
			boolean isEnumInSetter = isEnumElement(attrModel.getOwnerClassModel().getSrcClass());
			String enumClassFqcn = XmlBeansUtil.getEnumClass(isEnumInSetter, attrModel.getOwnerClassModel().getSrcClassFqcn());
			if ( isEnumInSetter )
				printer.emitIndentLn("wrappedObject = "+ enumClassFqcn +".forString(param0);");
 			else 			
 				printer.emitIndentLn("wrappedObject."+attrModel.getWriteMethod().getName()+"(param0);");
 		}
				
		// Braces close in reverse order of opening (minExclusive inner, minLength outer, then the
		// method body), which keeps the generated blocks balanced.
		if ( minExclusive != null )
			printer.closeBraket();
		if ( minLength != null )
			printer.closeBraket();
		printer.closeBraket();
	}	
	
	/**
	 * Emits the no-argument constructor so wrappedObject is set from the start: an enum gets
	 * forString(""), any other type a new instance from its XmlBeans Factory.
	 */
	protected void printConstructorNoArg( CodePrinter printer, MClass classModel ) throws IOException {
		boolean isEnum = isEnumElement(classModel.getSrcClass());
		String enumClassFqcn = XmlBeansUtil.getEnumClass(isEnum, classModel.getSrcClassFqcn());
		
		printer.emitLn("");
		printer.emitIndent("public "+ ClassUtil.getClassName(classModel.getWrapperClassFqcn()) +"()");
		printer.openBraket();
		
		if ( isEnum ) {
			printer.emitIndentLn("setWrappedObject("+ enumClassFqcn +".forString(\"\"));");
		} else {
			printer.emitIndentLn("setWrappedObject("+ classModel.getSrcClassFqcn() +".Factory.newInstance());");
		}
		printer.closeBraket();		
	}
	
	/**
	 * Scans the public member classes of cls for one whose name ends in "$Factory" and checks it
	 * for parse(InputStream); getMethod throws rather than returning null when the method is
	 * missing, and that throw, like a null cls with no declaring class, ends in the catch and
	 * yields false.
	 */
	private boolean existsParseMethod(CodePrinter printer, Class cls) {
		try {
			Class[] innerClasses = cls.getClasses();
			for ( int i = 0; i < innerClasses.length; i++ ) {
				// Writes one comment line per inspected member class into the generated source, so
				// every call of this method adds output.
				printer.emitIndentLn("// innerClass - "+ innerClasses[i].getName());
				if ( innerClasses[i].getName().endsWith("$Factory") ) {
					Method method = innerClasses[i].getMethod("parse", new Class[]{(inputStreamClass == null ? inputStreamClass=classForName("java.io.InputStream") : inputStreamClass)});
					return method != null;
				}
			}
		}
		catch ( Exception e ) {}
		return false;
	}
	
	/**
	 * Emits a byte-array constructor only for enums or for types whose declaring class has a
	 * Factory with parse(InputStream); other types return before anything is printed.
	 */
	protected void printConstructorByteArray(CodePrinter printer, MClass classModel) throws IOException	{
		boolean isEnum = isEnumElement(classModel.getSrcClass());
		String enumClassFqcn = XmlBeansUtil.getEnumClass(isEnum, classModel.getSrcClassFqcn());
		// An anonymous type nested in another type: its declaring class has no Factory.parse, so,
		// like a named type, it gets no byte-array constructor.
		if ( !isEnum && !existsParseMethod(printer, classModel.getSrcClass().getDeclaringClass()) )
			return;
		
		printer.emitLn("");
		printer.emitIndent("public "+
				 		   ClassUtil.getClassName(classModel.getWrapperClassFqcn()) + 
				 		   " (byte[] param0) throws Exception");
		printer.openBraket();
		
		printer.emitIndentLn("// isEnum - " + isEnum);
		
		if ( isEnum ) {
			// new String(byte[]) decodes with the platform default charset, so the bytes must be
			// in that charset for forString to match.
			printer.emitIndentLn("setWrappedObject("+ enumClassFqcn +".forString(new String(param0)));");					
		} else {
			boolean existsParseMethod = existsParseMethod(printer, classModel.getSrcClass().getDeclaringClass());
			
			printer.emitIndentLn("// existsParseMethod - "+ existsParseMethod +" /" + classModel.getSrcClass().getDeclaringClass());
			
			Class elementClass = classModel.getSrcClass().getDeclaringClass();
			String factoryClass = convertToClassName(elementClass.getName()) +".Factory";
			printer.emitIndentLn("java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(param0);");
			
			// The accessor name is the text after the last dot of the source class name; for
			// "a.b.OrderDocument.Order" this gives "Order" and the emitted call
			// "a.b.OrderDocument.Factory.parse(bais).getOrder()".
			int idx1 = classModel.getSrcClassFqcn().lastIndexOf(".");
			String typeClassName = classModel.getSrcClassFqcn().substring(idx1+1);
			printer.emitIndentLn("setWrappedObject("+ factoryClass +".parse(bais).get"+ typeClassName +"());");		
		}
		printer.closeBraket();
		printer.emitLn("");
	}

	/**
	 * Passes the class loader to the superclass; the cloader it holds feeds enum detection and
	 * XmlBeans.typeLoaderForClassLoader below.
	 */
	public XsdWrapperImplGenerationVisitor( ClassLoader cloader ) {
		super(cloader);
	}
	
	/**
	 * Derives the name used in a document's set method: when the element name does not end in
	 * Document the suffix is cut, e.g. "OrderDocument" gives "Order"; otherwise the text after the
	 * first "$" of the source name is used, e.g. "a.b.OrderDocument$Order" gives "Order".
	 */
	protected String getElementSetName(String name, String srcClassFQCN, Class srcClass) {
		
		if ( !XmlBeansUtil.elementEndsWithDocument(srcClassFQCN, srcClass) ) {			
			return name.lastIndexOf("Document") == -1 ? name : name.substring(0, name.lastIndexOf("Document"));
		} else {			
			return srcClassFQCN.substring(srcClassFQCN.indexOf("$")+1);
		}
	}
	
	/**
	 * Same rule as getElementSetName except that the first branch keeps the name unchanged,
	 * "Document" suffix included.
	 */
	protected String getElementGetName(String name, String srcClassFQCN, Class srcClass) {		
		if ( !XmlBeansUtil.elementEndsWithDocument(srcClassFQCN, srcClass) ) {
			return name;
		} else {			
			return srcClassFQCN.substring(srcClassFQCN.indexOf("$")+1);
		}
	}

	/**
	 * Cuts a nested name back to its outer class when the name contains "$" past the first
	 * character and is not an element, e.g. "a.b.X$Y" gives "a.b.X"; other names are returned
	 * unchanged.
	 */
	private String getDocumentClassName(String clsFqcn) {
		if ( clsFqcn.indexOf("$") > 0 && !XmlBeansUtil.isElement(cloader, clsFqcn) ) {
			clsFqcn = clsFqcn.substring(0, clsFqcn.indexOf("$"));
		}
		return clsFqcn;
	}
	
	/**
	 * Emits marshal code writing wrappedObject to bytes with XmlOptions carrying the configured
	 * encoding when it is non-blank, pretty printing and an optional default namespace, then picks
	 * one of three save paths by the kind of source class.
	 */
	protected void printMarshalMethodContent(CodePrinter printer, MClass classModel) throws IOException {
		Class srcClass = classModel.getSrcClass();
		Class declClass = srcClass.getDeclaringClass();
		
		printer.openBraket();		
		printer.emitIndentLn("java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();");
		printer.emitIndentLn("org.apache.xmlbeans.XmlOptions xmlOptions = new org.apache.xmlbeans.XmlOptions();");
		printer.emitIndentLn("String strEncoding = getEncoding();");
		printer.emitIndentLn("if ((strEncoding != null) && !\"\".equals(strEncoding.trim())) {");
		printer.indent();
		printer.emitIndentLn("xmlOptions.setCharacterEncoding(strEncoding);");
		printer.outdent();
		printer.emitIndentLn("}");
		printer.emitIndentLn("xmlOptions.setSavePrettyPrint();");
		printer.emitIndentLn("if (anylink.common.object.Property.getCONVERSION_XML_USE_DEFAULT_NAMESPACE()) xmlOptions.setUseDefaultNamespace();");
		printer.emitIndentLn("// srcClass - "+ srcClass +"/"+ isEnumElement(srcClass));
		
		// Enum values are written as the bytes of their text via getBytes() with the platform
		// default charset; no XML document wraps them.
		if ( isEnumElement(srcClass) || XmlBeansUtil.isEnumByReflection(srcClass) ) {
			printer.emitIndentLn("baos.write(wrappedObject.toString().getBytes(), 0, wrappedObject.toString().getBytes().length);");
			
		} else if ( declClass != null && XmlBeansUtil.isElement(cloader, declClass.getName()) ){ // a type nested in a type saves itself
				// A type nested in an element document is saved by wrapping it in a new document
				// of the declaring class; for example "a.b.OrderDocument" with source
				// "a.b.OrderDocument$Order" emits doc.setOrder(wrappedObject) before doc.save.
				String declClassFQCN = declClass.getName();
				String srcClassFQCN = srcClass.getName();
				
				String name = ClassUtil.getClassName(declClassFQCN);
				name = getElementSetName(name, srcClassFQCN, srcClass);
				declClassFQCN = convertToClassName(declClassFQCN);
				
				printer.emitIndentLn(		declClassFQCN +" doc = "+ declClassFQCN +".Factory.newInstance();");
				printer.emitIndentLn("doc.set"+ name +"(wrappedObject);");
				printer.emitIndentLn("doc.save(baos, xmlOptions);");	

		} else { // 가장 상위 Element에 해서만 실행 되는 Code!
			printer.emitIndentLn("wrappedObject.save(baos, xmlOptions);");
		}
		
		printer.emitIndentLn("return baos.toByteArray();");
		printer.closeBraket();
	}

	/**
	 * Emits unmarshal code that parses src into wrappedObject inside a try block, with one parse
	 * variant when an encoding is configured and one without, optional schema validation
	 * afterwards, and every exception printed and rethrown as IOException carrying only its
	 * message.
	 */
	protected void printUnmarshalMethodContent( CodePrinter printer, MClass classModel ) throws IOException {
		boolean isEnum = isEnumElement(classModel.getSrcClass());
		Class srcClass = classModel.getSrcClass();
		Class declClass = srcClass.getDeclaringClass();
		String clsFqcn;
		// A nested type is parsed through its declaring class, so that class supplies the Factory
		// and the simple name used below.
		if ( declClass != null )
			clsFqcn = declClass.getName();
		else
			clsFqcn = srcClass.getName();
		
		String name = ClassUtil.getClassName(clsFqcn);		
		int idx = 0;
		// idx marks where "Document" starts in the simple name when it follows some prefix and the
		// name has no "DocumentType"; "OrderDocument" gives idx 5 and name "Order", while
		// "PurchaseDocumentType" or "Document" itself leave idx 0 and the name unchanged.
		int idxDocument = name.lastIndexOf("Document");
		if ( name.indexOf("DocumentType") < 0 && idxDocument > 0 ) {
			idx = idxDocument;
			name = name.substring(0, idx);
		}
		
		boolean isElement = XmlBeansUtil.isElement(cloader, clsFqcn);
		printer.openBraket();
		
		printer.emitIndentLn("java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(src);");
		printer.emitIndentLn("try {");
	 	printer.indent();
		printer.emitIndentLn("String strEncoding = getEncoding();");
		printer.emitIndentLn("if ((strEncoding != null) && !\"\".equals(strEncoding.trim())) {");
		printer.indent();
		printer.emitIndentLn("org.apache.xmlbeans.XmlOptions xmlOptions = new org.apache.xmlbeans.XmlOptions();");
		printer.emitIndentLn("xmlOptions.setCharacterEncoding(strEncoding);");

		printer.emitIndentLn("// clsFqcn - "+ clsFqcn +", isElement - "+ isElement +", isEnumElement - "+ isEnumElement(srcClass));
		
		// The schema type and factoryClass looked up here only appear in emitted comment lines of
		// the generated code.
		SchemaTypeLoader stloader = XmlBeans.typeLoaderForClassLoader(cloader);
		stloader = XmlBeans.typeLoaderUnion(new SchemaTypeLoader[] {stloader, XmlBeans.getBuiltinTypeSystem()});
		// Schema 요소의 정의를 가져옴. 
		SchemaType schemaType = stloader.typeForClassname(srcClass.getName());
		printer.emitIndentLn("// srcClass - "+ srcClass +", schemaType - "+ schemaType);
		
		clsFqcn = convertToClassName(clsFqcn);
		
		Class factoryClass = findInnerFactoryClasss(declClass != null ? declClass : srcClass);

		printer.emitIndentLn("// factoryClass - "+ factoryClass +", class - "+ (declClass != null ? declClass : srcClass));
		// The generated xmlOptions variable exists only inside the encoding branch, so only this
		// first call may refer to it; the else branch repeats the same choice with options false.
		writeUnmarshalCode(isElement,isEnum,classModel,idx,printer,clsFqcn,srcClass,name,true);
		
		printer.outdent();
		printer.emitIndentLn("} else {");
		printer.indent();		
		
		writeUnmarshalCode(isElement,isEnum,classModel,idx,printer,clsFqcn,srcClass,name,false);
		
		printer.outdent();
		printer.emitIndentLn("}");
		// Non-enum wrappers get a validation block when getValidationFlag() is true: all
		// validation errors are joined as "message[xml]/" entries into one XmlException, which the
		// outer catch turns into IOException.
		if ( !isEnum ) {
			printer.emitIndentLn("if (getValidationFlag()) {");
			printer.indent();			
			printer.emitIndentLn("org.apache.xmlbeans.XmlOptions options = new org.apache.xmlbeans.XmlOptions();");
			printer.emitIndentLn("java.util.ArrayList errorList = new java.util.ArrayList();");
			printer.emitIndentLn("options.setErrorListener(errorList);");
			printer.emitIndentLn("if (!wrappedObject.validate(options)) {");
			printer.indent();
			printer.emitIndentLn("String errMsg = \"\";");
			printer.emitIndentLn("for (int i = 0; i < errorList.size(); i++) {");
			printer.indent();
			printer.emitIndentLn("org.apache.xmlbeans.XmlError error = (org.apache.xmlbeans.XmlError)errorList.get(i);");
			printer.emitIndentLn("errMsg += error.getMessage() + \"[\" + error.getCursorLocation().xmlText() + \"]\" + \"/\";");
			printer.outdent();
			printer.emitIndentLn("}");
			printer.emitIndentLn("throw new org.apache.xmlbeans.XmlException(errMsg);");

			printer.outdent();
			printer.emitIndentLn("}");
			printer.outdent();
			printer.emitIndentLn("}");
		}
	 	printer.outdent();
	 	printer.emitIndentLn("} catch (Exception e) {");
		printer.indent();
	 	printer.emitIndentLn("e.printStackTrace();");
	 	printer.emitIndentLn("throw new java.io.IOException(e.getMessage());");
	 	printer.outdent();
	 	printer.emitIndentLn("}");		
		printer.closeBraket();
	}
	
	/**
	 * Emits the parse statement for one branch; the cases are tried in order and the first match
	 * wins: enum element, enum found by reflection, document element, nested non-element type, and
	 * a plain Factory.parse as the fallback.
	 */
	private void writeUnmarshalCode(boolean isElement,
									boolean isEnum,
									MClass classModel,
									int idx,
									CodePrinter printer,
									String clsFqcn,
									Class srcClass,
									String name,
									boolean options) throws IOException {
		// Appended inside the emitted parse call, so options true yields "parse(bais, xmlOptions)"
		// and false yields "parse(bais)".
		String opt = options ? ", xmlOptions" : "";
		if ( isEnumElement(srcClass) ) {			
			// findFactoryParseMethod looks on srcClass itself for parse(ByteArrayInputStream);
			// without one, the generated code builds the value from the raw bytes decoded with the
			// default charset.
			if ( findFactoryParseMethod(srcClass) != null ) {
				printer.emitIndentLn(clsFqcn +" doc = "+ clsFqcn +".Factory.parse(bais"+ opt +");");
			} else {
				printer.emitIndentLn(clsFqcn +" doc = "+ clsFqcn +".Factory.newValue(new String(src));");
			}
			 				
			/*
			 * Handle the enum string to java type XML String
			 */
			printer.emitIndentLn("wrappedObject = ("+ XmlBeansUtil.getEnumClass(isEnum, classModel.getSrcClassFqcn()) +")doc.enumValue();");
		} else if ( XmlBeansUtil.isEnumByReflection(srcClass) ) {
			printer.emitIndentLn(clsFqcn +" doc = "+ clsFqcn +".Factory.parse(new String(src));");
			// Only a document (idx > 0) has the xget accessor; a named enum type parses to the value itself.
			printer.emitIndentLn("wrappedObject = doc"+ (idx > 0 ? ".xget"+ getElementGetName(name, srcClass.getName(), srcClass) +"()" : "") +";");
		} else if ( isElement && idx > 0 ) {
			printer.emitIndentLn(clsFqcn +" doc = "+ clsFqcn +".Factory.parse(bais"+ opt +");");
			printer.emitIndentLn("wrappedObject = doc.get"+ getElementGetName(name, srcClass.getName(), srcClass) +"();");
		} else if ( !isElement && srcClass.getDeclaringClass() != null ) {
			// An anonymous type nested in another type has no Factory.parse: parse as Factory.parse does.
			String type = convertToClassName(srcClass.getName());
			// Calls the context type loader directly with the type's static SchemaType, passing
			// null options when no encoding branch is active.
			printer.emitIndentLn("wrappedObject = ("+ type +")org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(bais, "+ type +".type, "+ (options ? "xmlOptions" : "null") +");");
		}
		else {				
			printer.emitIndentLn("wrappedObject = "+ clsFqcn +".Factory.parse(bais"+ opt +");");
		}		
	}
	
	/**
	 * Returns the first public member class whose name ends in "$Factory", or null when there is
	 * none; cls must not be null.
	 */
	private Class findInnerFactoryClasss(Class cls) {
		Class[] innerClasses = cls.getClasses();
		for ( int i = 0; i < innerClasses.length; i++ ) {
			if ( innerClasses[i].getName().endsWith("$Factory") ) {
				return innerClasses[i];
			}
		}
		return null;
	}
	
	/**
	 * getMethod matches parameter types exactly, so only a parse(ByteArrayInputStream) method
	 * counts; a parse(InputStream) overload is not found and null is returned.
	 */
	private Method findFactoryParseMethod(Class cls) {		
		try {
			return cls.getMethod("parse", new Class[]{(byteArrayInputStreamClass == null ? byteArrayInputStreamClass=classForName("java.io.ByteArrayInputStream") : byteArrayInputStreamClass)});
		}
		catch (Exception e){}
		
		return null;
	}
	
	/**
	 * Returns the public one-argument method with exactly this name and parameter type, or null
	 * when none matches.
	 */
	private Method findSetterMethod(Class cls, String name, Class arg) {
		try {
			return cls.getMethod(name, new Class[]{arg});
		}
		catch (Exception e){}
		
		return null;
	}
	
	/**
	 * Emits only the signature; printAddtionalMethods prints the body right after it through
	 * printGetXmlElementMethodContent.
	 */
	protected void printGetXmlElementMethod(CodePrinter printer, MClass classModel) throws IOException {
		printer.emitIndent("public org.apache.xmlbeans.XmlObject _getXmlElementObject()");
	}
	
	/**
	 * Emits a body returning wrappedObject inside a new document of its declaring class, or null
	 * for a top-level type.
	 */
	protected void printGetXmlElementMethodContent(CodePrinter printer, MClass classModel) throws IOException {
		Class srcClass = classModel.getSrcClass();
		Class declClass = srcClass.getDeclaringClass();
		
		printer.openBraket();
		
		if ( declClass != null ) {
			String declClassFQCN = declClass.getName();			
			String name = ClassUtil.getClassName(declClassFQCN);
			name = getElementSetName(name, srcClass.getName(), srcClass);
			declClassFQCN = convertToClassName(declClassFQCN);
			printer.emitIndentLn("// srcClass - "+ srcClass);
			printer.emitIndentLn(declClassFQCN +" doc = "+ declClassFQCN +".Factory.newInstance();");
			// Uses the typed set<name> method when the declaring class has one taking exactly the
			// source class; otherwise falls back to the generic XmlObject set, which copies the
			// content into the document.
			Method setter = findSetterMethod(declClass, "set"+name, srcClass);
			if ( setter != null ) {
				printer.emitIndentLn("doc.set"+ name +"(wrappedObject);");
			} else {
				printer.emitIndentLn("doc.set(wrappedObject);");
			}
 			printer.emitIndentLn("return doc;");
		} else {
			printer.emitIndentLn("return null;");
		}
					
		printer.closeBraket();
	}
	
	/**
	 * Turns an XmlBeans size method name into the wrapper's count method name, e.g.
	 * "sizeOfItemArray" gives "getItemArray__Count".
	 */
	protected String getWrapperCountMethodName(String methodName) {
		int idx = methodName.indexOf("sizeOf") + "sizeOf".length();
		
		return "get" + methodName.substring(idx) + "__Count";
	}

	/**
	 * Emits _getHeaderWrapper and _setHeaderWrapper; only the root class with a configured header
	 * property gets real bodies, reaching the header either directly or through the last
	 * attribute's getter, while every other class returns null or does nothing.
	 */
	protected void printHeaderAccessor(CodePrinter printer, MClass classModel) throws IOException
	{		
		// the last attribute of the class
		MAttribute attrModel = null;
		// After the loop attrModel holds the last attribute in iteration order, or stays null when
		// the class has none.
		for (Iterator i = classModel.getAttributes().iterator(); i.hasNext();) 
			attrModel = (MAttribute) i.next();
		
		printer.emitLn("");
		printer.emitIndentLn("public anylink.common.base.AnyObject _getHeaderWrapper() throws Exception {");
		printer.indent();

		Logger.debug("classModel.getSrcClass = " + classModel.getSrcClassFqcn());

		// Both names are converted to dotted form so they compare with the source class name; a
		// null declaring class name stays null, so equals with it is false and the last-attribute
		// path is taken unless there are no attributes.
		String rootClassFqcn2 = convertToClassName(rootClassFqcn);
		String headerDeclaringClassFqcn2 = null;
		if ( headerDeclaringClassFqcn != null )
			headerDeclaringClassFqcn2 = convertToClassName(headerDeclaringClassFqcn);
		
		if (headerPropName != null && classModel.getSrcClassFqcn().equals(rootClassFqcn2)) {	
			String getter = "get" + headerPropName + "()";
		    if ( rootClassFqcn2.equals(headerDeclaringClassFqcn2) || attrModel == null )
		    	printer.emitIndentLn("return " + getter + ";");
		    else 
		    	printer.emitIndentLn("return " + attrModel.getReadMethod().getName() + "()." + getter + ";");
		}
		else
			printer.emitIndentLn("return null;");
		
		printer.outdent();
		printer.emitIndentLn("}");		
		printer.emitLn("");
				
		printer.emitIndentLn("public void _setHeaderWrapper(anylink.common.base.AnyObject obj) throws Exception {");
		printer.indent();
		if (headerPropName != null && classModel.getSrcClassFqcn().equals(rootClassFqcn2)) {
			// The generated setter casts the AnyObject argument to the configured header wrapper
			// class before passing it on.
			String setter = "set" + headerPropName + "((" + headerWrapperFqcn + ")obj)";
		    if ( rootClassFqcn2.equals(headerDeclaringClassFqcn2) || attrModel == null )
		    	printer.emitIndentLn(setter + ";");
		    else 
		    	printer.emitIndentLn(attrModel.getReadMethod().getName() + "()." + setter + ";");
		}
		printer.outdent();
		printer.emitIndentLn("}");	
	}

	/**
	 * Emission order is signature, body, then the validation hook, which this class leaves empty.
	 */
	protected void printAddtionalMethods(CodePrinter printer, MClass classModel) throws IOException
	{
		printGetXmlElementMethod(printer, classModel);
		printGetXmlElementMethodContent(printer, classModel);
		printValidationMethod(printer, classModel);
	}
	
	protected void printValidationMethod(CodePrinter printer, MClass classModel) throws IOException
	{
	}
	
	/**
	 * Converts a reflection name to source form, e.g. "a.b.X$Y" gives "a.b.X.Y".
	 */
	private String convertToClassName(String s) {
		return s.replace('$', '.');
	}
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lazy caching
	 * expressions above need no try block; Class.forName uses this class's own loader, not
	 * cloader.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
