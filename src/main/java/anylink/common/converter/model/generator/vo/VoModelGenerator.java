/*
 * Builds model trees for plain value-object classes. traverse creates a wrapper class name only
 * when the model lacks one, then passes the model to the inherited tree builder. findCountMethod
 * supplies the size accessor that builder looks for.
 */
package anylink.common.converter.model.generator.vo;

import anylink.common.converter.model.MClass;
import anylink.common.converter.model.generator.ModelGenerationException;
import anylink.common.converter.model.generator.ModelGenerator;

import java.lang.reflect.Method;

public class VoModelGenerator extends ModelGenerator  {

	
	public VoModelGenerator(){
		super();
	}
	
	public VoModelGenerator(ClassLoader cloader) {
		super(cloader);
	}
		
	/**
	 * Returns null when the model already carries a wrapper name; otherwise returns the name
	 * createGetWrapperClassFqcn derives from the source class name.
	 */
	public String traverse(MClass classModel) throws ModelGenerationException {
		Class srcCls = classModel.getSrcClass();
        String wrapperClassFqcn = null;
		
		if (classModel.getWrapperClassFqcn() == null) {
			wrapperClassFqcn = createGetWrapperClassFqcn(classModel,srcCls.getName());
		}
		constructModelTree(classModel);
		
		return wrapperClassFqcn;
	}  
	
	/**
	 * For name "Item" this looks up a public no-argument getItem__Count. If it is absent the
	 * result is null; if it returns anything other than int, an exception is thrown.
	 */
	protected Method findCountMethod(Class cls, String name) throws ModelGenerationException {
        String methodName = "get" + name + "__Count";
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
}
