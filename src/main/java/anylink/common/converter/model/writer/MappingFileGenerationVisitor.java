/*
 * Walks a class model and writes a line-oriented mapping file to a writer supplied by the caller.
 * The first class visited writes header lines once: format, wrapper class, type, the configured
 * resource lines, and then resource entries chosen by type. Each class then writes its attributes
 * in order, wrapping nested objects in struct start and end entries and repeated attributes in a
 * count field plus array start and end entries. A dotted prefix shared across the recursion
 * supplies each entry's full name; it is extended before descending into an object attribute and
 * trimmed afterwards. alfType must be set before the first visit, and the writer is flushed but
 * never closed.
 */
package anylink.common.converter.model.writer;

import anylink.common.base.Logger;
import anylink.common.converter.model.MAttribute;
import anylink.common.converter.model.MClass;
import anylink.common.converter.model.MHeaderObjectAttribute;
import anylink.common.converter.model.MObjectAttribute;
import anylink.common.converter.model.ModelVisitor;
import anylink.common.converter.model.generator.xsd.XmlBeansUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

public class MappingFileGenerationVisitor implements ModelVisitor {

	/**
	 * Empty at the root; otherwise holds the dotted name of the attribute being descended into,
	 * e.g. "order.items*".
	 */
	private String prefix = "";
	private Writer writer = null;
	private String alfType; //vo, xml
	/**
	 * Ensures only the first visit(MClass), the root, writes headers.
	 */
	private boolean headerWritten = false;
	private String pkgName;
	private ClassLoader cloader;
	private QName headerElemQName;
	
	private List resourceList;
	
	public MappingFileGenerationVisitor(Writer writer) {
		this.writer = writer;
	}

	protected void setPrefix(String mappingName) {
		this.prefix = mappingName;
	}

	/**
	 * Drops the last dot-separated segment: "order.items*" becomes "order", and "order" becomes
	 * "".
	 */
	protected void removeFromPrefix() {
		int idx = prefix.lastIndexOf(".");

		if (idx >= 0)
			prefix = prefix.substring(0, idx);
		else
			prefix = "";
	}

	/**
	 * With prefix "order" and name "id" the result is "order.id"; an empty prefix keeps the name,
	 * and an empty prefix with an empty name gives a single space.
	 */
	protected String getPrefixedMappingName(String name) {
		if (prefix.length() > 0)
			return prefix + "." + name;
		else {
			if (name.length() > 0)
				return name;
			else
				return " ";
		}

	}

	/**
	 * Values of alfType other than "vo" or "xml" write only the common lines and the configured
	 * resource lines.
	 */
	private void writeHeaders(MClass root) throws IOException {
		writer.write("format=alf\n");
		writer.write("version=3.0\n"); // alf-3.0
		writer.write("class_name=" + root.getWrapperClassFqcn() + "\n");
		writer.write("type=" + alfType + "\n");
		writer.write("version_name=\n"); //novalue;
		writeResourceMap();
		
		if(alfType.equals("vo")) { //vo
			writeResourceVo(writer, root);
		}
		else if(alfType.equals("xml")) { //xml
			writeResourceXsd(writer, root);
		}
		writer.write("\n");
		
		headerWritten = true;
	}
	
	// superclasses of the given class, excluding java.lang.Object
	private String[] getParentClasses(Class cls) {
		// Climbs getSuperclass until it returns null, nearest parent first; the isAssignableFrom
		// test is true only for Object itself, so Object is left out.
		ArrayList list = new ArrayList();
		
		Class superCls = null;
        Class childCls = cls;
        while((superCls = childCls.getSuperclass()) != null) {
        	if(!superCls.isAssignableFrom(objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass))
        		list.add(superCls.getName());
        	childCls = superCls;
        }
        return (String[])list.toArray(new String[0]);
	}
	
