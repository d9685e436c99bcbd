/*
 * Object attribute whose nested class model receives the given header wrapper name as its wrapper
 * class name during construction.
 */
package anylink.common.converter.model;

public class MHeaderObjectAttribute extends MObjectAttribute
{
	private String headerWrapperFqcn;
	
	public MHeaderObjectAttribute(Class cls, String headerWrapperFqcn)
	{
		super(cls);
		// Only the class model gets the name, so headerWrapperFqcn stays null until
		// setHeaderWrapperFullName is called.
		getClassModel().setWrapperClassFqcn(headerWrapperFqcn);
	}

	/**
	 * @return the headerWrapperFqcn
	 */
	public String getHeaderWrapperFqcn()
	{
		return headerWrapperFqcn;
	}

	/**
	 * @param headerWrapperFqcn the headerWrapperFqcn to set
	 */
	public void setHeaderWrapperFullName(String headerWrapperFqcn)
	{
		this.headerWrapperFqcn = headerWrapperFqcn;
	}
	
}
