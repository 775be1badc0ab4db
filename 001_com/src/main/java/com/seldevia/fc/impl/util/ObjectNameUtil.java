package com.seldevia.fc.impl.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ObjectNameUtil
{

	public ObjectNameUtil()
	{
		super();
	}
	
	/**
	 * Keys appear in the map's iteration order, so pass a LinkedHashMap when order matters. Keys
	 * and values are appended without quoting, which means characters such as ',', '=' or ':' in
	 * them change the name or make ObjectName throw.
	 */
	public static ObjectName newObjectName(String objectDomainName, Map<String, String> objectNameAttribues) throws MalformedObjectNameException  
	{
            StringBuilder sb = new StringBuilder();
            sb.append(objectDomainName);
            sb.append(':');
		boolean first = true;
		// An empty map produces "domain:", which ObjectName rejects with
		// MalformedObjectNameException.
		for(String attribute : objectNameAttribues.keySet())
		{
			if(!first)			
			// we are processing an object name other than the first; therefore, add a comma character as the delimiter
			// this is done to eliminate the trailing comma that would happen if a comma were added after each object name element
			{
				sb.append(',');
			}
			else
			{
				first = false;	// set the flag to false because we have already processed the first object name
			}	
			sb.append(attribute);
			sb.append('=');
			sb.append(objectNameAttribues.get(attribute));
			}				
	return new ObjectName(sb.toString());
	} // newObjectName method
	
	public static ObjectName newObjectName(String objectDomainName, String objectNameType, String objectNameValue) throws MalformedObjectNameException 
	{	
	// A LinkedHashMap keeps "type" ahead of "name" in the resulting name string.
	LinkedHashMap<String, String> objectNameAttribues = new LinkedHashMap<String, String>();
	objectNameAttribues.put("type", objectNameType);
	objectNameAttribues.put("name", objectNameValue);
	return newObjectName(objectDomainName, objectNameAttribues);
	} // newObjectName method
	
} // ObjectNameUtil class
