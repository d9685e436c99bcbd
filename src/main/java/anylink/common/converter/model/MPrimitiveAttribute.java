/*
 * Attribute for a simple value type that keeps only the class name of the constructor argument.
 */
package anylink.common.converter.model;

public class MPrimitiveAttribute extends MAttribute
{
	private String primitiveClassName;
	
	public MPrimitiveAttribute(Class cls)
	{
		// getName returns the binary name, for example int for int and java.lang.String for
		// String.
		primitiveClassName = cls.getName();
	}
	

	/**
	 * @return the primitiveClassName
	 */
	public String getPrimitiveClassName()
	{
		return primitiveClassName;
	}

	/**
	 * @param primitiveClassName the primitiveClassName to set
	 */
	public void setPrimitiveClassName(String primitiveClassName)
	{
		this.primitiveClassName = primitiveClassName;
	}
	
}
