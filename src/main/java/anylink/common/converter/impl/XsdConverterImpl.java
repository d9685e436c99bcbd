/*
 * Compiles an XML schema with the XmlBeans SchemaCompiler into destDir, then loads the generated
 * classes to find the ones for the root element and an optional header element. From these it
 * builds a class model, then generates and compiles wrapper classes and writes an "xml" mapping
 * file listing the schema resources and options. validate must run first because it sets the
 * rootQName and headerElemQName fields that the later steps read. The engine-mode flag, set
 * through setEngineMode before generate, switches logging from stdout to Logger and keeps the
 * package directory. It also uses a fixed jar classpath and resolves the schema path against
 * AnyClassLoader.classPath.
 */
package anylink.common.converter.impl;

import anylink.common.base.Logger;
import anylink.common.converter.model.MClass;
import anylink.common.converter.model.generator.xsd.XmlBeansUtil;
import anylink.common.converter.model.generator.xsd.XsdModelGenerator;
import anylink.common.converter.model.writer.MappingFileGenerationVisitor;
import anylink.common.converter.model.writer.WrapperGenerationVisitor;
import anylink.common.converter.model.writer.XsdWrapperImplGenerationVisitor;
import anylink.common.util.AnyClassLoader;
import anylink.common.util.CompileUtil;
import anylink.common.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.impl.common.XmlErrorPrinter;
import org.apache.xmlbeans.impl.tool.SchemaCompiler;

public class XsdConverterImpl {


    /**
     * Both QName strings are in expanded-name form and are parsed by XmlBeansUtil in validate.
     */
    public static class Parameter {

        public String destDir = null;

        public String srcDir = null;

        public boolean verbose = false;

        public String pkgName = null;

        public String rootQNameStr = null;

        public String xsdFilePath = null;

        public String mapFilePath = null;

        public String headerElemQNameStr = null;

    }

    /**
     * Set by generate to the compiled schema class found for the root element.
     */
    private String rootClassFqcn;

    /**
     * Parsed from the header option in validate; null when no header element is given. It is
     * written to the mapping file and passed to the mapping visitor.
     */
    private QName headerElemQName;

    /**
     * Parsed from the root option in validate; it is used to find the root class and is written to
     * the mapping file.
     */
    private QName rootQName;

    private boolean isEngineMode = false;

    /**
     * Only parses, and never checks required options. A field is overwritten only when its string
     * is set, so on a reused instance an absent option keeps the QName from an earlier call.
     */
    public void validate(Parameter param) {
        if (param.headerElemQNameStr != null) {
            this.headerElemQName = XmlBeansUtil.getQNameFromExpandedName(param.headerElemQNameStr);
        }
        if (param.rootQNameStr != null) {
            this.rootQName = XmlBeansUtil.getQNameFromExpandedName(param.rootQNameStr);
        }
    }

