/*
 * Writes one Java source file per wrapper class. visit(MClass) builds the target path from destDir
 * and the package directory and skips classes whose wrapper name ends in $__Wrapper or whose file
 * is already in javaFiles. It then prints the class, its wrapped-object field, header accessor,
 * constructors and per-attribute accessors, and ends with marshal and unmarshal methods for
 * top-level or header classes. The attributes are visited only after the file is finished, so
 * nested class models become separate files written afterwards. The generated code delegates to a
 * field named wrappedObject and hands nested values out as wrapper objects, converting between
 * wrapper arrays and the source's arrays or collections.
 */
package anylink.common.converter.model.writer;

import anylink.common.base.Logger;
import anylink.common.converter.model.MAttribute;
import anylink.common.converter.model.MClass;
import anylink.common.converter.model.MObjectAttribute;
import anylink.common.converter.model.MPrimitiveAttribute;
import anylink.common.util.ClassUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

/**
 * wrapper 구현 클래스를 생성
 */
public abstract class WrapperImplGenerationVisitor extends WrapperGenerationVisitor {
	public WrapperImplGenerationVisitor() {
	}

	public WrapperImplGenerationVisitor(ClassLoader cloader) {
		super(cloader);
	}

	public void visit(MClass classModel) throws Exception {
		// Changes destDir in place so the concatenation below needs no separator check; the field
		// stays changed for later visits.
		if (!this.destDir.endsWith(File.separator)) {
			this.destDir = this.destDir + File.separator;
		}
		String wrapperClsName = ClassUtil.getClassName(classModel.getWrapperClassFqcn());
		CodePrinter printer = null;
		try {
			String pkgDir = packageName.replace('.', File.separatorChar);
			// With packageName a.b, destDir out/ and a wrapper class name Foo, fileName is
			// out/a/b/Foo.java on a system whose separator is /.
			String fileName = destDir + pkgDir + File.separator + wrapperClsName + ".java";
			File wrapperFile = new File(fileName);
			if (wrapperClsName.endsWith("$__Wrapper")) {
				// Returning here also skips visiting this class's attributes.
				return;
			}

			// Each path is written once per visitor, and because the file is recorded before its
			// attributes are visited, class models that refer back to each other do not recurse
			// endlessly.
			boolean generated = isGenerated(wrapperFile);
			if (generated) {
				return;
			}

			// Recorded before any content is printed, so a file whose printing fails with an
			// IOException still counts as generated.
			javaFiles.add(wrapperFile);
			if (verbose) {
				System.out.println("generating wrapper class : " + fileName);
			}

			Logger.debug("generating wrapper class - " + fileName + "/" + classModel);
			printer = new CodePrinter(fileName);
			String superInterface = null;
			// The XSD subclass's wrappers implement the XML wrapper interface and all others get
			// the plain one; every wrapper extends AnyObject.
			if (this instanceof XsdWrapperImplGenerationVisitor) {
				superInterface = "anylink.common.base.AnyXMLWrapper";
			} else {
				superInterface = "anylink.common.base.AnyWrapper";
			}
			printer.printClass(packageName, wrapperClsName, new String[] {"anylink.common.base.AnyObject"}, new String[] {superInterface});
			printer.openBraket();

			printWrappedMember(printer, classModel);
			printHeaderAccessor(printer, classModel);
			printConstructorNoArg(printer, classModel);
			// The byte-array constructor is printed only when the source class is declared inside
			// another class.
			if (classModel.getSrcClass().getDeclaringClass() != null) {
				printConstructorByteArray(printer, classModel);
			}
			Iterator attrIterator = classModel.getAttributes().iterator();

			while (attrIterator.hasNext()) {
				MAttribute attrModel = (MAttribute) attrIterator.next();
				// Many-valued attributes get five methods (count, an empty count setter, indexed
				// getter, array getter and array setter), while single-valued ones get a getter
				// and a setter. Each signature is followed at once by its body.
				if (attrModel.isMany()) {
					printCountMethod(printer, attrModel);
					printCountMethodContent(printer, attrModel);

					// dummy method
					printCountSetterMethod(printer, attrModel);
					// The count setter's body is empty, so the count cannot be changed through it.
					printer.openBraket();
					printer.emitIndentLn("// dummy method");
					printer.closeBraket();

					printIndexedReadMethod(printer, attrModel);
					printArrayIndexedGetterMethodContent(printer, attrModel);

					printReadMethod(printer, attrModel);
					printArrayGetterMethodContent(printer, attrModel);

					printWriteMethod(printer, attrModel);
					printArraySetterMethodContent(printer, attrModel);
				} else {
					printReadMethod(printer, attrModel);
					printGetterMethodContent(printer, attrModel);

					printWriteMethod(printer, attrModel);
					printSetterMethodContent(printer, attrModel);
				}
				printer.emitLn("");
			}

			// Without a configured header wrapper, no class is treated as the header.
			boolean headerWrapper = headerWrapperFqcn != null && headerWrapperFqcn.equals(classModel.getWrapperClassFqcn());

			// Inner complex types get no marshal or unmarshal methods unless they are the header
			// wrapper.
			if (!classModel.isInnerComplexType() || headerWrapper) {
				printer.emitLn("");
				printMarshalMethod(printer);
				printMarshalMethodContent(printer, classModel);
				printer.emitLn("");
				printUnmarshalMethod(printer);
				printUnmarshalMethodContent(printer, classModel);
			}

			printAddtionalMethods(printer, classModel);

			printer.closeBraket();
			// The file is completed before nested class models are visited, so nested wrappers are
			// written after this one.
			printer.finish();

			Iterator attrVisitIterator = classModel.getAttributes().iterator();

			while (attrVisitIterator.hasNext()) {
				MAttribute attrModel = (MAttribute) attrVisitIterator.next();
				// Each attribute goes back through this visitor; in
				// WrapperGenerationVisitor.visit(MAttribute) only non-header object attributes
				// continue on to their class model.
				attrModel.accept(this);
			}
		} catch (IOException e) {
			// On an I/O error the partly written file is finished so its handle is released. The
			// exception then propagates to the caller.
			if (printer != null && !printer.isFinished()) {
				printer.finish();
			}
			throw e;
		}
	}

