/*
 * Command-line front end that turns an argument array into a VoConverterImpl.Parameter and hands
 * it to VoConverterImpl.generate. main creates an instance and calls run. run prints usage for an
 * empty array; otherwise it calls parseArguments, then validateArguments, then generate, all
 * working on the single param field. Parsing consumes recognised options by overwriting their
 * array slots with null, so the leftover entry names the root class. Parse errors are printed and
 * end the run quietly, while validation errors escape as IllegalArgumentException.
 */
package anylink.common.converter;

import anylink.common.converter.impl.VoConverterImpl;

public class VoConverter {

	/**
	 * The duplicate checks treat any non-null field as already set, so a second run on the same
	 * instance with the same options fails as 'multiple'.
	 */
	VoConverterImpl.Parameter param = new VoConverterImpl.Parameter();

	/**
	 * Works in two passes. The first pass matches known options, reads each value from the
	 * following slot and nulls both slots, so the loop skips the consumed value. The second pass
	 * takes the remaining entry as the root class name. Example:
	 * {"-dst","out","-pkg","a.b","com.X"} sets destDir=out and pkgName=a.b in pass one, leaving
	 * only index 4, which becomes rootClassFqcn. The caller's array is modified.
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
						// A value starting with '-' is taken as the next option rather than a
						// value, so '-dst -pkg' fails here; option values can never begin with
						// '-'.
						if (value.startsWith("-")) {
							System.out.println("[ERROR] No destination directory is specified.");
							return false;
						}
						param.destDir = value;
						// Nulling the value slot keeps the second pass from taking it as the root
						// class name.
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
					} else if (args[i].equals("-cp")) {
						if (param.classpath != null) {
							System.out.println("[ERROR] multiple '-cp' option can not be used");
							return false;
						}
						String value = getArgValue(args, i);
						if (value.startsWith("-")) {
							System.out.println("[ERROR] No classpath is specified.");
							return false;
						}
						param.classpath = value;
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
					} else if (args[i].equals("-boxedtype")) {
						if (param.boxedType != null) {
							System.out.println("[ERROR] multiple '-boxed' option can not be used");
							return false;
						}
						String value = getArgValue(args, i);
						if (value.startsWith("-")) {
							System.out.println("[ERROR] No boxed type is specified.");
							return false;
						}
						param.boxedType = value;
						args[i + 1] = null;
						args[i] = null;
					} else if (args[i].equals("-stop")) {
						if (param.stopClass != null) {
							System.out.println("[ERROR] multiple '-stop' option can not be used");
							return false;
						}
						String value = getArgValue(args, i);
						if (value.startsWith("-")) {
							System.out.println("[ERROR] No stop class is specified.");
							return false;
						}
						param.stopClass = value;
						args[i + 1] = null;
						args[i] = null;
					} else if (args[i].equals("-header")) {
						if (param.headerPropName != null) {
							System.out.println("[ERROR] multiple '-header' option can not be used");
							return false;
						}
						String value = getArgValue(args, i);
						if (value.startsWith("-")) {
							System.out.println("[ERROR] No header name is specified.");
							return false;
						}
						param.headerPropName = value;
						args[i + 1] = null;
						args[i] = null;
					} else if (args[i].equals("-headerwrapper")) {
						if (param.headerWrapperFqcn != null) {
							System.out.println("[ERROR] multiple '-headerwrapper' option can not be used");
							return false;
						}
						String value = getArgValue(args, i);
						if (value.startsWith("-")) {
							System.out.println("[ERROR] No header name is specified.");
							return false;
						}
						param.headerWrapperFqcn = value;
						args[i + 1] = null;
						args[i] = null;
					}
				}
			}

			// Only entries not consumed as options or values reach this pass.
			for (int i = 0; i < args.length; i++) {
				if (args[i] != null) {
					if (args[i].startsWith("-")) {
						System.out.println("[ERROR] unknown option : " + args[i]);
						return false;
					}
					// Exactly one positional entry is accepted; a second one ends parsing, as does
					// a misspelt option caught just above.
					if (param.rootClassFqcn != null) {
						System.out.println("[ERROR} multiple root class specified.");
						return false;
					}
					param.rootClassFqcn = args[i];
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
		// For args of length 3 with '-map' at index 2, 3 < 3 is false, and the exception names
		// '-map'.
		if (i + 1 < args.length) {
			return args[i + 1];
		} else {
			throw new IllegalArgumentException("Option argument missing : " + args[i]);
		}
	}

	private void usage() {
		System.out.println("Usage: VoConverter [options] root-class-full-name");
		System.out.println("");
		System.out.println("root-class-full-name : the root class fully qualified name");
		System.out.println("");
		System.out.println("where [options] include:");
		System.out.println("-dst [dir]        target directory for java classes");
		System.out.println("-src [dir]        target directoru for generated src");
		System.out.println("-pkg              package name for generated java classes");
		System.out.println("-cp               [optional] addtional classpath");
		System.out.println("-map [path]       ALF file generated");
		System.out.println("-stop             [optional] stop class of which itself and its parents are not included in the ALF");
		System.out.println(
				"-header           [optional] an identifier used in finding getter or setter method for header. (eg. getHeader() --> \"Header\")");
		System.out.println("-headerwrapper    [optional] header wrapper class full name");
		System.out.println("-verbose          [optional] print more information messages");
	}

	/**
	 * Checks what parsing cannot: the required dst, pkg and map options and the root class, and
	 * that -header and -headerwrapper appear together. src, cp, boxedtype, stop and verbose stay
	 * optional. It either returns true or throws.
	 */
	private boolean validateArguments() {
		if (param.destDir == null) {
			throw new IllegalArgumentException("[ERROR] '-dst' option is missing.");
		}
		if (param.rootClassFqcn == null) {
			throw new IllegalArgumentException("[ERROR] No root class is specified.");
		}
		if (param.pkgName == null) {
			throw new IllegalArgumentException("[ERROR] '-pkg' option is missing.");
		}
		if (param.mapFilePath == null) {
			throw new IllegalArgumentException("[ERROR] No map file is specified");
		}
		if (param.headerPropName == null && param.headerWrapperFqcn != null) {
			throw new IllegalArgumentException("[ERROR] -headerwrapper option is specified but -header is not specified.");
		}
		if (param.headerPropName != null && param.headerWrapperFqcn == null) {
			throw new IllegalArgumentException("[ERROR] -header option is specified but -headerwrapper is not specified.");
		}
		return true;
	}

	public void run(String args[]) throws Exception {
		// An empty array only prints usage; generation never runs.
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

		// Reached only after param has passed both parsing and validation.
		VoConverterImpl converter = new VoConverterImpl();
		converter.generate(param);
	}

	/**
	 * Exceptions from validation or generation propagate out of main.
	 */
	public static void main(String[] args) throws Exception {
		VoConverter conveter = new VoConverter();
		conveter.run(args);
	}
}
