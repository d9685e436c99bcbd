/*
 * Builds model trees from XMLBeans-generated classes and returns the wrapper class name chosen for
 * each. traverse first works out the XML type class and a name prefix from the source class name,
 * then creates the wrapper name. It may also swap the model's source class before the inherited
 * tree builder runs. findCountMethod supplies the sizeOf accessor that builder uses for repeated
 * elements.
 */
package anylink.common.converter.model.generator.xsd;

import anylink.common.base.Logger;
import anylink.common.converter.model.MClass;
import anylink.common.converter.model.generator.ModelGenerationException;
import anylink.common.converter.model.generator.ModelGenerator;
import anylink.common.util.ClassUtil;

import java.lang.reflect.Method;

public class XsdModelGenerator extends ModelGenerator {
	
	/**
	 * Holds the wrapper name made for the type equal to inHeaderClassFqcn. It changes only when
	 * traverse meets that type or the setter is called, and is null until then.
	 */
	protected String outHeaderWrapperFqcn;

	public XsdModelGenerator(){
		super();
	}
	
	public XsdModelGenerator(ClassLoader cloader) {
		super(cloader);
	}
		
	public String traverse(MClass classModel) throws ModelGenerationException {
        Class srcCls = classModel.getSrcClass();
        String classFqcn = srcCls.getName();
		String className = ClassUtil.getClassName(classFqcn);        
        String xmlTypeFqcn = null;
        String wrapperClassName = null;
        String xmlElemClassFqcn = null;		
        boolean isInnerClass = false;
        boolean elementEndsWithDocument = XmlBeansUtil.elementEndsWithDocument(classFqcn, srcCls);

        Logger.debug("classFqcn = "+classFqcn +"/"+ (!elementEndsWithDocument && classFqcn.endsWith("Document")));

        // This branch runs only when the XMLBeans 2 schema classes are absent, the name ends in
        // "Document", and it is not the "Document1" form.
        if(!XmlBeansUtil.isXMLBeans2() && !elementEndsWithDocument && classFqcn.endsWith("Document")){

            // the element's type is the inner class named after the element inside its Document class
            xmlElemClassFqcn = classFqcn;
            
            // When className ends with "OrderDocument" and classFqcn is "p.OrderDocument",
            // baseName is "Order", the prefix is "p.Order" and the type is
            // "p.OrderDocument$Order".
            String baseName = className.substring(0,className.lastIndexOf("Document"));
            
            String docPrefixFqcn = classFqcn.substring(0,classFqcn.lastIndexOf("Document"));
            wrapperClassName = createGetWrapperClassFqcn(classModel,docPrefixFqcn);

            xmlTypeFqcn = classFqcn+"$"+baseName;
            isInnerClass = true;
         }
        else{
            xmlTypeFqcn = classFqcn;

            // For "p.OrderDocument$Order" the wrapper prefix is "p.Order", for its anonymous nested
            // type "p.OrderDocument$Order$Hdr" "p.Hdr"; with no "Document$" the full name is used.
            int idx = classFqcn.lastIndexOf("Document$");
            String prefixFqcn = (idx>0) ? ClassUtil.getPackageName(classFqcn) + "." + classFqcn.substring(classFqcn.lastIndexOf('$')+1) : classFqcn;

            wrapperClassName = createGetWrapperClassFqcn(classModel, prefixFqcn);
        }
            
    	// The header wrapper is recorded only after the XML type has been resolved, since the
    	// comparison uses that type and not the source class name.
    	if ( xmlTypeFqcn != null && xmlTypeFqcn.equals(inHeaderClassFqcn) ) {
    		outHeaderWrapperFqcn = wrapperClassName;   		
    	}

        Logger.debug("wrapperClassName = "+wrapperClassName+", isInnerClass - "+isInnerClass+", xmlTypeFqcn - "+xmlTypeFqcn);

        try {
        	
    		// Inner types and enum elements are reloaded with cloader and replace the source class
    		// before the tree is built.
    		if (isInnerClass || XmlBeansUtil.isEnumElement(srcCls, cloader)) {
    			Class xmlTypeCls = cloader.loadClass(xmlTypeFqcn);
    			classModel.setSrcClass(xmlTypeCls);
    		}
            constructModelTree(classModel);
            return wrapperClassName;
        } catch (ClassNotFoundException e) {
            // A replacement class that cannot be loaded surfaces as ModelGenerationException, and
            // no tree is built.
            throw new ModelGenerationException(e);
        }
    }
	
	/**
	 * For name "Item" this looks up a public no-argument sizeOfItem. If it is absent the result is
	 * null; if it returns anything other than int, an exception is thrown.
	 */
	protected Method findCountMethod(Class cls, String name) throws ModelGenerationException {
        String methodName = "sizeOf" + name;
        Method method;
		try {
			method = cls.getMethod(methodName);
	        if(method != null){
	            if(!method.getReturnType().isAssignableFrom(int.class)){
	                throw new ModelGenerationException("indexed read method found, but the return type is not int : "+cls+"#"+method);
	            }
            }
		} catch (NoSuchMethodException e) {
			method = null;
		}
        return method;
    }

    public String getOutHeaderWrapperFqcn() {
        return outHeaderWrapperFqcn;
    }

    public void setOutHeaderWrapperFqcn(String outHeaderWrapperFqcn) {
        this.outHeaderWrapperFqcn = outHeaderWrapperFqcn;
    }

}