	/**
	 * Empty hook called after marshal and unmarshal and before the closing brace; subclasses
	 * override it to add members.
	 */
	protected void printAddtionalMethods(CodePrinter printer, MClass classModel) throws IOException {
	}

	protected void printWrappedMember(CodePrinter printer, MClass classModel) throws IOException {
		// wrapped object
		printer.emitLn("");
		// The field has the source class type while the accessors use Object, so the generated
		// setWrappedObject casts and throws ClassCastException when given any other type.
		printer.emitIndentLn("private " + classModel.getSrcClassFqcn() + " wrappedObject;");
		printer.emitLn("");
		printer.emitIndentLn("public Object getWrappedObject() {");
		printer.indent();
		printer.emitIndentLn("return wrappedObject;");
		printer.outdent();
		printer.emitIndentLn("}");
		printer.emitLn("");
		printer.emitIndentLn("public void setWrappedObject(Object obj) {");
		printer.indent();
		printer.emitIndentLn("wrappedObject = (" + classModel.getSrcClassFqcn() + ") obj;");
		printer.outdent();
		printer.emitIndentLn("}");
	}

	/**
	 * Object attributes: the source getter may return a Collection, copied out through toArray, or
	 * an array. A null source gives null, and each element is put into a new wrapper, so every
	 * call returns new wrapper instances around the same source objects.
	 */
	protected void printArrayGetterMethodContent(CodePrinter printer, MAttribute attrModel) throws IOException {
		Method getter = attrModel.getReadMethod();
		if (attrModel instanceof MObjectAttribute) {
			MObjectAttribute objAttrModel = (MObjectAttribute) attrModel;
			String wrapperClsName = objAttrModel.getClassModel().getWrapperClassFqcn();
			Class cls = getter.getReturnType();
			printer.openBraket();
			if (Collection.class.isAssignableFrom(cls)) {
				printer.emitIndentLn(getter.getReturnType().getName() + " col = " + "wrappedObject." + getter.getName() + "();");
				printer.emitIndentLn("if (col == null) return null;");
				printer.emitIndentLn("int size = col.size();");
				printer.emitIndentLn("Object[] srcArr = col.toArray();");
			} else if (cls.isArray()) {
				printer.emitIndentLn("Object[] srcArr = wrappedObject." + getter.getName() + "();");
				printer.emitIndentLn("if (srcArr == null) return null;");
				printer.emitIndentLn("int size = srcArr.length;");
			}
			printer.emitIndentLn(wrapperClsName + "[] destArr = new " + wrapperClsName + "[size];");
			printer.emitIndentLn("for (int i = 0; i < size; i++) {");
			printer.indent();
			printer.emitIndentLn("destArr[i] = new " + wrapperClsName + "();");
			printer.emitIndentLn("destArr[i].setWrappedObject(srcArr[i]);");
			printer.outdent();
			printer.emitIndentLn("}");
			printer.emitIndentLn("return destArr;");
			printer.closeBraket();
		} else if (Collection.class.isAssignableFrom(getter.getReturnType())) {
			// the collection's values as the array that the signature declares
			String clsName = ((MPrimitiveAttribute) attrModel).getPrimitiveClassName();
			printer.openBraket();
			printer.emitIndentLn(getter.getReturnType().getName() + " col = " + "wrappedObject." + getter.getName() + "();");
			printer.emitIndentLn("if (col == null) return null;");
			// toArray with a presized array of the element class, for example java.lang.String,
			// yields a java.lang.String[] that matches the return type printed by printReadMethod.
			printer.emitIndentLn("return (" + clsName + "[]) col.toArray(new " + clsName + "[col.size()]);");
			printer.closeBraket();
		} else {
			// A primitive attribute whose getter already returns an array is passed through
			// unchanged.
			printGetterMethodContent(printer, attrModel);
		}
	}

