/*
 * Holds what the converter knows about one attribute of a class model: its reflected read, write,
 * indexed-read and count methods, a mapping name, a many flag, a wrapper count method name and the
 * original type. Setting the owner links both sides by also adding this attribute to the owner's
 * attribute list. accept hands the attribute to the visitor's attribute overload.
 */
package anylink.common.converter.model;

import java.lang.reflect.Method;

public abstract class MAttribute extends ModelObject
{
	private MClass ownerClassModel;
	
	private String mappingName;
	
	private boolean isMany;
	
	private Method readMethod;
	
	private Method writeMethod;
	
	private Method indexedReadMethod;
		
	private Method countMethod;
	
	private String wrapperCountMethodName;
	
	private Class originalType;
	
	/**
	 * @return the originalType
	 */
	public Class getOriginalType() {
		return originalType;
	}

	/**
	 * @param originalType the originalType to set
	 */
	public void setOriginalType(Class originalType) {
		this.originalType = originalType;
	}

	/* (non-Javadoc)
	 * @see anylink.common.converter.model.ModelObject#accept(anylink.common.converter.model.ModelVisitor)
	 */
	public void accept(ModelVisitor visitor) throws Exception
	{
		// The static type of this selects visit(MAttribute), and ModelVisitor has no more specific
		// overload, so every subclass that overrides accept ends up in the same method.
		visitor.visit(this);	
	}

	public boolean isMany()
	{
		return isMany;
	}

	public void setMany(boolean isMany)
	{
		this.isMany = isMany;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public void setMappingName(String mappingName)
	{
		this.mappingName = mappingName;
	}

	public Method getCountMethod()
	{
		return countMethod;
	}

	public void setCountMethod(Method countMethod)
	{
		this.countMethod = countMethod;
	}

	public Method getIndexedReadMethod()
	{
		return indexedReadMethod;
	}

	public void setIndexedReadMethod(Method indexedReadMethod)
	{
		this.indexedReadMethod = indexedReadMethod;
	}

	public Method getReadMethod()
	{
		return readMethod;
	}

	public void setReadMethod(Method readMethod)
	{
		this.readMethod = readMethod;
	}

	public Method getWriteMethod()
	{
		return writeMethod;
	}

	public void setWriteMethod(Method writeMethod)
	{
		this.writeMethod = writeMethod;
	}

	public MClass getOwnerClassModel()
	{
		return ownerClassModel;
	}

	public void setOwnerClassModel(MClass ownerClassModel)
	{
		this.ownerClassModel = ownerClassModel;
		// Calling this twice with the same owner appends this attribute to the owner's list a
		// second time. A null owner throws NullPointerException after the field has already been
		// set.
		ownerClassModel.addAttribute(this);
	}

	public String getWrapperCountMethodName()
	{
		return wrapperCountMethodName;
	}

	public void setWrapperCountMethodName(String wrapperCountMethodName)
	{
		this.wrapperCountMethodName = wrapperCountMethodName;
	}
	
	
}
