/*
 * Writes Java source text to a file while tracking a current indentation, counted in spaces, that
 * changes by four per level. The constructor creates any missing parent directories and opens the
 * file, and finish closes it. Every public emit variant routes through one private emit, which can
 * prefix the indentation and can append the platform line separator. The print helpers build
 * package lines, class or interface headers and method signatures from those variants. openBraket
 * and closeBraket pair a " {" line with one indent step, and one outdent step with a "}" line.
 */
package anylink.common.converter.model.writer;

import anylink.common.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class CodePrinter {
	private Writer writer;
	private int indent; //indent length;
	/**
	 * Starts true and only becomes false once the constructor has opened the file; finish sets it
	 * back to true.
	 */
	private boolean isFinished = true;
	/**
	 * Falls back to "\n" when the system property is absent.
	 */
	private static final String LINE_SEPARATOR = (System.getProperty("line.separator")==null)?"\n":System.getProperty("line.separator");
    private static final int INDENT_INCREMENT = 4;
	
	public CodePrinter(String filePath) throws FileNotFoundException {
		File file = new File(filePath);
		FileUtil.makeParentDirectory(file);
		writer = new OutputStreamWriter(new FileOutputStream(file));
		
		this.isFinished = false;
	}
	
	/**
	 * Close errors are swallowed, so finish never throws and always marks the printer finished.
	 */
	public void finish() {
		if(writer != null) {
			try {
				writer.close();
			} catch (IOException ignore) { }
		}

		this.isFinished = true;
	}
	
	public boolean isFinished() {
		return isFinished;
	}
	
	public void indent() {
		this.indent += INDENT_INCREMENT;
	}
	

	public void indent(int n) {
		this.indent += INDENT_INCREMENT * n;
	}
	
	/**
	 * Clamped at zero: at indent 4, outdent(2) subtracts 8 and the result -4 becomes 0.
	 */
	public void outdent() {
		this.indent -= INDENT_INCREMENT;

		if (this.indent < 0)
			this.indent = 0;
	}

	public void outdent(int n) {
		this.indent -= INDENT_INCREMENT * n;

		if (this.indent < 0)
			this.indent = 0;
	}
	
	public void emitIndentLn(String s) throws IOException {
		emit(s, true, true);
	}

	public void emitIndent(String s) throws IOException {
		emit(s, true, false);
	}

	public void emit(String s) throws IOException {
		emit(s, false, false);
	}

	public void emitLn(String s) throws IOException {
		emit(s, false, true);
	}

	/**
	 * Indentation is written only when requested and s is non-empty, so emitIndentLn("") writes
	 * just the line separator; with indent 8 the prefix is eight spaces, added one at a time.
	 */
	private void emit(String s, boolean isIndent, boolean lineSep) throws IOException {
		if (isIndent && s.length() > 0) {
			String indentStr = "";
			for (int i = 0; i < indent; i++)
				indentStr += " ";
			writer.write(indentStr);
		}
		writer.write(s);
		if(lineSep)
			writer.write(LINE_SEPARATOR);
	}
	
	public void printInterface(String pkgName, String clsName, String[] superClasses, String[] superIntfs) throws IOException {
		printClassDecl(pkgName, false, clsName, superClasses, superIntfs);
	}
	
	public void printClass(String pkgName, String clsName, String[] superClasses, String[] superIntfs) throws IOException {
		printClassDecl(pkgName, true, clsName, superClasses, superIntfs);
	}
	
	/**
	 * The header line is not terminated unless supertypes follow, so openBraket can append " {" to
	 * it; the indent(2)/outdent(2) pairs leave the level unchanged afterwards.
	 */
	public void printClassDecl(String pkgName, boolean isClass, String clsName, String[] superClasses, String[] superIntfs) throws IOException {
		if(pkgName != null && pkgName.trim().length() > 0) {
			emitIndentLn("package " + pkgName + ";");
			emitLn("");
		}

		//print class or interface keyword.
		emitIndent("public ");
		if(isClass)
			emit("class ");
		else
			emit("interface ");
		
		emit(clsName);
		
		//print superclasses.
		if (superClasses != null && superClasses.length > 0) {
			indent(2);
			printSupers(true, superClasses);
			emitLn("");
			outdent(2);
		}
		
		//print superinterfaces.
		if (superIntfs != null && superIntfs.length > 0) {
			indent(2);
			printSupers(false, superIntfs);
			emitLn("");
			outdent(2);
		}
	}

	/**
	 * Elements are joined by a comma with no space: isExtension false and {"A","B"} emit "
	 * implements A,B", with no line end.
	 */
	public void printSupers(boolean isExtension, String[] superClasses) throws IOException {
		int len = (superClasses == null) ? 0 : superClasses.length;

		if (superClasses != null && len > 0) {
			if (isExtension)
				emit(" extends ");
			else
				emit(" implements ");

			for (int i = 0; i < len; i++) {
				String code = superClasses[i];

				if (i < len -1)
					code = code + ",";

				emit(code);
			}
		}

	}
	
	/**
	 * paramNames is indexed by paramTypes' positions, so it must be at least as long; with a null
	 * qualifier emitIndent("") writes no indentation. The returned signature keeps the given
	 * arrays but not the qualifier.
	 */
	public MethodSignature printMethodSignature(String qualifier, String retType, String methodName, String[] paramTypes, String[] paramNames, String[] exceptions) throws IOException {
		if(qualifier != null) {
			emitIndent(qualifier);
			emit(" ");
		} else {
			emitIndent("");
		}
		emit(retType + " " + methodName + "(");

		if (paramTypes != null && paramTypes.length > 0) {
			for (int i = 0; i < paramTypes.length; i++) {
				emit(paramTypes[i] + " " + paramNames[i]);
				if (i < paramTypes.length - 1)
					emit(", ");
			}
		}

		emit(")");

		if (exceptions != null && exceptions.length > 0) {
			emit(" throws ");

			for (int i = 0; i < exceptions.length; i++) {
				emit(exceptions[i]);

				if (i < exceptions.length - 1)
					emit(", ");
			}
		}

		MethodSignature sig = new MethodSignature();
		sig.retType = retType;
		sig.methodName = methodName;
		sig.paramNames = paramNames;
		sig.paramTypes = paramTypes;
		sig.exceptions = exceptions;

		return sig;
	}
	
	/**
	 * Each openBraket must be matched by a closeBraket so the indentation returns to its prior
	 * level.
	 */
	public void openBraket() throws IOException {
		emitLn(" {");
		indent();
	}

	public void closeBraket() throws IOException {
		outdent();
		emitIndentLn("}");
	}

}