    public void generate(Parameter param) throws Exception {
        // 1. parse root and header QNames
        validate(param);

        // 2. compile schema
        if (isEngineMode == false) {
            System.out.println("compiling schema '" + param.xsdFilePath + "' ...");
        } else {

            Logger.info("compiling schema'" + param.xsdFilePath + "' ...");

        }

        FileUtil.makeDirectory(param.destDir);

        if (param.srcDir != null) {
            FileUtil.makeDirectory(param.srcDir);
        }

        // For example, pkgName "com.x.msg" with destDir "out" gives "out/com/x/msg" on Unix.
        String pkgDir = param.pkgName.replace('.', File.separatorChar);
        pkgDir = param.destDir + File.separatorChar + pkgDir;

        // Outside engine mode the package directory is wiped, so classes from an earlier run under
        // that package are gone before the schema is compiled again.
        if (isEngineMode == false) {
            System.out.println("deleting files in directory '" + pkgDir + "'");
            FileUtil.deleteDir(new File(pkgDir));
        }

        // The schema's generated types go into the package pkgName + ".xsd", as set by the
        // temporary config file.
        boolean compileResult = runSchemaCompiler(param);

        if (compileResult == false) {
            Logger.error("Error occurred in compiling schema. Please check the XML schema file.");

            throw new Exception("Error occurred in compiling schema. Please check the XML schema file.");
        } else {
            // Without a source directory, the schema's generated .java files under pkgName.xsd are
            // removed from destDir, leaving only classes.
            if (param.srcDir == null) {
                FileUtil.deleteFilesWithSuffix(param.destDir, param.pkgName + ".xsd", "java");
            }
        }

        // 3. find root and header class
        URLClassLoader cloader = createClassLoader(param.destDir);

        // The root class is searched for in the pkgName.xsd package; if none matches, generation
        // stops here. The header lookup is optional and leaves headerClassFqcn null when no header
        // element was given.
        rootClassFqcn = XmlBeansUtil.findClassForElementOrType(param.destDir, param.pkgName + ".xsd", rootQName, cloader);
        if (rootClassFqcn == null) {
            throw new FileNotFoundException("cannot find a class file for the root element '" + rootQName + "'");
        }

        String headerClassFqcn = null;
        if (headerElemQName != null) {
            headerClassFqcn = XmlBeansUtil.findClassForElementOrType(param.destDir, param.pkgName + ".xsd", headerElemQName, cloader);
        }

        // 4. generate wrapper class
        if (isEngineMode == false) {
            System.out.println("generating wrapper classes for schema '" + param.xsdFilePath + "' ...");
        } else {

            Logger.info("generate wrapper classes for schema  '" + param.xsdFilePath + "' ...");

        }

        XsdModelGenerator modelGen = new XsdModelGenerator(cloader);
        modelGen.setPkgName(param.pkgName);
        modelGen.setRootClassFqcn(rootClassFqcn);
        modelGen.setInHeaderClassFqcn(headerClassFqcn);

        MClass classModel = modelGen.generate();

        // Unlike the Java-class converter, the header property name and the header wrapper class
        // are outputs of the model generator, derived from the header class, and are then handed
        // to the wrapper visitor.
        String headerPropName = modelGen.getOutHeaderPropName();
        String headerWrapperFqcn = modelGen.getOutHeaderWrapperFqcn();

        Logger.info("in header class fqcn = " + headerClassFqcn + ", out header wrapper fqcn = " + headerWrapperFqcn);

        // Generate java wrapper class
        WrapperGenerationVisitor wrapperGen = new XsdWrapperImplGenerationVisitor(cloader);

        // Same source-directory rule as for the schema sources: srcDir if given, otherwise
        // destDir.
        if (param.srcDir == null) {
            wrapperGen.setDestDir(param.destDir);
        } else {
            wrapperGen.setDestDir(param.srcDir);
        }

        wrapperGen.setPackageName(param.pkgName);
        wrapperGen.setVerbose(param.verbose);
        wrapperGen.setRootClassFqcn(rootClassFqcn);
        wrapperGen.setHeaderWrapperFqcn(headerWrapperFqcn);
        wrapperGen.setHeaderPropName(headerPropName);
        wrapperGen.setHeaderDeclaringClassFqcn(modelGen.getOutHeaderDeclaringClass());
        wrapperGen.visit(classModel);

        // 5. compile wrapper class
        List javaFiles = wrapperGen.getJavaFiles();

        if (isEngineMode) {
            for (int i = 0; i < javaFiles.size(); i++) {
                Logger.debug("files to compile : " + javaFiles.get(i));
            }
        }

        File[] classpath = null;

        Logger.info("isEngineMode: " + isEngineMode + "/" + System.getProperty("anylink.class.path"));

        // Engine mode uses the fixed jar list; otherwise the anylink.class.path property selects
        // the AnyLink classpath (with no extra files), or else the system classpath.
        if (isEngineMode) {
            classpath = getEngineXmlClasspath();
        } else {
            if (System.getProperty("anylink.class.path") != null) {
                classpath = CompileUtil.getAnyLinkClasspath(new File[0]);
            } else {
                classpath = CompileUtil.systemClasspath();
            }
        }
        Logger.debug("compile start (destDir - " + param.destDir + ")");
        compileResult = CompileUtil.externalCompile(javaFiles, new File(param.destDir), classpath, true);

        if (compileResult == false) {
            throw new Exception("Error occurred while compiling generated wrapper classes.");
        } else {
            if (param.srcDir == null) {
                // The second cleanup removes the wrapper sources under pkgName once they are
                // compiled.
                FileUtil.deleteFilesWithSuffix(param.destDir, param.pkgName, "java");
            }
        }

        // 6. generate mapping file (.alf)
        if (isEngineMode == false) {
            System.out.println("generating alf mapping file : " + param.mapFilePath);
        } else {

            Logger.info("generating alf mapping file : " + param.mapFilePath);

        }

        List resourceList = new ArrayList();

        // With no map file path, generate ends after the wrapper compile.
        if (param.mapFilePath != null) {

            // The schema's canonical URI and the set of URIs that SchemaResolver.findAllRelative
            // returns for it become the resource.xsd entries.
            URI xsduri = getXsdFile(param).getCanonicalFile().toURI();
            Set set = SchemaResolver.findAllRelative(xsduri);
            String xsduriPath = xsduri.toString();

            String baseuriPath;
            // The base is everything through "/local/xsd/" when that segment appears after
            // position 0, otherwise the schema's own directory with its trailing slash. For
            // example, "file:/app/local/xsd/order/po.xsd" gives base "file:/app/local/xsd/" and
            // relative path "order/po.xsd", while "file:/tmp/po.xsd" gives "file:/tmp/".
            if (xsduriPath.indexOf("/local/xsd/") > 0) {
                int idx = xsduriPath.indexOf("/local/xsd/");
                baseuriPath = xsduriPath.substring(0, idx + "/local/xsd/".length());
            } else {
                int idx = xsduriPath.lastIndexOf("/");
                baseuriPath = xsduriPath.substring(0, idx + 1);
            }
            System.out.println("baseuriPath = " + baseuriPath);

            int baseuriLen = baseuriPath.length();

            for (Iterator i = set.iterator(); i.hasNext();) {
                URI uri = (URI) i.next();
                System.out.println("uri = " + uri.toString());

                String relativeFilePath;
                // Any URI containing the base loses its first baseuriLen characters, which yields
                // the relative part when the base is its prefix; all others are written out in
                // full.
                if (uri.toString().indexOf(baseuriPath) >= 0) {
                    relativeFilePath = uri.toString().substring(baseuriLen);
                } else {
                    relativeFilePath = uri.toString();
                }
                resourceList.add("resource.xsd=" + relativeFilePath);
            }

            // The root schema's own URI always starts with the base, because the base was cut from
            // it.
            String relativePath = xsduri.toString().substring(baseuriLen);
            resourceList.add("option.root=" + relativePath);
            resourceList.add("option.xsd.pkgname=" + param.pkgName);
            // QNames are written as {namespace}local, for example {urn:a}Order, or as the bare
            // local part when the namespace is empty.
            if (rootQName.getNamespaceURI().length() > 0) {
                resourceList.add("option.xsd.rootqname={" + rootQName.getNamespaceURI() + "}" + rootQName.getLocalPart());
            } else {
                resourceList.add("option.xsd.rootqname=" + rootQName.getLocalPart());
            }
            if (headerElemQName != null) {
                if (headerElemQName.getNamespaceURI().length() > 0) {
                    resourceList.add("option.xsd.headerelemqname={" + headerElemQName.getNamespaceURI() + "}" + headerElemQName.getLocalPart());
                } else {
                    resourceList.add("option.xsd.headerelemqname=" + headerElemQName.getLocalPart());
                }
            }

            File mapfile = new File(param.mapFilePath);
            FileUtil.mkdirs(param.mapFilePath);

            OutputStreamWriter osw = null;
            try {
                // The mapping visitor gets the schema class loader and the header QName, which may
                // be null.
                osw = new OutputStreamWriter(new FileOutputStream(mapfile));
                MappingFileGenerationVisitor alfGen = new MappingFileGenerationVisitor(osw);
                alfGen.setClassLoader(cloader);
                alfGen.setAlfType("xml");
                alfGen.setPkgName(param.pkgName);
                alfGen.setHeaderElemQName(headerElemQName);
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
    }

    /**
     * Unlike the Java-class converter, this loader has one URL, the given directory, and this
     * class's loader as parent.
     */
    private URLClassLoader createClassLoader(String dir) throws IOException {

        ClassLoader ctxcl = XsdConverterImpl.class.getClassLoader();
        System.out.println("parent classloader: " + ctxcl + " : " + dir);

        URL[] urls = new URL[] { new File(dir).toURL() };

        return new URLClassLoader(urls, ctxcl);
    }

    /**
     * Builds four jar paths under lib/application of the directory named by a system property; it
     * does not check whether the files exist.
     */
    private File[] getEngineXmlClasspath() {

        String jeushome = System.getProperty("jeus.home");
        String appDir = jeushome + File.separator + "lib" + File.separator + "application" + File.separator;

        File[] classpath = new File[] { new File(appDir + "xbean.jar"), new File(appDir + "jsr173_1.0_api.jar"), new File(appDir + "anylink.jar"), new File(appDir + "xml-apis.jar"), };

        return classpath;

    }

    /**
     * In engine mode the xsd path is resolved against AnyClassLoader.classPath, otherwise against
     * the working directory; the schema is read and the mapping file's paths are taken from it.
     */
    private File getXsdFile(Parameter param) {
        if (isEngineMode) {
            return new File(AnyClassLoader.classPath + File.separator + param.xsdFilePath);
        }
        return new File(param.xsdFilePath);
    }

    /**
     * Configures one schema file, a temporary config that maps every namespace to pkgName.xsd, and
     * no output jar. Sources go to srcDir or else destDir, and classes go to destDir. Outside
     * engine mode, a classpath is set only when the anylink.class.path property exists.
     */
    private boolean runSchemaCompiler(Parameter param) throws IOException {

        SchemaCompiler.Parameters scparam = new SchemaCompiler.Parameters();
        File xsdFile = getXsdFile(param);
        scparam.setXsdFiles(new File[] { xsdFile });

        File configFile = createTempXsdConfigFile(param.pkgName);
        scparam.setConfigFiles(new File[] { configFile });

        scparam.setOutputJar(null);

        File srcDir;
        if (param.srcDir != null) {
            srcDir = new File(param.srcDir);
        } else {
            srcDir = new File(param.destDir);
        }

        scparam.setSrcDir(srcDir);

        File classesDir = new File(param.destDir);
        scparam.setClassesDir(classesDir);

        if (isEngineMode == true) {
            scparam.setClasspath(getEngineXmlClasspath());
        } else {
            if (System.getProperty("anylink.class.path") != null) {
                File[] classpath = CompileUtil.getAnyLinkClasspath(new File[0]);
                scparam.setClasspath(classpath);
            }
        }

        scparam.setVerbose(param.verbose);
        // Compiler errors are collected by the XmlErrorPrinter rather than printed. The heap limit
        // and the Java source level apply to the compile of the generated code.
        scparam.setQuiet(true);

        XmlErrorPrinter err = new XmlErrorPrinter(param.verbose, null);
        scparam.setErrorListener(err);
        scparam.setNoPvr(true);
        scparam.setMemoryMaximumSize("256m");
        scparam.setJavaSource("1.8");

        boolean result = SchemaCompiler.compile(scparam);

        // Each message is joined with the XML text at its cursor in brackets (empty if there is
        // none) and logged at debug level only; success is decided by the compiler's return value,
        // not by this list.
        String errMsg = "";
        Iterator itr = err.iterator();
        while (itr.hasNext()) {
            XmlError error = (XmlError) itr.next();
            errMsg += error.getMessage() + "[" + (error.getCursorLocation() != null ? error.getCursorLocation().xmlText() : "") + "]" + "\n";
        }

        if (errMsg.equals("") == false) {
            Logger.debug("Schema compile error\n" + errMsg);
        }

        // The temporary config file is deleted once compilation returns.
        configFile.delete();

        return result;
    }

    /**
     * Writes an XmlBeans config whose "##any" namespace entry maps every namespace into the
     * package pkgName + ".xsd", for example "com.x.msg.xsd", using the platform default encoding.
     */
    private File createTempXsdConfigFile(String pkgName) throws IOException {

        File configFile = File.createTempFile("anylink", ".xsdconfig");
        OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(configFile));

        osw.write("<xb:config xmlns:xb=\"http://www.bea.com/2002/09/xbean/config\">");
        osw.write("<xb:namespace uri=\"##any\">");
        osw.write("<xb:package>" + pkgName + ".xsd" + "</xb:package>");
        osw.write("</xb:namespace>");
        osw.write("</xb:config>");
        osw.close();

        return configFile;
    }

    /**
     * Must be called before generate to affect logging, cleanup, classpath and schema path
     * resolution.
     */
    public void setEngineMode(boolean b) {
        isEngineMode = b;
    }

}
