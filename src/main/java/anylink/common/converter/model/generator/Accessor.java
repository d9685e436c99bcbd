/*
 * Holds the reflected methods found for one property: plain read and write methods and, for
 * indexed properties, an indexed get method and a count method, plus a boxed class. It is a plain
 * holder, and nothing here checks that the methods agree in type or match the indexed flag.
 */
package anylink.common.converter.model.generator;

import java.lang.reflect.Method;

public class Accessor
{
	private Method readMethod;

	private Method writeMethod;

	/**
	 * This flag is set apart from the two indexed methods, so it can be false while they are
	 * non-null.
	 */
	private boolean indexed;

	private Method indexedGetMethod;

	private Method countMethod;
    
    private Class boxedClass;
	
	public boolean isIndexed()
	{
		return indexed;
	}

	public Method getReadMethod()
	{
		return readMethod;
	}
	
	public Method getWriteMethod()
	{
		return writeMethod;
	}
	
	public void setIndexed(boolean indexed)
	{
		this.indexed = indexed;
	}
	
	public void setReadMethod(Method method)
	{
		readMethod = method;
	}
	
	public void setWriteMethod(Method method)
	{
		writeMethod = method;
	}
	
	public Method getCountMethod()
	{
		return countMethod;
	}
	
	public Method getIndexedGetMethod()
	{
		return indexedGetMethod;
	}
	
	public void setCountMethod(Method countMethod)
	{
		this.countMethod = countMethod;
	}
	
	public void setIndexedGetMethod(Method indexedGetMethod)
	{
		this.indexedGetMethod = indexedGetMethod;
	}
	
	public String toString()
	{
		// Lists every field except boxedClass, one per line. StringBuffer.append(Object) prints
		// unset methods as null.
		StringBuffer buf = new StringBuffer();
		buf.append("readMethod = ");
		buf.append(readMethod).append("\n");
		
		buf.append("writeMethod = ");
		buf.append(writeMethod).append("\n");
		
		buf.append("indexed = ");
		buf.append(indexed).append("\n");
		
		buf.append("indexedGetMethod = ");
		buf.append(indexedGetMethod).append("\n");
		
		buf.append("countMethod = ");
		buf.append(countMethod).append("\n");
		
		return buf.toString();
	}

    /**
     * @return the boxedClass
     */
    public Class getBoxedClass()
    {
        return boxedClass;
    }

    /**
     * @param boxedClass the boxedClass to set
     */
    public void setBoxedClass(Class boxedClass)
    {
        this.boxedClass = boxedClass;
    }
    
    
}
