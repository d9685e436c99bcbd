package anylink.common.base;

/**
 * Maps an element name to the concrete class used for that element.
 */
public interface ComponentTypeHolder {

    /**
     * Get actual object type of the Any-Framework XML-beans element as a Class object by its name
     */
    public Class getComponentConcreteType(String name);
}