	protected void printArrayIndexedGetterMethodContent(CodePrinter printer, MAttribute attrModel) throws IOException {
		Method indexedGetter = attrModel.getIndexedReadMethod();
		printer.openBraket();
		// The source's own indexed getter is used when present; for object attributes its result
		// is put into a new wrapper.
		if (indexedGetter != null) {
			if (attrModel instanceof MObjectAttribute) {
				MObjectAttribute objAttrModel = (MObjectAttribute) attrModel;
				String wrapperClsName = objAttrModel.getClassModel().getWrapperClassFqcn();
				printer.emitIndentLn(wrapperClsName + " obj = new " + wrapperClsName + "();");
				printer.emitIndentLn("obj.setWrappedObject(wrappedObject." + indexedGetter.getName() + "(param0));");
				printer.emitIndentLn("return obj;");
			} else {
				printer.emitIndentLn("return wrappedObject." + indexedGetter.getName() + "(param0);");
			}
		} else {
			// Without one, it indexes into this wrapper's own array getter, which for object
			// attributes builds the whole wrapper array to return one element; an index out of
			// range throws ArrayIndexOutOfBoundsException in the generated class.
			printer.emitIndentLn("return " + attrModel.getReadMethod().getName() + "()[param0];");
		}
		printer.closeBraket();
	}

	protected void printArraySetterMethodContent(CodePrinter printer, MAttribute attrModel) throws IOException {
		Method setter = attrModel.getWriteMethod();
		Method getter = attrModel.getReadMethod();
		printer.openBraket();
		if (attrModel instanceof MObjectAttribute) {
			MObjectAttribute objAttrModel = (MObjectAttribute) attrModel;
			Class cls = setter.getParameterTypes()[0];
			// The collection path refills the collection the source getter returned, then passes
			// it back to the source setter.
			if (Collection.class.isAssignableFrom(cls)) {
				printer.emitIndentLn(getter.getReturnType().getName() + " col = " + "wrappedObject." + getter.getName() + "();");
				// A null collection is replaced by a new ArrayList, so the getter's declared
				// return type must accept an ArrayList for the generated code to compile.
				printer.emitIndentLn("if (col == null) col = new java.util.ArrayList();");
				// Clearing changes the source object's own collection right away, before the
				// setter is called.
				printer.emitIndentLn("col.clear();");
				// param0 must be non-null; a null array throws NullPointerException in the
				// generated code, here and in the array path below.
				printer.emitIndentLn("for (int i = 0; i < param0.length; i++) {");
				printer.indent();
				printer.emitIndentLn("col.add(param0[i].getWrappedObject());");
				printer.outdent();
				printer.emitIndentLn("}");
				printer.emitIndentLn("wrappedObject." + setter.getName() + "(col);");
			} else if (cls.isArray()) {
				String srcClassFQCN = objAttrModel.getClassModel().getSrcClassFqcn();
				printer.emitIndentLn("int size = param0.length;");
				printer.emitIndentLn(srcClassFQCN + "[] arr = new " + srcClassFQCN + "[size];");
				printer.emitIndentLn("for (int i = 0; i < size; i++) {");
				printer.indent();
				// Each wrapper is unwrapped and cast back to the source class to fill a new
				// source-typed array.
				printer.emitIndentLn("arr[i] = (" + srcClassFQCN + ")param0[i].getWrappedObject();");
				printer.outdent();
				printer.emitIndentLn("}");
				printer.emitIndentLn("wrappedObject." + setter.getName() + "(arr);");
			}
		} else if (Collection.class.isAssignableFrom(setter.getParameterTypes()[0])) {
			printer.emitIndentLn(getter.getReturnType().getName() + " col = " + "wrappedObject." + getter.getName() + "();");
			printer.emitIndentLn("if (col == null) col = new java.util.ArrayList();");
			printer.emitIndentLn("col.clear();");
			// Primitive values are copied into the collection as they are, with no unwrapping.
			printer.emitIndentLn("col.addAll(java.util.Arrays.asList(param0));");
			printer.emitIndentLn("wrappedObject." + setter.getName() + "(col);");
		} else {
			// Any other primitive parameter type is passed straight to the source setter
			// unchanged.
			printer.emitIndentLn("wrappedObject." + setter.getName() + "(param0);");
		}
		printer.closeBraket();
	}