	/**
	 * Lists the source class, then its superclasses, then recurses depth-first into the class
	 * model of every object attribute.
	 */
	private void writeResourceVo(Writer writer, MClass classModel) throws IOException {
		String classFqcn = classModel.getSrcClass().getName();
		writer.write("resource.vo="+classFqcn+"\n");
		
		List list = classModel.getAttributes();
		String parentClassesFqcn[] = getParentClasses(classModel.getSrcClass());
		for(int i=0; i<parentClassesFqcn.length; i++) {
			writer.write("resource.vo="+parentClassesFqcn[i]+"\n");
		}
		Iterator i = list.iterator();
		while(i.hasNext()) {
			MAttribute attrModel = (MAttribute)i.next();
			if(attrModel instanceof MObjectAttribute) {
				MObjectAttribute objAttrModel = (MObjectAttribute)attrModel;
				writeResourceVo(writer, objAttrModel.getClassModel());
			}
		}
	}
	
	/**
	 * Only the first attribute whose getter returns the header element's Java class yields a
	 * resource.gen line, and that attribute is cast to MObjectAttribute.
	 */
	private void writeResourceXsd(Writer writer, MClass classModel) throws IOException {
		String javaFqcnForHeaderElem = null;
		
		{
			javaFqcnForHeaderElem = XmlBeansUtil.getClassFqcnForElement(classModel.getSrcClassFqcn(), headerElemQName, cloader);
		}

		List list = classModel.getAttributes();

		Iterator i = list.iterator();
		while(i.hasNext()) {
			MAttribute attrModel = (MAttribute)i.next();
			String retTypeName = attrModel.getReadMethod().getReturnType().getName();
			
			if(javaFqcnForHeaderElem!=null && javaFqcnForHeaderElem.equals(retTypeName)) {
				//found header_elem
				MObjectAttribute objAttrModel = (MObjectAttribute)attrModel;
				writer.write("resource.gen="+objAttrModel.getClassModel().getWrapperClassFqcn()+"\n");
				break;
			}
		}
	}
	
	private void writeResourceMap() throws IOException {
		if(resourceList == null || resourceList.isEmpty()) 
			return;
		
		Iterator i = resourceList.iterator();
		while(i.hasNext()) {
			String line = (String)i.next();
			writer.write(line + "\n");
		}
	}
	
	/**
	 * Holds java.lang.Object, resolved on the first getParentClasses call and reused afterwards.
	 */
	static Class objectClass;
	/**
	 * At the root the prefix is empty, so no struct entries are written; a nested class is
	 * bracketed by struct-S and struct-E under the current prefix.
	 */
	public void visit(MClass classModel) throws Exception {
		if (!headerWritten) {
			writeHeaders(classModel);
		}

		String mappingName = null;
		if (prefix.length() > 0) {
			mappingName = prefix;
        }
		
        boolean isEnum = XmlBeansUtil.isEnumByReflection(classModel.getSrcClass());
        String className = classModel.getWrapperClassFqcn();
        if(isEnum) {
        	// For a source class "a.Outer$Inner" the lookup uses "a.Outer.Inner".
        	className = XmlBeansUtil.getEnumClass(
        			classModel.getSrcClass().getName().replace('$','.')
        			);
        }
		
		if (mappingName != null) {
			//write mapping folder
			new MappingField(mappingName, "struct-S", className).writeTo(writer);
		}
		
		String javaFqcnForHeaderElem = null;
		// In xml mode the header element attribute is skipped below because writeResourceXsd
		// already listed it in the headers.
		if(alfType.equals("xml")) {
			javaFqcnForHeaderElem = XmlBeansUtil.getClassFqcnForElement(classModel.getSrcClassFqcn(), headerElemQName, cloader);
		}
		
		Iterator i = classModel.getAttributes().iterator();
		while (i.hasNext()) {
			MAttribute attrModel = (MAttribute) i.next();
			String retTypeName = attrModel.getReadMethod().getReturnType().getName();
			if(javaFqcnForHeaderElem!=null && javaFqcnForHeaderElem.equals(retTypeName)) {
				//The header element is skipped here.
			} else {
				visit(attrModel);
			}
		}
		
		if (mappingName != null) {
			//write struct end mapping
			new MappingField(mappingName, "struct-E", className).writeTo(writer);
		}

		// Flushed after every class so output reaches the writer; closing is left to its owner.
		writer.flush();
		
	}

	private boolean isPrimitiveTypeArray(MAttribute attrModel) {
		return getAlfType()=="vo" && !(attrModel instanceof MObjectAttribute);
	}
	
