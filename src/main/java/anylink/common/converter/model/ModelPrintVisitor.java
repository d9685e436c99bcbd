/*
 * Prints a class model tree to standard output by walking it depth first. A class prints its
 * source, wrapper and mapping names, then each attribute in list order, and an object attribute
 * then descends into its nested class model.
 */
package anylink.common.converter.model;

import java.util.Iterator;
import java.util.List;

public class ModelPrintVisitor implements ModelVisitor
{

	/* (non-Javadoc)
	 * @see anylink.common.converter.model.ModelVisitor#visit(anylink.common.converter.model.MClass)
	 */
	public void visit(MClass classModel) throws Exception
	{
		// A class model without a source class throws NullPointerException here.
		System.out.println("MClass : src class name : " + classModel.getSrcClass().getName());
		System.out.println("MClass : wrapper class name : " + classModel.getWrapperClassFqcn());
		System.out.println("MClass : mapping name : " + classModel.getMappingName());
		
		List attrs = classModel.getAttributes();
		Iterator iterator = attrs.iterator();
		// Each attribute's accept comes back to visit(MAttribute) below, which recurses into
		// nested class models. Two class models that refer to each other would recurse without
		// end.
		while(iterator.hasNext())
		{
			MAttribute attrModel = (MAttribute)(iterator.next());
			attrModel.accept(this);
		}
		
	}

	/* (non-Javadoc)
	 * @see anylink.common.converter.model.ModelVisitor#visit(anylink.common.converter.model.MAttribute)
	 */
	public void visit(MAttribute attrModel) throws Exception
	{
		System.out.println("MAttr : mapping name = " + attrModel.getMappingName());
		System.out.println("MAttr : isMany = " + attrModel.isMany());
		System.out.println("MAttr : read method = " + attrModel.getReadMethod());
		System.out.println("MAttr : write method = " + attrModel.getWriteMethod());
		System.out.println("MAttr : indexed read method = " + attrModel.getIndexedReadMethod());
		System.out.println("MAttr : count method = " + attrModel.getCountMethod());
		
		if(attrModel instanceof MObjectAttribute)
		{
			MClass classModel = ((MObjectAttribute)attrModel).getClassModel();
			if(classModel != null)
			{
				classModel.accept(this);
			}
		}
		
	}

}
