package com.seldevia.xml.common;

/**
 * The configuration of an XML application: how documents that match the application are
 * recognised, validated, split into chunks and linked, and how their repository objects are
 * named, typed, secured and placed. Its parts are the nested types below.
 */
public class DfApplication
{
	/** A configuration part that can be copied. */
	public interface IXmlCloneable extends Cloneable
	{
		/**
		 * Object.clone is protected. Declaring clone public here lets code that holds only this
		 * interface copy a part.
		 */
		public Object clone();
	}

	/**
	 * One component of a template (a literal text or a value taken from the document); a
	 * template is the concatenation of its components.
	 */
	public interface ITemplateComponent
	{
	}

	/** How documents belonging to the application are recognised. */
	public static class AppPattern
	{
	}

	/** The validation (DTD or schema) of the application's documents. */
	public static class ValidationRules
	{
	}

	/** The validation of the application's documents against data dictionary constraints. */
	public static class DDSValidationRules
	{
	}

	/** Whether documents that are not yet valid may be stored. */
	public static class AllowWorkInProgress
	{
	}

	/** How entities of the application's documents become repository objects. */
	public static class EntityRule
	{
	}

	/** A Java class that the application's transformations may call, with its prefix. */
	public static class JavaClass
	{
	}

	/** A repository folder that a chunk's object is linked into. */
	public static class Location
	{
	}

	/** A repository attribute set from the document. */
	public static class DctmAttr
	{
	}

	/** A repository attribute kept in step with the document in both directions. */
	public static class TwoWayDctmAttr
	{
	}

	/** A variable that templates can refer to. */
	public static class Variable
	{
	}
}
