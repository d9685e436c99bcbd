package anylink.common.converter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of one source class, with its wrapper class name, mapping name and the attributes in the
 * order they were added.
 */
public class MClass extends ModelObject
{
	private Class srcClass;
	
	private String wrapperClassFqcn;
		
	private String mappingName;
	
	private boolean isInnerComplexType;
	
	/**
	 * Raw list. Only MAttribute elements are expected, since the print visitor casts every element
	 * to MAttribute.
	 */
	private List attributes = new ArrayList();

	

	public MClass(Class cls)
	{
		srcClass = cls;
	}

	/**
	 * @return the attributes
	 */
	public List getAttributes()
	{
		return attributes;
	}

	/**
	 * @param attributes the attributes to set
	 */
	public void setAttributes(List attributes)
	{
		this.attributes = attributes;
	}

	/**
	 * @param attribute the attribute model to add
	 */
	public void addAttribute(MAttribute attribute)
	{
		this.attributes.add(attribute);
	}
	
	/**
	 * @return the mappingName
	 */
	public String getMappingName()
	{
		return mappingName;
	}

	/**
	 * @param mappingName the mappingName to set
	 */
	public void setMappingName(String mappingName)
	{
		this.mappingName = mappingName;
	}
		
	/**
	 * @return the wrapperClassFqcn
	 */
	public String getWrapperClassFqcn()
	{
		return wrapperClassFqcn;
	}
	
	/**
     * @param wrapperClassName the wrapperClassFqcn to set
     */
    public void setWrapperClassFqcn(String wrapperClassName)
    {
        this.wrapperClassFqcn = wrapperClassName;
    }

	
	/**
	 * @return the srcClass
	 */
	public Class getSrcClass()
	{
		return srcClass;
	}
	
	/**
	 * Turns binary nested names into source form, for example "a.Outer$Inner" becomes
	 * "a.Outer.Inner". This throws if srcClass is null.
	 */
	public String getSrcClassFqcn()
	{
		return srcClass.getName().replace('$', '.');
	}

	/**
	 * @param srcClass the srcClass to set
	 */
	public void setSrcClass(Class srcClass)
	{
		this.srcClass = srcClass;
	}

	/* (non-Javadoc)
	 * @see anylink.common.converter.model.ModelObject#accept(anylink.common.converter.model.ModelVisitor)
	 */
	public void accept(ModelVisitor visitor) throws Exception
	{
		visitor.visit(this);
	}

	/**
	 * @return the isInnerComplexType
	 */
	public boolean isInnerComplexType()
	{
		return isInnerComplexType;
	}

	/**
	 * @param isInnerComplexType the isInnerComplexType to set
	 */
	public void setInnerComplexType(boolean isInnerComplexType)
	{
		this.isInnerComplexType = isInnerComplexType;
	}
	
    /**
     * Counts primitives and every class under "java." as primitive, so String or java.util.List
     * are treated as leaf values. A null class throws.
     */
    public static boolean isPrimitive(Class cls)
    {
        if (cls.isPrimitive() || cls.getName().startsWith("java."))
        {
            return true;
        }
        
        return false;
        
    }
}
