/*
 * Builds an MClass model tree for a root class by reflecting over its public getter/setter pairs.
 * generate() loads the root class and the optional stop class through cloader, then hands the root
 * model to the abstract traverse(). constructModelTree() walks each accessor of a class, turns it
 * into a primitive or object attribute, and goes back into traverse() for every object-valued
 * member. traverseList and wrapper2SrcClassFqcn live as long as the instance and are never
 * cleared, so cycle cutting and wrapper-name uniqueness span every class seen by that generator.
 * The configuration setters (root class, package, header names, stop class) must be called before
 * generate().
 */
package anylink.common.converter.model.generator;

import anylink.common.base.ComponentTypeHolder;
import anylink.common.base.Logger;
import anylink.common.converter.model.MAttribute;
import anylink.common.converter.model.MClass;
import anylink.common.converter.model.MHeaderObjectAttribute;
import anylink.common.converter.model.MObjectAttribute;
import anylink.common.converter.model.MPrimitiveAttribute;
import anylink.common.converter.model.generator.vo.VoModelGenerator;
import anylink.common.converter.model.generator.xsd.XmlBeansUtil;
import anylink.common.converter.model.generator.xsd.XsdModelGenerator;
import anylink.common.util.ClassUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class ModelGenerator {

    /**
     * Loads the root and stop classes and is passed to every XmlBeansUtil check; the no-arg
     * constructor uses the thread context loader.
     */
    protected ClassLoader cloader;

    /**
     * Optional; a null or empty value means no stop class, so no methods are filtered for it.
     */
    private String stopClassFqcn;
    private Class rootClass;
    private Class stopClass;
    /**
     * Property name without its get/set prefix; its accessors survive the stop-class filter, and
     * in VoModelGenerator it marks the input header member.
     */
    private String inHeaderPropName;
    private String inHeaderWrapperFqcn;
    /**
     * For XsdModelGenerator, the type whose first matching member fills outHeaderPropName and
     * outHeaderDeclaringClass.
     */
    protected String inHeaderClassFqcn;
    /**
     * Written at most once, at the first match, and never reset, so a reused instance keeps the
     * first result.
     */
    private String outHeaderPropName;
    private String outHeaderDeclaringClass;
    /**
     * Package prefix joined with a dot to every generated wrapper class name.
     */
    private String pkgName;
    private String rootClassFqcn;

    /**
     * Maps a generated wrapper simple name to the source class FQCN that owns it, so two source
     * classes with the same name get distinct wrappers.
     */
    private HashMap wrapper2SrcClassFqcn = new HashMap();
    /**
     * Source classes whose members constructModelTree has started on; it only grows, and it drives
     * both cycle checks.
     */
    private ArrayList traverseList = new ArrayList();
    private ArrayList nestedList = new ArrayList();

    /**
     * Lazily resolved through classForName on first use and shared by all instances.
     */
    static Class collectionClass;
    static Class componentTypeHolderClass;
    static Class anyObjectClass;

    public ModelGenerator() {
        this.cloader = Thread.currentThread().getContextClassLoader();
    }

    public ModelGenerator(ClassLoader cloader) {
        this.cloader = cloader;
    }

    /**
     * Returns the root model after traverse has filled it; a missing root or stop class surfaces
     * as ModelGenerationException.
     */
    public MClass generate() throws ModelGenerationException {
        try {
            this.rootClass = cloader.loadClass(rootClassFqcn);
            if (stopClassFqcn != null && !stopClassFqcn.equals("")) {
                this.stopClass = cloader.loadClass(stopClassFqcn);
            }
        }
        catch (ClassNotFoundException e) {
            throw new ModelGenerationException(e);
        }
        Logger.debug("MClass rootClassFqcn/rootClass = " + rootClassFqcn + "/" + rootClass);
        MClass classModel = new MClass(this.rootClass);

        traverse(classModel);
        return classModel;
    }

    /**
     * Builds the members of classModel; constructModelTree calls it for each object member and
     * ignores the returned String.
     */
    public abstract String traverse(MClass classModel) throws ModelGenerationException;

    /**
     * Element type of an indexed accessor. For an array it returns the component type, and a
     * two-dimensional array is rejected. For a Collection, srcClass must implement
     * ComponentTypeHolder and report the concrete type itself, or an exception is thrown.
     */
    private Class getComponentType(Class srcClass, Accessor accessor) throws ModelGenerationException {
        Class retClass = accessor.getReadMethod().getReturnType();
        Class componentClass = null;

        if (retClass.isArray()) {
            componentClass = retClass.getComponentType();
            if (componentClass.isArray()) {
                throw new ModelGenerationException("only 1-dim array supported.");
            }
        } 
        else if ((collectionClass == null ? (collectionClass = classForName("java.util.Collection")) : collectionClass).
                 isAssignableFrom(retClass)) {
            try {
                String attrName = null;
                // When srcClass is not a ComponentTypeHolder, attrName stays null and the
                // exception below reports name = null.
                if ((componentTypeHolderClass == null ? (componentTypeHolderClass = classForName("anylink.common.base.ComponentTypeHolder")) : componentTypeHolderClass).isAssignableFrom(srcClass)) {
                    // Property name is the getter name minus get, e.g. getItems gives Items.
                    attrName = accessor.getReadMethod().getName().substring(3);

                    // A throwaway instance is made only to ask for the type, so srcClass needs an
                    // accessible no-arg constructor; instantiation failures are wrapped.
                    ComponentTypeHolder obj = (ComponentTypeHolder)srcClass.newInstance(); 
                    componentClass = obj.getComponentConcreteType(attrName);
                }

                if (componentClass == null) {
                   throw new ModelGenerationException("cannot determine concrete type : class = " + srcClass.getName() + ", name = " + attrName);
                }
            }
            catch (InstantiationException e) {
                throw new ModelGenerationException(e);
            }
            catch (IllegalAccessException e) {
                throw new ModelGenerationException(e);
            }
        }
        return componentClass;
    }

    private boolean isBasicType(String name) {
        return "java.lang.String".equals(name) ||
               "double".equals(name) ||
               "int".equals(name) ||
               "long".equals(name);
    }

    /**
     * For each accessor of the model's source class, resolves the member type, drops members that
     * would recurse back, builds an attribute, wires the accessor methods into it and descends
     * depth-first into object members before the next accessor.
     */
    protected void constructModelTree(MClass classModel) throws ModelGenerationException {
        List accessors = null;
        Class srcClass = classModel.getSrcClass();
        accessors = getAccessors(srcClass);

        Iterator i = accessors.iterator();
        while (i.hasNext()) {
            Accessor accessor = (Accessor)i.next();
            Class cls = accessor.getReadMethod().getReturnType();
            // Getter name without get, e.g. getCustomerName gives CustomerName; it is also matched
            // against inHeaderPropName.
            String mappingName = accessor.getReadMethod().getName().substring(3);
            if (accessor.isIndexed()) {
                // For indexed accessors the attribute describes the element type; setMany below
                // records the multiplicity.
                cls = getComponentType(srcClass, accessor);
            }

            // Null for a top-level class, the enclosing class for a nested one.
            Class declClass = cls.getDeclaringClass();
            Class memberClass = null;

            boolean isComplexType = XmlBeansUtil.isComplexType(cloader, cls.getName());

            Logger.debug("accessor - " + accessor.getReadMethod().getName() + 
                               ", cls - " + cls + 
                               ", declClass - " + declClass + 
                               ", isComplexType - " + isComplexType
                               );
            if (XmlBeansUtil.isDeclaringClass(declClass, cloader, cls)) {
                // When XmlBeansUtil says the enclosing class stands for this member, the enclosing
                // type is modelled instead of the nested one.
                memberClass = declClass;
            } 
            else {
                memberClass = cls;
            }
            
            //determine if it is enum element, if so, then use the return class cls
            boolean isEnum = XmlBeansUtil.isEnumElement(cls, cloader);

            if (isEnum) { //only for enum classes
                memberClass = cls;
            }

            // Skips a member whose type is the class being processed and is either top-level or its
            // own declaring class, once that class has been traversed. This stops direct self-recursion.
            if (memberClass.getName().equals(srcClass.getName()) &&
                (declClass == null || memberClass.getName().equals(declClass.getName())) && 
                traverseList.contains(srcClass)) {
                continue;
            }

            // look for an already traversed nested element class of memberClass that refers back to srcClass
            try {
                // Collects every declared method name of srcClass, non-public ones included, and
                // derives a nested element name from each getter: getItemArray and getItem both
                // give Item.
                ArrayList declaredMethodList = new ArrayList();
                for (int j = 0; j < srcClass.getDeclaredMethods().length; j++) {
                    declaredMethodList.add(srcClass.getDeclaredMethods()[j].getName());
                }
                for (int j = 0; j < declaredMethodList.size(); j++) { //for every declaredMethod in srcClass                    
                    String declaredMethodName = (String)declaredMethodList.get(j);
                    if (declaredMethodName.startsWith("get")) { //if getter
                        String nestedElement = declaredMethodName.substring("get".length(), //find nested attr
                                                   declaredMethodName.endsWith("Array") ?
                                                   declaredMethodName.lastIndexOf("Array") :
                                                   declaredMethodName.length());
                        for (int k = 0; k < traverseList.size(); k++) { //for every traverseList element
                            Class element  = (Class)traverseList.get(k);
                            // Picks traversed classes nested as $Item, then looks for a method in
                            // them that refers back to srcClass's own nested name.
                            if (element.getName().endsWith(new StringBuffer().append("$").append(nestedElement).toString())) {
                                Method [] methods = element.getDeclaredMethods();
                                for (int l = 0; l < methods.length; l++) { //for every declaredMethod in the traverseList element
                                    String methodName = methods[l].getName(); 
                                    // Each method name is cut after its first three characters
                                    // with any trailing Array removed; a match on srcClass's
                                    // simple nested name, while the traversed class is nested
                                    // under memberClass, counts as a back-reference.
                                    if (srcClass.getName().substring(
                                            srcClass.getName().lastIndexOf("$") + 1).equals( 
                                            methodName.substring("get".length(), 
                                                methodName.endsWith("Array") ? //findout if nested element or array
                                                methodName.lastIndexOf("Array") : 
                                                methodName.length())) && 
                                            element.getName().startsWith(
                                                new StringBuffer().append(memberClass.getName()).append("$").toString())) {

                                        // The exception leaves all three loops at once and carries
                                        // the srcClass name to the handler.
                                        throw new Exception(srcClass.getName());
                                    }   
                                }
                            }
                        }
                    }

                }    
            } 
            catch (Exception e) {   // skip this member if the reported class was already traversed
                // The member is skipped only when the message names a class already in
                // traverseList. srcClass is recorded only after its first member passes, so the
                // first member of a class is never skipped here. Any other exception has a
                // non-matching message, is logged, and processing goes on.
                boolean b = false;  
                for (int ii = 0; ii < traverseList.size(); ii++) {
                    String clsName = ((Class)traverseList.get(ii)).getName();
                    if (clsName.equals(e.getMessage())) {
                        b = true;
                    }
                }
                if (b) {
                    Logger.debug("memberClass skipped 1 1 - " + e.getMessage());
                    continue;
                }
                Logger.debug("memberClass non-skipped - " + e.getMessage());
            }
            
            // Recorded after the checks, not before them, which is why both cycle checks above
            // only affect a class's second and later members.
            if (!traverseList.contains(srcClass)) {
                traverseList.add(srcClass);
            }

            MAttribute attrModel = null;
            // Types MClass.isPrimitive accepts become leaf attributes and are not traversed
            // further.
            if (MClass.isPrimitive(memberClass)) {
                attrModel = new MPrimitiveAttribute(memberClass);
            } 
            else {
                if (this instanceof VoModelGenerator) {
                    // A header property below the root is dropped before any model is built; on
                    // the root it becomes an MHeaderObjectAttribute tied to inHeaderWrapperFqcn.
                    if (mappingName.equals(this.inHeaderPropName)) {
                        if (!classModel.getSrcClassFqcn().equals(this.rootClassFqcn)) {
                            continue;
                        }
                        attrModel = new MHeaderObjectAttribute(memberClass, this.inHeaderWrapperFqcn);
                    } 
                    else {
                        attrModel = new MObjectAttribute(memberClass);
                    }
                } 
                else if (this instanceof XsdModelGenerator) {
                    //obtain header declaring class, and attribute name
                    if ((this.inHeaderClassFqcn != null) &&
                        (memberClass.getName().equals(inHeaderClassFqcn) || cls.getName().equals(inHeaderClassFqcn)) &&
                        outHeaderPropName == null) {
                       outHeaderPropName = mappingName;
                       outHeaderDeclaringClass = accessor.getReadMethod().getDeclaringClass().getName();
                    }

                    attrModel = new MObjectAttribute(memberClass);
                    if (isComplexType) {
                        ((MObjectAttribute)attrModel).getClassModel().setInnerComplexType(true);
                    }
                }
            }

            // The indexed read method and the count method may be null when none was found.
            attrModel.setOwnerClassModel(classModel);
            attrModel.setMany(accessor.isIndexed());
            attrModel.setReadMethod(accessor.getReadMethod());
            attrModel.setWriteMethod(accessor.getWriteMethod());
            attrModel.setIndexedReadMethod(accessor.getIndexedGetMethod());
            attrModel.setCountMethod(accessor.getCountMethod());
            if (accessor.getCountMethod() != null) {
                attrModel.setWrapperCountMethodName(accessor.getCountMethod().getName());
            }
            attrModel.setMappingName(mappingName);
            if (attrModel instanceof MObjectAttribute) {
                MClass memberClassModel = ((MObjectAttribute)attrModel).getClassModel();
                // Recursion happens here, so traverseList grows with nested classes before the
                // remaining accessors of this class are examined.
                traverse(memberClassModel);
            }
            if (this instanceof XsdModelGenerator) {
                try {
                    // Looks for a public no-arg method named x plus the getter name, e.g.
                    // xgetName; when present its return type is kept as the original type, and
                    // when absent nothing is recorded.
                    Method method = srcClass.getMethod(new StringBuffer().append("x").append(accessor.getReadMethod().getName()).toString());
                    Class returnClass = method.getReturnType();
                    attrModel.setOriginalType(returnClass);
               }
               catch(NoSuchMethodException ignore) {
               }
            }
        }
    }

    /**
     * Pairs getters with setters first, then marks array and Collection properties as indexed on
     * the same list.
     */
    public List getAccessors(Class cls) throws ModelGenerationException {
        List accessors = investigateGetterAndSetter(cls);
        investigateIndexedMethod(cls, accessors);

        return accessors;
    }

    /**
     * Uses public methods, inherited ones included, sorted case-insensitively by name, so
     * attribute order follows property names alphabetically.
     */
    protected List investigateGetterAndSetter(Class srcCls) {
        Method [] methods = srcCls.getMethods();
        ArrayList accessors = new ArrayList();

        // sort in ascending order of name, ignoring case
        Arrays.sort(methods, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Method m1 = (Method)o1;
                Method m2 = (Method)o2;
                return m1.getName().compareToIgnoreCase(m2.getName());
            }

            @Override
            public boolean equals(Object that) {
                if (this == that) return true;
                if (that == null) return false;

                // objects are equal only if the have exactly the same type
                return (this.getClass() == that.getClass());
            }
        });

        for (int i = 0; i < methods.length; i++) {
            String methodName = methods[i].getName();
            Class declClass = methods[i].getDeclaringClass();

            //skip anylink.common.base.AnyObject methods, and stop class methods except the in-header property accessors
            if ((declClass.isAssignableFrom((anyObjectClass == null ? (anyObjectClass = classForName("anylink.common.base.AnyObject")) : anyObjectClass)))
              || methodName.endsWith("WrappedObject")
                  || (stopClass != null && 
                      declClass.isAssignableFrom(stopClass) &&
                      (inHeaderPropName == null || 
                       inHeaderPropName.length() <= 0 || 
                       (!methodName.equals("get" + inHeaderPropName) && 
                        !methodName.equals("set" + inHeaderPropName))))) {
               continue;
            }

            // Only get-prefixed methods count as readers, so properties read only through an is
            // prefix are not listed.
            if (methodName.startsWith("get")) {
                String setMethodName = new StringBuffer().append("set").append(methodName.substring(3)).toString();

                for (int j = 0; j < methods.length; j++) {
                    String name = methods[j].getName();

                    if (name.equals(setMethodName)) {
                        Class getReturnType = methods[i].getReturnType();
                        Class [] setParamTypes = methods[j].getParameterTypes();

                        // A getter is kept only with a one-argument setter whose parameter type
                        // name equals its return type; the first such setter wins, and getters
                        // without one are dropped, so read-only properties vanish.
                        if (setParamTypes.length == 1) {
                            if (getReturnType.getName().equals(setParamTypes[0].getName())) {
                                Accessor accessor = new Accessor();
                                accessor.setReadMethod(methods[i]);
                                accessor.setWriteMethod(methods[j]);
                                accessors.add(accessor);
                                break;
                            }
                        }
                    }
                }
            }
        }

        return accessors;
    }

    /**
     * Marks accessors returning an array or Collection as indexed and attaches an int-indexed
     * getter and a count method when found.
     */
    protected void investigateIndexedMethod(Class cls, List accessors) throws ModelGenerationException {
        for (int i = 0; i < accessors.size(); i++) {
            Accessor accessor = (Accessor)accessors.get(i);
            Method readMethod = accessor.getReadMethod();
            Class retType = readMethod.getReturnType();

            if (retType.isArray() || 
                ((collectionClass == null ? (collectionClass = classForName("java.util.Collection")) : collectionClass).isAssignableFrom(retType))) {
                accessor.setIndexed(true);

                String name = readMethod.getName().substring(3);
                Method m = findIndexedReadMethod(cls, name);
                if (m != null) {
                    accessor.setIndexedGetMethod(m);
                }

                m = findCountMethod(cls, name);
                if (m != null) {
                    accessor.setCountMethod(m);
                }
            }
        }
    }

    protected Method findIndexedReadMethod(Class cls, String name) throws ModelGenerationException {
        String methodName = new StringBuffer().append("get").append(name).toString();
        Method method;
        try {
            // by default, we support only ( int ) as parameter
            method = cls.getMethod(methodName, new Class[] {int.class});
            // isAssignableFrom(void.class) holds only for a void return, which cannot serve as an
            // indexed getter.
            if (method.getReturnType().isAssignableFrom(void.class)) {
                throw new ModelGenerationException("indexed get method found, " +
                                                    "but the return type is void : " + cls + "#" + method);
            }
        }
        catch (NoSuchMethodException e) {
            // A missing get<Name>(int) is normal and leaves the indexed getter unset.
            method = null;
        }

        return method;
    }

    /**
     * Returns null in this class, so no count method is attached unless a subclass overrides it.
     */
    protected Method findCountMethod(Class cls, String name) throws ModelGenerationException {
        Method method = null;

        return method;
    }

    public String getStopClassFqcn() {
        return stopClassFqcn;
    }

    public void setStopClassFqcn(String stopClassFqcn) {
        this.stopClassFqcn = stopClassFqcn;
    }

    public String getInHeaderPropName() {
        return inHeaderPropName;
    }

    public void setInHeaderPropName(String inHeaderPropName) {
        this.inHeaderPropName = inHeaderPropName;
    }

    /**
     * Assigns each class model one wrapper FQCN and caches it on the model. Example: for source
     * a.Order the candidate Order__Wrapper is already mapped to b.Order, so Order__Wrapper1 is
     * tried next, and so on until a free or matching name is found; the result is pkgName plus a
     * dot plus that name.
     */
    protected String createGetWrapperClassFqcn(MClass classModel, String classFqcn) {
        if (classModel.getWrapperClassFqcn() == null) {
            String wrapperClassName = new StringBuffer().append(ClassUtil.getClassName(classFqcn)).append("__Wrapper").toString();

            String checkedName = wrapperClassName;
            // A name already registered in wrapper2SrcClassFqcn for another source class gets the
            // suffix 1, 2, ... until it is free or registered for this one.
            for (int i = 1; wrapper2SrcClassFqcn.get(checkedName) != null && !classModel.getSrcClassFqcn().equals(wrapper2SrcClassFqcn.get(checkedName)); i++) {
                checkedName = new StringBuffer().append(wrapperClassName).append(i).toString();
            }
            wrapper2SrcClassFqcn.put(checkedName, classModel.getSrcClassFqcn());

           wrapperClassName = new StringBuffer().append(pkgName).append(".").append(checkedName).toString();
           classModel.setWrapperClassFqcn(wrapperClassName);
           return wrapperClassName;
        }
        else {
           return classModel.getWrapperClassFqcn();
        }
    }

    public String getInHeaderWrapperFqcn() {
        return inHeaderWrapperFqcn;
    }

    public void setInHeaderWrapperFqcn(String inHeaderWrapperFqcn) {
        this.inHeaderWrapperFqcn = inHeaderWrapperFqcn;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getRootClassFqcn() {
        return rootClassFqcn;
    }

    public void setRootClassFqcn(String rootClassFqcn) {
        this.rootClassFqcn = rootClassFqcn;
    }

    public String getInHeaderClassFqcn() {
        return inHeaderClassFqcn;
    }

    public void setInHeaderClassFqcn(String inHeaderClassFqcn) {
        this.inHeaderClassFqcn = inHeaderClassFqcn;
    }

    /**
     * Null until an XsdModelGenerator run meets a member of inHeaderClassFqcn's type.
     */
    public String getOutHeaderPropName() {
        return this.outHeaderPropName;
    }

    public String getOutHeaderDeclaringClass() {
        return this.outHeaderDeclaringClass;
    }

    /**
     * Resolves through Class.forName, that is this class's own loader rather than cloader, and
     * turns a missing class into NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
