package anylink.common.converter.model;

/**
 * Attribute whose value is a complex type. It builds its own class model for that type.
 */
public class MObjectAttribute extends MAttribute
{	
	private MClass classModel;
	
	public MObjectAttribute(Class cls)
	{
		classModel = new MClass(cls);
	}
	
	/* (non-Javadoc)
	 * @see anylink.common.converter.model.ModelObject#accept(anylink.common.converter.model.ModelVisitor)
	 */
	public void accept(ModelVisitor visitor) throws Exception
	{
		// Same dispatch target as the inherited accept. Visitors tell the kinds apart with
		// instanceof.
		visitor.visit(this);
	}

	/**
	 * @return the classModel
	 */
	public MClass getClassModel()
	{
		return classModel;
	}

	/**
	 * @param classModel the classModel to set
	 */
	public void setClassModel(MClass classModel)
	{
		this.classModel = classModel;
	}
	
}
