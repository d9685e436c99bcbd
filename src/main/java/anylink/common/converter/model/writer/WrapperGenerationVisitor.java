/*
 * Walks a class model and prints wrapper source through a CodePrinter. Subclasses implement
 * visit(MClass) and the count-method naming, while the helpers here print only method signatures
 * and leave each body to the caller. visit(MAttribute) carries the walk from an object attribute
 * into its nested class model, skipping header attributes, so one visitor instance covers a whole
 * model graph. The javaFiles list is the shared state: the implementation visitor records each
 * generated file in it and checks isGenerated so no wrapper is printed twice. Package name,
 * directories and header names are set through the setters before visiting.
 */
package anylink.common.converter.model.writer;

import anylink.common.converter.model.MAttribute;
import anylink.common.converter.model.MClass;
import anylink.common.converter.model.MHeaderObjectAttribute;
import anylink.common.converter.model.MObjectAttribute;
import anylink.common.converter.model.MPrimitiveAttribute;
import anylink.common.converter.model.ModelVisitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 모델 객체에 대응하는 wrapper 클래스 생성 visitor
 */
public abstract class WrapperGenerationVisitor implements ModelVisitor {

	/** Java 파일들을 생성할 패키지 이름 */
	protected String packageName;
	/** 대상 위치 */
	protected String destDir;
	/** 소스 위치 */
	protected String srcDir;
	/** class loader */
	protected ClassLoader cloader;
	/** 생성한 Java 파일 */
	protected List javaFiles = new ArrayList();

	/**
	 * When true, the implementation visitor echoes each generated file path to standard output.
	 */
	protected boolean verbose;
	protected String headerPropName;
	/**
	 * The implementation visitor compares this with each class's wrapper FQCN; the matching class
	 * gets marshal and unmarshal methods even when it is an inner complex type.
	 */
	protected String headerWrapperFqcn;
	protected String headerDeclaringClassFqcn;
	protected String rootClassFqcn;

	public WrapperGenerationVisitor() {
		// Uses the current thread's context class loader when none is passed in.
		cloader = Thread.currentThread().getContextClassLoader();
	}

	public WrapperGenerationVisitor(ClassLoader cloader) {
		this.cloader = cloader;
	}

	/**
	 * @return Returns the javaFiles.
	 */
	public List getJavaFiles() {
		// Returns the live list itself, so callers see files added by later visits.
		return javaFiles;
	}

	/** 이전에 생성한 클래스 파일인지 검사 */
	protected boolean isGenerated(File file) {
		// Compares absolute paths rather than File objects, so a relative and an absolute File
		// resolving to the same path against the working directory count as one file; the cost
		// grows with the number of files generated so far.
		for (int i=0; i<javaFiles.size(); i++) {
			File oldFile = (File) javaFiles.get(i);
			if (oldFile.getAbsolutePath().equals(file.getAbsolutePath())) {
				return true;
			}
		}
		return false;
	}

	public abstract void visit(MClass classModel) throws Exception;

	/**
	 * Only object attributes lead anywhere, because primitive attributes need no wrapper class of
	 * their own.
	 */
	public void visit(MAttribute attrModel) throws Exception {
		if (attrModel instanceof MObjectAttribute) {
			if (attrModel instanceof MHeaderObjectAttribute) {
				// Header object attributes stop here, so the header's class model is never reached
				// through this path.
				return;
			}
			MClass classModel = ((MObjectAttribute) attrModel).getClassModel();
			// Hands the nested class model to this same visitor, so its wrapper is produced in the
			// same pass and shares the same javaFiles state.
			classModel.accept(this);
		}
	}

	protected void printCountMethod(CodePrinter printer, MAttribute attrModel) throws IOException {
		String countMethodName;
		// An explicit count method gives the base name; without one, the read method's name is
		// used, and the subclass decides how either becomes the wrapper's count method name.
		if (attrModel.getCountMethod() != null) {
			countMethodName = getWrapperCountMethodName(attrModel.getCountMethod().getName());
		} else {
			countMethodName = getWrapperCountMethodName(attrModel.getReadMethod().getName());
		}
		// Stores the chosen name on the attribute so later code can refer to the generated count
		// method.
		attrModel.setWrapperCountMethodName(countMethodName);
		// Prints only the signature; the caller must print the body right after it, as the
		// implementation visitor does with printCountMethodContent.
		printer.printMethodSignature("public", "int", countMethodName, new String[] {}, new String[] {}, new String[] {"java.lang.Exception"});
	}

	// count 프로퍼티의 setter 시그니처 (dummy)
	protected void printCountSetterMethod(CodePrinter printer, MAttribute attrModel) throws IOException {
		// Uses the same naming as printCountMethod, so the setter pairs with the generated count
		// getter.
		String countName = null;
		if (attrModel.getCountMethod() != null) {
			countName = getWrapperCountMethodName(attrModel.getCountMethod().getName());
		} else {
			countName = getWrapperCountMethodName(attrModel.getReadMethod().getName());
		}
		// substring(3) drops the first three characters of the count name, so the name is expected
		// to begin with a three-letter prefix: a count name getItemCount gives setItemCount. A
		// name shorter than three characters throws StringIndexOutOfBoundsException.
		printer.printMethodSignature(
				"public",
				"void", 
				"set" + countName.substring(3), 
				new String[] {"int"}, 
				new String[] {"param0"}, 
				new String[] {"java.lang.Exception"});
	}