	protected void printCountMethodContent(CodePrinter printer, MAttribute attrModel) throws IOException {
		printer.openBraket();
		// An explicit count method wins; otherwise the count is length for arrays and size() for
		// collections.
		if (attrModel.getCountMethod() != null) {
			printer.emitIndentLn("return wrappedObject." + attrModel.getCountMethod().getName() + "();");
		} else {
			Class retType = attrModel.getReadMethod().getReturnType();
			String readMethodName = attrModel.getReadMethod().getName();
			if (retType.isArray()) {
				// The generated count reads the getter's result directly, so a null array or
				// collection throws NullPointerException at run time.
				printer.emitIndentLn("return wrappedObject." + readMethodName + "().length;");
			} else if (Collection.class.isAssignableFrom(retType)) {
				printer.emitIndentLn("return wrappedObject." + readMethodName + "().size();");
			} else {
				// Any other read type aborts generation; this exception is not an IOException, so
				// it propagates out of visit without going through its cleanup.
				throw new IllegalStateException("[Wrapper Writer] can not write count method " + "implementation. read method name = " + attrModel.getReadMethod().getName());
			}
		}
		printer.closeBraket();
		printer.emitLn("");
	}

	/**
	 * For object attributes each call puts the current source value in a new wrapper, so two calls
	 * return different wrapper objects, and a null source value is wrapped rather than returned as
	 * null.
	 */
	protected void printGetterMethodContent(CodePrinter printer, MAttribute attrModel) throws IOException {
		printer.openBraket();
		if (attrModel instanceof MObjectAttribute) {
			MObjectAttribute objAttrModel = (MObjectAttribute) attrModel;
			String wrapperClassFQCN = objAttrModel.getClassModel().getWrapperClassFqcn();
			printer.emitIndentLn(wrapperClassFQCN + " obj = new " + wrapperClassFQCN + "();");
			printer.emitIndentLn("obj.setWrappedObject(wrappedObject." + attrModel.getReadMethod().getName() + "());");
			printer.emitIndentLn("return obj;");
		} else {
			printer.emitIndentLn("return wrappedObject." + attrModel.getReadMethod().getName() + "();");
		}
		printer.closeBraket();
	}

	protected void printSetterMethodContent(CodePrinter printer, MAttribute attrModel) throws IOException {
		printer.openBraket();
		if (attrModel instanceof MObjectAttribute) {
			MObjectAttribute objAttrModel = (MObjectAttribute) attrModel;
			String srcClassFQCN = objAttrModel.getClassModel().getSrcClassFqcn();
			// Unwraps param0 and casts it back to the source class; a null param0 throws
			// NullPointerException in the generated code.
			printer.emitIndentLn("wrappedObject." + attrModel.getWriteMethod().getName() + "((" + srcClassFQCN + ")param0.getWrappedObject());");
		} else {
			printer.emitIndentLn("wrappedObject." + attrModel.getWriteMethod().getName() + "(param0);");
		}
		printer.closeBraket();
	}

	/**
	 * These hooks supply the constructor bodies. visit prints the wrapped member first, then the
	 * header accessor, the no-arg constructor and the byte-array constructor, then the attribute
	 * methods, and last the marshal and unmarshal bodies.
	 */
	protected abstract void printConstructorNoArg(CodePrinter printer, MClass classModel) throws IOException;

	protected abstract void printConstructorByteArray(CodePrinter printer, MClass classModel) throws IOException;

	protected abstract void printMarshalMethodContent(CodePrinter printer, MClass classModel) throws IOException;

	protected abstract void printUnmarshalMethodContent(CodePrinter printer, MClass classModel) throws IOException;

	protected abstract void printHeaderAccessor(CodePrinter printer, MClass classModel) throws IOException;

}
