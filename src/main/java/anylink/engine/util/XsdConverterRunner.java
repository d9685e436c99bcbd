/*
 * Runs XsdConverterImpl in engine mode over one XSD file. A comma-separated string of name/value
 * options supplies the package, root qname and header element qname in the converter's Parameter.
 * run sends generated output to a directory under AnyClassLoader.classPath/xsd/ named after the
 * XSD path, and flags that directory as modified before generating.
 */
package anylink.engine.util;

import anylink.common.base.Logger;
import anylink.common.converter.impl.XsdConverterImpl;
import anylink.common.util.AnyClassLoader;
import anylink.common.util.StringUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class XsdConverterRunner {
    private String xsdFilePath;
    private String options;

    public XsdConverterRunner(String xsdFilePath, String options) {
        this.xsdFilePath = xsdFilePath;
        this.options = options;
    }

    public void run() throws Exception {
        XsdConverterImpl.Parameter params = parseOptions();
        // Overrides whatever destDir parseOptions set. For example, classPath "/cp" and file
        // "a.xsd" give "/cp/xsd/a.xsd" with a "/" separator.
        params.destDir = AnyClassLoader.classPath + File.separator + "xsd" + File.separator + params.xsdFilePath;
        // The directory is marked modified before generation starts.
        AnyClassLoader.setModified(params.destDir, true);

        Logger.info("Running XsdConverter .... ");
        Logger.info("XsdConverter parameter (XSD file = " + params.xsdFilePath +
                    ", package = " + params.pkgName +
                    ", root qname = " + params.rootQNameStr +
                    ", header element qname = " + params.headerElemQNameStr +
                    ", dest dir = " + params.destDir);
        XsdConverterImpl converter = new XsdConverterImpl();
        converter.setEngineMode(true);
        converter.generate(params);
    }

    private XsdConverterImpl.Parameter parseOptions() {
        Map nvMap = StringUtil.makeCommaSeparatedNVPairStrings(options);
        XsdConverterImpl.Parameter param = new XsdConverterImpl.Parameter();
        param.xsdFilePath = xsdFilePath;

        for (Iterator i = nvMap.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            String value = (String) nvMap.get(key);

            // Only these three keys are read. Other keys are ignored, and a missing key leaves its
            // field at the Parameter default.
            if (key.equals("option.xsd.pkgname")) {
                param.pkgName = value;
            } else if (key.equals("option.xsd.rootqname")) {
                param.rootQNameStr = value;
            } else if (key.equals("option.xsd.headerelemqname")) {
                param.headerElemQNameStr = value;
            }

            // Set on each iteration, and only when at least one pair exists. run replaces it
            // afterwards.
            param.destDir = AnyClassLoader.classPath;
        }

        return param;
    }
}
