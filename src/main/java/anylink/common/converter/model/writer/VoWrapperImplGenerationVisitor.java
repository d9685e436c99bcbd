/*
 * Generates the Java source of a wrapper class for a value object, written through a CodePrinter.
 * It emits the constructors, marshal and unmarshal bodies that use Java serialization, and
 * accessors for the header. The protected methods override those of WrapperImplGenerationVisitor.
 */
package anylink.common.converter.model.writer;

import anylink.common.converter.model.MClass;
import anylink.common.util.ClassUtil;

import java.io.IOException;

public class VoWrapperImplGenerationVisitor extends WrapperImplGenerationVisitor {
	public VoWrapperImplGenerationVisitor() {
		super();
	}
	public VoWrapperImplGenerationVisitor(ClassLoader cloader) {
		super(cloader);
	}


	/**
	 * The emitted constructor wraps a new instance, so the source class needs an accessible no-arg
	 * constructor or the generated code will not compile.
	 */
	protected void printConstructorNoArg(CodePrinter printer, MClass classModel) throws IOException {
		printer.emitLn("");
		printer.emitIndent("public "+ClassUtil.getClassName(classModel.getWrapperClassFqcn())+"()");
		printer.openBraket();
		printer.emitIndentLn("setWrappedObject(new "+classModel.getSrcClassFqcn()+"());");
		printer.closeBraket();
	}

	protected void printConstructorByteArray(CodePrinter printer, MClass classModel) throws IOException {
		printer.emitLn("");
		printer.emitIndent("public "+ClassUtil.getClassName(classModel.getWrapperClassFqcn())+" (byte[] param0) throws Exception");
		printer.openBraket();

		printer.closeBraket();
		printer.emitLn("");
	}



	protected void printMarshalMethodContent(CodePrinter printer, MClass classModel) throws IOException {
		printer.openBraket();

		printer.emitIndentLn("java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();");
		printer.emitIndentLn("java.io.ObjectOutputStream oout = new java.io.ObjectOutputStream(bout);");
		// The wrapped object, and everything it references, must be Serializable, or this line
		// throws NotSerializableException at run time.
		printer.emitIndentLn("oout.writeObject(wrappedObject);");
		printer.emitIndentLn("oout.flush();");
		printer.emitIndentLn("oout.close();");
		printer.emitIndentLn("return bout.toByteArray();");

		printer.closeBraket();
	}


	/**
	 * srcClass is used only to name the type in the final cast.
	 */
	protected void printUnmarshalMethodContent(CodePrinter printer, MClass classModel) throws IOException {
		Class srcClass = classModel.getSrcClass();

		printer.openBraket();

		// The generated method must name its byte array parameter src, because this line refers to
		// it.
		printer.emitIndentLn("java.io.ByteArrayInputStream bin = new java.io.ByteArrayInputStream(src);");
		// only the classes of the wrapper's class folder and the JDK's value classes are read
		printer.emitIndentLn("java.io.ObjectInputStream oin = new java.io.ObjectInputStream(bin) {");
		printer.indent();
		// The class is resolved first and then checked, so a rejected class throws
		// InvalidClassException before any instance of it is built. Inside the anonymous subclass,
		// getClass().getClassLoader() is the generated wrapper's loader.
		printer.emitIndentLn("protected Class resolveClass(java.io.ObjectStreamClass desc) throws java.io.IOException, ClassNotFoundException {");
		printer.indent();
		printer.emitIndentLn("Class cls = super.resolveClass(desc);");
		printer.emitIndentLn("if (anylink.common.util.ClassUtil.isVoStreamClass(cls, getClass().getClassLoader())) return cls;");
		printer.emitIndentLn("throw new java.io.InvalidClassException(desc.getName(), \"not a VO class of the class folder\");");
		printer.outdent();
		printer.emitIndentLn("}");
		printer.outdent();
		printer.emitIndentLn("};");
		printer.emitIndentLn("Object obj = oin.readObject();");
		printer.emitIndentLn("oin.close();");

		// An accepted class of another type still fails here with ClassCastException.
		printer.emitIndentLn("wrappedObject = ("+srcClass.getName()+")obj;");

		printer.closeBraket();
	}

	/**
	 * For example, "items" gives "items__Count".
	 */
	protected String getWrapperCountMethodName(String methodName) {
		return methodName + "__Count";
	}

	protected void printHeaderAccessor(CodePrinter printer, MClass classModel) throws IOException {
		printer.emitLn("");

		printer.emitIndentLn("public anylink.common.base.AnyObject _getHeaderWrapper() throws Exception {");
		printer.indent();

		// The condition is true only when headerPropName is set and this is the root class. Every
		// other class gets a getter that returns null.
		if(!(headerPropName == null ||
				!classModel.getSrcClassFqcn().equals(rootClassFqcn))) {
			printer.emitIndentLn("return get"+headerPropName+"();");
		}
		else {
			printer.emitIndentLn("return null;");
		}

		printer.outdent();
		printer.emitIndentLn("}");
		printer.emitLn("");
		printer.emitIndentLn("public void _setHeaderWrapper(anylink.common.base.AnyObject obj) throws Exception {");
		printer.indent();

		// For a class that is not the root, the setter body stays empty and obj is ignored.
		if(!(headerPropName == null ||
				!classModel.getSrcClassFqcn().equals(rootClassFqcn))) {
			printer.emitIndentLn("set"+headerPropName+"(("+headerWrapperFqcn+")obj);");
		}

		printer.outdent();
		printer.emitIndentLn("}");
	}

}
