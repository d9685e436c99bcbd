/*
 * Command-line front end that builds an XsdConverterImpl.Parameter from an argument array and
 * passes it to XsdConverterImpl.generate. run prints usage for an empty array; otherwise it runs
 * parseArguments, validateArguments and generate in that order over the single param field.
 * Parsing nulls out consumed option and value slots, so the one leftover entry is taken as the
 * schema file path. Parse errors are printed and end the run, while validation errors escape as
 * IllegalArgumentException.
 */
package anylink.common.converter;

import anylink.common.converter.impl.XsdConverterImpl;

/**
 * CLI interface for XsdConverter
 */
public class XsdConverter {

	/**
	 * Any non-null field counts as already set in the duplicate checks, so reusing an instance for
	 * a second run fails.
	 */
	XsdConverterImpl.Parameter param = new XsdConverterImpl.Parameter();

	/**
	 * In the first pass, each recognised option takes the next slot as its value and both slots
	 * are nulled. In the second pass, the single remaining entry becomes xsdFilePath. Example:
	 * {"-dst","out","-rootQName","R","s.xsd"} sets destDir and rootQNameStr, leaving index 4 as
	 * the schema file. Leftovers starting with '-' are reported as unknown options. The caller's
	 * array is overwritten.
	 */
	private boolean parseArguments(String[] args) {
		try {
			for (int i = 0; i < args.length; i++) {
				if (args[i] != null) {
					if (args[i].equals("-dst")) {
						if (param.destDir != null) {
							System.out.println("[ERROR] multiple '-dst' option can not be used");
							return false;
						}
						String value = getArgValue(args, i);
						// Rejects a missing value such as '-dst -pkg'; no option value may begin
						// with '-'.
						if (value.startsWith("-")) {
							System.out.println("[ERROR] No destination directory is specified.");
							return false;
						}
						param.destDir = value;
						// Clearing the value slot keeps the loop and the second pass from reading
						// it again.
						args[i + 1] = null;
						args[i] = null;
					} else if (args[i].equals("-src")) {
						if (param.srcDir != null) {
							System.out.println("[ERROR] multiple '-src' option can not be used");
							return false;
						}
						String value = getArgValue(args, i);
						if (value.startsWith("-")) {
							System.out.println("[ERROR] No src directory is specified.");
							return false;
						}
						param.srcDir = value;
						args[i + 1] = null;
						args[i] = null;
					} else if (args[i].equals("-verbose")) {
						// This flag takes no value, so only its own slot is nulled.
						param.verbose = true;
						args[i] = null;
					} else if (args[i].equals("-pkg")) {
						if (param.pkgName != null) {
							System.out.println("[ERROR] mutiple '-pkg' option can not be used");
							return false;
						}
						String value = getArgValue(args, i);
						if (value.startsWith("-")) {
							System.out.println("[ERROR] No java package name is specified.");
							return false;
						}
						param.pkgName = value;
						args[i + 1] = null;
						args[i] = null;
					} else if (args[i].equals("-rootQName")) {
						if (param.rootQNameStr != null) {
							System.out.println("[ERROR] multiple '-root' option can not be used");
							return false;
						}
						String value = getArgValue(args, i);
						if (value.startsWith("-")) {
							System.out.println("[ERROR] No root element name is specified.");
							return false;
						}
						param.rootQNameStr = value;
						args[i + 1] = null;
						args[i] = null;
					} else if (args[i].equals("-map")) {
						if (param.mapFilePath != null) {
							System.out.println("[ERROR] multiple '-map' option can not be used");
							return false;
						}
						String value = getArgValue(args, i);
						if (value.startsWith("-")) {
							System.out.println("[ERROR] No map file path is specified.");
							return false;
						}
						param.mapFilePath = value;
						args[i + 1] = null;
						args[i] = null;
					} else if (args[i].equals("-headerElemQName")) {
						if (param.headerElemQNameStr != null) {
							System.out.println("[ERROR] multiple '-header' option can not be used");
							return false;
						}
						String value = getArgValue(args, i);
						if (value.startsWith("-")) {
							System.out.println("[ERROR] No header name is specified.");
							return false;
						}
						param.headerElemQNameStr = value;
						args[i + 1] = null;
						args[i] = null;
					}
				}
			}

			// Sees only entries the first pass did not consume.
			for (int i = 0; i < args.length; i++) {
				if (args[i] != null) {
					if (args[i].startsWith("-")) {
						System.out.println("[ERROR] unknown option : " + args[i]);
						return false;
					}
					// A second leftover entry is an error; only one schema file is accepted.
					if (param.xsdFilePath != null) {
						System.out.println("[ERROR} multiple schema file specified.");
						return false;
					}
					param.xsdFilePath = args[i];
					args[i] = null;
				}
			}
		} catch (IllegalArgumentException e) {
			System.out.println("[ERROR]" + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * get the next argument
	 */
	private String getArgValue(String[] args, int i) throws IllegalArgumentException {
		// With five entries and '-map' at index 4, 5 < 5 is false and the exception is thrown.
		if (i + 1 < args.length) {
			return args[i + 1];
		} else {
			throw new IllegalArgumentException("Option argument missing : " + args[i]);
		}
	}

	private void usage() {
		System.out.println("Usage: XmlSchemaConverter [options] schema-file");
		System.out.println();
		System.out.println("where [options] include:");
		System.out.println("-dst [dir]           target directory for java classes");
		System.out.println("-src [dir]           target directory for generated src");
		System.out.println("-pkg                 package name for generated java classes");
		System.out.println("-rootQName           root element/type's QName in the schema");
		System.out.println("-headerElemQName     header element's QName in the schema");
		System.out.println("-map [path]          ALF file generated");
		System.out.println("-verbose             print more information messages");
	}

	/**
	 * Requires dst, rootQName, pkg, the schema file and map; src, headerElemQName and verbose are
	 * optional. It returns true or throws, so failures leave run and main as exceptions.
	 */
	private boolean validateArguments() {
		if (param.destDir == null) {
			throw new IllegalArgumentException("[ERROR] '-dst' option is missing.");
		}
		if (param.rootQNameStr == null) {
			throw new IllegalArgumentException("[ERROR] '-root' option is missing.");
		}
		if (param.pkgName == null) {
			throw new IllegalArgumentException("[ERROR] '-pkg' option is missing.");
		}
		if (param.xsdFilePath == null) {
			throw new IllegalArgumentException("[ERROR] No XML schema file is specified.");
		}
		if (param.mapFilePath == null) {
			throw new IllegalArgumentException("[ERROR] No map file is specified");
		}
		return true;
	}

	public void run(String args[]) throws Exception {
		// Empty input shows usage and stops before any parsing.
		if (args.length == 0) {
			usage();
			return;
		}
		if (parseArguments(args) == false) {
			return;
		}
		if (validateArguments() == false) {
			return;
		}

		XsdConverterImpl converter = new XsdConverterImpl();
		converter.generate(param);
	}

	public static void main(String[] args) throws Exception {
		XsdConverter xsdConveter = new XsdConverter();
		xsdConveter.run(args);
	}
}
