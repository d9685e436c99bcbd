/*
 * Turns a root Java class into wrapper classes and a mapping file. A Parameter is normalised and
 * checked, and then a class loader is chosen that the model generator and the wrapper visitor
 * share. The root class is read into one MClass model, which both the wrapper visitor and the
 * mapping visitor walk in turn. The wrapper sources the visitor wrote are compiled into destDir,
 * and they are kept only when a separate srcDir is given. Each step feeds the next, so the order
 * in generate must hold.
 */
package anylink.common.converter.impl;

import anylink.common.converter.model.MClass;
import anylink.common.converter.model.generator.ModelGenerator;
import anylink.common.converter.model.generator.vo.VoModelGenerator;
import anylink.common.converter.model.writer.MappingFileGenerationVisitor;
import anylink.common.converter.model.writer.VoWrapperImplGenerationVisitor;
import anylink.common.converter.model.writer.WrapperGenerationVisitor;
import anylink.common.util.CompileUtil;
import anylink.common.util.FileUtil;
import anylink.common.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class VoConverterImpl {

    /**
     * Options holder filled by the caller; checkParam rewrites its empty strings to null in place,
     * so after generate the caller's object holds the normalised values.
     */
    public static class Parameter {

        public String destDir = null;

        public String srcDir = null;

        public String classpath = null;

        public boolean verbose = false;

        public String pkgName = null;

        public String boxedType = null;

        public String stopClass = null;

        public String mapFilePath = null;

        public String rootClassFqcn = null;

        public String headerPropName = null;

        public String headerWrapperFqcn = null;

    }

    /**
     * Empty strings are turned into null first, so that "" counts as missing in the
     * required-option checks below. For example, headerPropName "" with headerWrapperFqcn "x.Y"
     * becomes null and then fails the header-wrapper check.
     */
    private void checkParam(Parameter param) {
        if (param.destDir != null && param.destDir.length() == 0) {
            param.destDir = null;
        }
        if (param.srcDir != null && param.srcDir.length() == 0) {
            param.srcDir = null;
        }
        if (param.classpath != null && param.classpath.length() == 0) {
            param.classpath = null;
        }
        if (param.pkgName != null && param.pkgName.length() == 0) {
            param.pkgName = null;
        }
        if (param.boxedType != null && param.boxedType.length() == 0) {
            param.boxedType = null;
        }
        if (param.stopClass != null && param.stopClass.length() == 0) {
            param.stopClass = null;
        }
        if (param.mapFilePath != null && param.mapFilePath.length() == 0) {
            param.mapFilePath = null;
        }
        if (param.rootClassFqcn != null && param.rootClassFqcn.length() == 0) {
            param.rootClassFqcn = null;
        }
        if (param.headerPropName != null && param.headerPropName.length() == 0) {
            param.headerPropName = null;
        }
        if (param.headerWrapperFqcn != null && param.headerWrapperFqcn.length() == 0) {
            param.headerWrapperFqcn = null;
        }

        // destDir, rootClassFqcn, pkgName and mapFilePath are required; the messages name the
        // command-line flags a user would have left out.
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
        // The header property name and the header wrapper class go together: both must be given or
        // both absent.
        if (param.headerPropName == null && param.headerWrapperFqcn != null) {
            throw new IllegalArgumentException("[ERROR] -headerwrapper option is specified but -header is not specified.");
        }
        if (param.headerPropName != null && param.headerWrapperFqcn == null) {
            throw new IllegalArgumentException("[ERROR] -header option is specified but -headerwrapper is not specified.");
        }

    }

    public void generate(Parameter param) throws Exception {

        // Validation runs before any directory is created, so a bad Parameter leaves the file
        // system untouched.
        checkParam(param);

        FileUtil.makeDirectory(param.destDir);

        if (param.srcDir != null) {
            FileUtil.makeDirectory(param.srcDir);
        }

        ClassLoader cloader = null;
        // The length test only repeats what checkParam already ensures. Without a classpath, the
        // root class must be visible to the thread's context class loader.
        if (param.classpath != null && param.classpath.length() > 0) {
            cloader = createClassLoader(param.classpath);
        } else {
            cloader = Thread.currentThread().getContextClassLoader();
        }

        // Read java class
        ModelGenerator modelGen = new VoModelGenerator(cloader);

        // Optional settings are passed on only when present, while the package and root class are
        // always set, since checkParam requires them.
        if (param.stopClass != null) {
            modelGen.setStopClassFqcn(param.stopClass);
        }
        if (param.headerPropName != null) {
            modelGen.setInHeaderPropName(param.headerPropName);
        }
        if (param.headerWrapperFqcn != null) {
            modelGen.setInHeaderWrapperFqcn(param.headerWrapperFqcn);
        }

        modelGen.setPkgName(param.pkgName);
        modelGen.setRootClassFqcn(param.rootClassFqcn);

        // This one model is reused by both the wrapper visitor and the mapping visitor further
        // down.
        MClass classModel = modelGen.generate();

        // Generate java wrapper class
        System.out.println("generating wrapper classes...");

        WrapperGenerationVisitor wrapperGen = new VoWrapperImplGenerationVisitor(cloader);

        // Generated sources go to srcDir when it is given; otherwise they are written straight
        // into destDir beside the compiled classes.
        if (param.srcDir == null) {
            wrapperGen.setDestDir(param.destDir);
        } else {
            wrapperGen.setDestDir(param.srcDir);
        }

        wrapperGen.setPackageName(param.pkgName);
        wrapperGen.setVerbose(param.verbose);
        wrapperGen.setRootClassFqcn(param.rootClassFqcn);

        if (param.headerPropName != null) {
            wrapperGen.setHeaderPropName(param.headerPropName);
        }
        if (param.headerWrapperFqcn != null) {
            wrapperGen.setHeaderWrapperFqcn(param.headerWrapperFqcn);
        }

        wrapperGen.visit(classModel);

        // Compile generated wrapper class
        System.out.println("compiling wrapper classes...");

        // The visitor records the paths of the source files it wrote, and exactly those are
        // compiled.
        List javaFiles = wrapperGen.getJavaFiles();

        File[] classpath = null;
        // The anylink.class.path system property selects which CompileUtil helper builds the
        // compile classpath from the user's classpath string.
        if (System.getProperty("anylink.class.path") != null) {
            classpath = CompileUtil.getAnyLinkClasspath(param.classpath);
        } else {
            classpath = CompileUtil.getClasspath(param.classpath);
        }

        // Compiled classes always land in destDir, whatever srcDir is.
        boolean compileResult = CompileUtil.externalCompile(javaFiles, new File(param.destDir), classpath, true);

        if (compileResult == false) {
            throw new Exception("Error occurred while compiling generated wrapper classes.");
        } else {
            // With no separate source directory, the generated .java files under pkgName in
            // destDir are removed after a successful compile; on failure they stay and an
            // exception is thrown.
            if (param.srcDir == null) {
                FileUtil.deleteFilesWithSuffix(param.destDir, param.pkgName, "java");
            }
        }

        System.out.println("generating alf mapping file : " + param.mapFilePath);

        File mapfile = new File(param.mapFilePath);
        FileUtil.mkdirs(param.mapFilePath);

        OutputStreamWriter osw = null;
        // The mapping file's resource list starts with a single option.root entry naming the root
        // class.
        List resourceList = new ArrayList();
        resourceList.add("option.root=" + param.rootClassFqcn);

        // The writer is closed on success, and on an IOException it is closed and the exception
        // rethrown.
        try {
            osw = new OutputStreamWriter(new FileOutputStream(mapfile));
            MappingFileGenerationVisitor alfGen = new MappingFileGenerationVisitor(osw);
            alfGen.setAlfType("vo");
            alfGen.setPkgName(param.pkgName);
            alfGen.setResourceList(resourceList);
            alfGen.visit(classModel);
            osw.close();

        } catch (IOException e) {
            if (osw != null) {
                osw.close();
            }
            throw e;
        }

    }

    /**
     * Splits the classpath on the platform path separator and turns each entry into a file URL;
     * for example "a.jar:lib/classes" on Unix gives two URLs. Classes not found there are resolved
     * through this class's own loader, its parent.
     */
    private URLClassLoader createClassLoader(String classpath) throws IOException {

        ClassLoader ctxcl = VoConverterImpl.class.getClassLoader();
        String[] files = StringUtil.split(classpath, File.pathSeparatorChar);
        URL[] urls = new URL[files.length];

        for (int i = 0; i < files.length; i++) {
            urls[i] = new File(files[i]).toURL();
        }

        return new URLClassLoader(urls, ctxcl);

    }

}
