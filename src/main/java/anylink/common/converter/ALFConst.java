/*
 * Declares shared string key constants: two resource identifiers, one for XSD and one for VO, and
 * four option names covering the root plus the XSD package, root QName and header element QName.
 */
package anylink.common.converter;

public interface ALFConst {

	/** ALF for Xsd */
	public static final String RESOURCE_XSD = "resource.xsd";

	/** ALF for VO */
	public static final String RESOURCE_VO = "resource.vo";

	/* parameter name */
	public static final String OPTION_ROOT = "option.root";
	public static final String OPTION_XSD_PKGNAME = "option.xsd.pkgname";
	public static final String OPTION_XSD_ROOT_QNAME = "option.xsd.rootqname";
	public static final String OPTION_XSD_HEADER_ELEM_QNAME = "option.xsd.headerelemqname";
}
