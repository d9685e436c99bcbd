/*
 * Double-dispatch callbacks, with one overload for class models and one for attributes.
 */
package anylink.common.converter.model;

public interface ModelVisitor
{
	public void visit(MClass classModel) throws Exception;
	
	public void visit(MAttribute attrModel) throws Exception;
}
