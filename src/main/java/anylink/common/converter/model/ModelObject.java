/*
 * Root of all model nodes; each subclass forwards accept to a ModelVisitor overload.
 */
package anylink.common.converter.model;

public abstract class ModelObject
{
	public abstract void accept(ModelVisitor visitor) throws Exception;
}