	/**
	 * The returned name must be at least three characters long, because printCountSetterMethod
	 * cuts off its first three.
	 */
	protected abstract String getWrapperCountMethodName(String methodName);

	protected void printReadMethod(CodePrinter printer, MAttribute attrModel) throws IOException {
		// Keeps the source getter's name and parameters but replaces its return type. Object
		// attributes use their wrapper FQCN and others use the primitive class name, with [] added
		// when many-valued. A many attribute wrapped as p.ItemWrapper returns p.ItemWrapper[].
		MethodSignature sig = new MethodSignature(attrModel.getReadMethod());
		String clsName = null;
		if (attrModel instanceof MObjectAttribute) {
			clsName = ((MObjectAttribute) attrModel).getClassModel().getWrapperClassFqcn();
		} else if (attrModel instanceof MAttribute) {
			clsName = ((MPrimitiveAttribute) attrModel).getPrimitiveClassName();
		}
		if (attrModel.isMany()) {
			clsName = clsName + "[]";
		}
		printer.printMethodSignature("public", clsName, sig.methodName, sig.paramTypes, sig.paramNames, new String[] {"java.lang.Exception"});
	}

	protected void printIndexedReadMethod(CodePrinter printer, MAttribute attrModel)
			throws IOException, CodeGenerationException {
		// The element type is never an array; the single int index is named param0, the name the
		// body printers use.
		String clsName = null;
		if (attrModel instanceof MObjectAttribute) {
			clsName = ((MObjectAttribute) attrModel).getClassModel().getWrapperClassFqcn();
		} else {
			clsName = ((MPrimitiveAttribute) attrModel).getPrimitiveClassName();
		}
		printer.printMethodSignature(
				"public", 
				clsName, 
				attrModel.getReadMethod().getName(), 
				new String[] {"int"}, 
				new String[] {"param0"}, 
				new String[] {"java.lang.Exception"});
	}

	protected void printWriteMethod(CodePrinter printer, MAttribute attrModel) throws IOException {
		// Return type and parameter names come from the source setter, but the one parameter type
		// becomes the wrapper or primitive type. The body printers refer to that parameter as
		// param0, so the name from MethodSignature must match.
		MethodSignature sig = new MethodSignature(attrModel.getWriteMethod());
		String clsName = null;
		if (attrModel instanceof MObjectAttribute) {
			clsName = ((MObjectAttribute) attrModel).getClassModel().getWrapperClassFqcn();
		} else {
			clsName = ((MPrimitiveAttribute) attrModel).getPrimitiveClassName();
		}
		if (attrModel.isMany()) {
			clsName = clsName + "[]";
		}

		printer.printMethodSignature("public", sig.retType, sig.methodName, new String[] {clsName}, sig.paramNames, new String[] {"java.lang.Exception"});
	}

	protected void printMarshalMethod(CodePrinter printer) throws IOException {
		// Only the signature line; the subclass prints the body.
		printer.emitIndent("public byte[] marshal() throws Exception");
	}

	protected void printUnmarshalMethod(CodePrinter printer) throws IOException {
		printer.emitIndent("public void unmarshal(byte[] src) throws Exception");
	}

	public String getDestDir() {
		return destDir;
	}

	public void setDestDir(String destDir) {
		this.destDir = destDir;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSrcDir() {
		return srcDir;
	}

	public void setSrcDir(String srcDir) {
		this.srcDir = srcDir;
	}

	/**
	 * @return Returns the verbose.
	 */
	public boolean isVerbose() {
		return verbose;
	}

	/**
	 * @param verbose The verbose to set.
	 */
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * @return Returns the headerWrapperFqcn.
	 */
	public String getHeaderWrapperFqcn() {
		return headerWrapperFqcn;
	}

	/**
	 * @param headerWrapperFqcn The headerWrapperFqcn to set.
	 */
	public void setHeaderWrapperFqcn(String headerWrapperFqcn) {
		this.headerWrapperFqcn = headerWrapperFqcn;
	}

	/**
	 * @return Returns the headerPropName.
	 */
	public String getHeaderPropName() {
		return headerPropName;
	}

	/**
	 * @param headerPropName The headerPropName to set.
	 */
	public void setHeaderPropName(String headerPropName) {
		this.headerPropName = headerPropName;
	}

	/**
	 * @return Returns the rootClassFqcn.
	 */
	public String getRootClassFqcn() {
		return rootClassFqcn;
	}

	/**
	 * @param rootClassFqcn The rootClassFqcn to set.
	 */
	public void setRootClassFqcn(String rootClassFqcn) {
		this.rootClassFqcn = rootClassFqcn;
	}

	/**
	 * @param headerDeclaringClassFqcn The headerDeclaringClassFqcn to set.
	 */
	public void setHeaderDeclaringClassFqcn(String headerDeclaringClassFqcn) {
		this.headerDeclaringClassFqcn = headerDeclaringClassFqcn;
	}

}