	public void visit(MAttribute attrModel) throws Exception {
		// Header object attributes produce no entries at all.
		if(attrModel instanceof MHeaderObjectAttribute) {
			return;
		} 
		
		String mappingName = getPrefixedMappingName(attrModel.getMappingName());
		Class javaType = attrModel.getReadMethod().getReturnType();
		String arrayCountVar = null;
		String clsFqcn = attrModel.getOwnerClassModel().getWrapperClassFqcn();
        boolean isEnum = XmlBeansUtil.isEnumByReflection(attrModel.getOwnerClassModel().getSrcClass());
        String className = clsFqcn;
        if(isEnum) {
        	className = XmlBeansUtil.getEnumClass(
        			attrModel.getOwnerClassModel().getSrcClass().getName().replace('$','.')
        			);
        }
        
		if (attrModel.isMany()) {
			// mapping length
			String wrapperCountMethodName = attrModel.getWrapperCountMethodName();
			// "sizeOfItemArray" gives "ItemArray"; any other name loses its first three
			// characters, e.g. "getCount" gives "Count", which is then prefixed like any entry.
			String countName = ""; 
			if(wrapperCountMethodName.startsWith("sizeOf"))
				countName = attrModel.getWrapperCountMethodName().substring("sizeOf".length());
			else
				countName = attrModel.getWrapperCountMethodName().substring(3);
			
			arrayCountVar = getPrefixedMappingName(countName);
			Logger.debug("arrayCountVar = "+attrModel.getWrapperCountMethodName()+"/"+arrayCountVar);
			// The count field comes first because the array-S entry refers to it as "#" followed
			// by its name.
			new MappingField(arrayCountVar, "int", className).writeTo(writer);

			//then mapping column
			new MappingField(mappingName, "array-S", "#"+arrayCountVar, className).writeTo(writer);
			
			if(isPrimitiveTypeArray(attrModel)) {
			}
		}
		else {
			arrayCountVar = "";
			// When no mapping type exists for the getter's type, no entry is written, but object
			// attributes are still descended into below.
			String mappingType = MappingField.toMappingType(javaType);

			if (mappingType != null) {
				new MappingField(mappingName, mappingType, arrayCountVar, className).writeTo(writer);
			}
		}
		
		if (attrModel instanceof MObjectAttribute) {
			if (attrModel.isMany()) {
				// Arrays use a "*" segment, so element fields are named like "order.items*.id".
				setPrefix(mappingName + "*");
			} else
				setPrefix(mappingName);

			MObjectAttribute objAttrModel = (MObjectAttribute) attrModel;
			visit(objAttrModel.getClassModel());
			removeFromPrefix();
		} else {
			//for array raw type
			if (attrModel.isMany()) {
				// A non-object array gets one element entry typed from the array's component type.
				String elName = mappingName + "*";
				Class compType = javaType.getComponentType();
				new MappingField(elName,
									MappingField.toMappingType(compType),
									"", clsFqcn).writeTo(writer);
			}
		}

		// array-E is written after the elements, closing the range opened by array-S.
		if (attrModel.isMany()) {
			if(isPrimitiveTypeArray(attrModel)) {
			}
			new MappingField(mappingName, "array-E", clsFqcn).writeTo(writer);
		}

	}

	/**
	 * Gets the alfType.
	 * @return Returns a String
	 */
	public String getAlfType() {
		return alfType;
	}
	/**
	 * Sets the alfType.
	 * @param alfType The alfType to set
	 */
	public void setAlfType(String alfType) {
		this.alfType = alfType;
	}
	/**
	 * Gets the pkgName.
	 * @return Returns a String
	 */
	public String getPkgName() {
		return pkgName;
	}
	/**
	 * Sets the pkgName.
	 * @param pkgName The pkgName to set
	 */
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	/**
	 * Gets the classLoader.
	 * @return Returns a ClassLoader
	 */
	public ClassLoader getClassLoader() {
		return cloader;
	}
	/**
	 * Sets the classLoader.
	 * @param cloader The classLoader to set
	 */
	public void setClassLoader(ClassLoader cloader) {
		this.cloader = cloader;
	}

	public QName getHeaderElemQName() {
		return headerElemQName;
	}

	public void setHeaderElemQName(QName headerElemQName) {
		this.headerElemQName = headerElemQName;
	}
	
	public List getResourceList() {
		return resourceList;
	}
	public void setResourceList(List resourceMap) {
		this.resourceList = resourceMap;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
