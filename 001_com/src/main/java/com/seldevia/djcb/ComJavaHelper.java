/*
 * Lets COM callers work with plain Java objects by reflection. getMethodId turns a method name
 * into a numeric id. invokeMethod and isReturnedString turn that id back into a name, pick the
 * overload that best fits the actual arguments, and then either call it or report its return type.
 * Overload choice runs through getParamsClass, findMethodsByName, chooseMethod and calcScores, and
 * getAllInterfaces ranks interface matches. A second group walks a class's interfaces into a
 * name-to-depth map, either to list them in order or to find one derived from a given name. Both
 * sides index the same getMethods array, so an id only holds while that array keeps its order for
 * the class.
 */
package com.seldevia.djcb;

import com.seldevia.djcb.dfcstubs.GenericStub;
import com.seldevia.fc.client.IDfModule;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IBaseComBridgeObj;
import com.seldevia.tracing.core.Parameter;
import com.seldevia.tracing.tracer.DfTracer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class contains helper functions for the COM component pushed side
 * or for Java grabbed side
 */

public class ComJavaHelper
{
	
	/**
	 * Offset added to getMethods positions to form method ids, so id 0 is left for the toString
	 * shortcut in invokeMethod. processInterface also uses it to shift interface depths by ten in
	 * either direction.
	 */
	static final int s_IndexShift = 10;
	
	/**
	 * Helpful constant to use as a category for tracing everywhere in DJCB.
	 */
    public final static String DJCB_CATEGORY = "djcb";
    
	/**
	 * Searchs the method name in  the object and returns the matching index if found
	 * @param comObj a Java object being processed
	 * @param strName a name of the method that is looking for
	 * @return the method index
	 */
	public static int getMethodId(Object comObj, String strName )
	{
		Class clazz = comObj.getClass();
		Method[] methods = clazz.getMethods();
		
		int methodId = -1;
		
		// The first name that matches ignoring case wins, so among overloads only the one listed
		// first gets an id. Example: a match at position 3 gives id 13, and no match leaves -1.
		for ( int i=0; i<methods.length; ++i)
		{
			if ( strName.equalsIgnoreCase(methods[i].getName()) )
			{
				methodId = i + s_IndexShift;
				break;
			}
		}
		
		if (DfTracer.isEnabled())
			DfTracer.message(DJCB_CATEGORY, "getMethodId (" + clazz.getName() + "@" + Integer.toHexString(comObj.hashCode()) + ", " + strName + ") " + methodId);
		
		return methodId;
	}

	/**
	 * Retuns a class name of a Java object
	 * @param comObj - Java object being handled
	 * @return java class name
	 */
	public static String getObjectClassName(Object comObj)
	{
		return comObj.getClass().getName();
	}
	
	/**
	 * Invoke a method of a Java object with the specified parameters
	 * @param comObj - Java object being handled
	 * @param iMethodIndex - The method index
	 * @param params - The array of parameters that need to be used for call
	 * @return if a method is successfully invoked then the return object is
	 * returned
	 * @throws Throwable
	 * @throws IllegalAccessException
	 * @throws DfException
	 */
	public static Object invokeMethod(Object comObj, int iMethodIndex, Object[] params )
		throws Throwable, IllegalAccessException, DfException
	{
		Class targetClass = comObj.getClass();
		Method[] methods = targetClass.getMethods();
		
		// Any other id must be at least s_IndexShift. Ids 1 to 9 give a negative index and an
		// ArrayIndexOutOfBoundsException.
		if (iMethodIndex == 0) // If method is toSting method, use the hidden method there
			return invokeToString(targetClass, comObj);
		
		// The indexed method only supplies a name. The overload actually called is chosen again
		// from the argument classes, so the id of one overload may run another with the same name.
		Method method = methods[ iMethodIndex - s_IndexShift ];
		Throwable ex = null;	
		Object retObj = null;
		
		try
		{
			if (DfTracer.isEnabled())
			{
				int numParams = params == null ? 0 : params.length;
				Parameter[] inArgs = new Parameter[numParams];
				
				for (int paramInd=0; paramInd<numParams; ++paramInd)
				{
					Object param = params[paramInd];
					inArgs[paramInd] = new Parameter(param == null ? "<null>" : param.toString());
				}
				
				DfTracer.traceMethodEntrance(method.getName(), 1, inArgs, targetClass,
							comObj, method.getReturnType().getName());
			}
				
			// Search overloaded methods
			String methodName = method.getName();
			// This match is case-sensitive on the exact name of the indexed method, so the list
			// always holds at least that method.
			Method[] foundMethods = findMethodsByName(methodName, methods);
			
			// Choose
			Class[] paramsClass = getParamsClass(params);
			// chooseMethod throws DfException when no overload fits or the choice is ambiguous,
			// and the outer catch passes it on unchanged.
			Method chosenMethod = chooseMethod(foundMethods, paramsClass);
			
	        if ( chosenMethod != null )
	        {
	        	try
	        	{
					retObj = chosenMethod.invoke(comObj, params );
	        	} catch ( IllegalAccessException e )
	        	{
	        		// An IllegalAccessException, as raised for a public method of a non-public
	        		// class, is retried through an interface method with the same name and
	        		// parameter type names.
	        		Method realMethod = null;
	        		Class[] clInterfaces = null;
	        		
	        		clInterfaces = getAllInterfaces(new Class[] {targetClass});
	        		
	        		// The class's own interfaces, and those they extend, are searched first.
	        		// Superclasses are walked only when the class has no interfaces at all,
	        		// stopping at the first whose interfaces hold a match.
	        		if ( clInterfaces != null )
	        		{
	        			realMethod = matchInterfaceToMethod(clInterfaces, chosenMethod);
	        		} else
	        		{
	        			Class spClass = targetClass.getSuperclass();
	        			
	        			while (spClass != null)
	        			{
	        				clInterfaces = getAllInterfaces(new Class[] {spClass});
	        				
	        				if ( clInterfaces != null )
	        				{
	        					realMethod = matchInterfaceToMethod(clInterfaces, chosenMethod);
	        					
	        					if ( realMethod != null ) // The method has been found
	        						break;
	        				}
	        				
	        				spClass = spClass.getSuperclass();
	        			}
	        		}
	        		
	        		// Either failure rethrows the original IllegalAccessException.
	        		if ( clInterfaces == null )
	        		{
	        			throw e;
	        		}
	        		
	        		if ( realMethod == null )
	        		{
	        			throw e;
	        		}
	        	
	        		retObj = realMethod.invoke(comObj, params);
	        	} catch ( IllegalArgumentException e )
	        	{
	        		// A type mismatch is passed on to the caller.
	        		throw e;
	        	} catch ( InvocationTargetException e )
	        	{
	    			// The caller receives the exception thrown by the called method itself, not
	    			// the reflection wrapper.
	    			Throwable ex2 = e.getTargetException();
	    			throw ex2;
	        	}
	        } else
	        {
	        	throw new DfException("Requested method is not found");
	        }
		} catch (Throwable t)
		{
			if ( t instanceof InvocationTargetException )
			{
				Throwable ex2 = ( (InvocationTargetException) t ).getTargetException();
				throw ex2;
			}
			
			throw t;
		} finally
		{
			// retObj is still null here when the call failed.
			if (DfTracer.isEnabled())
				DfTracer.traceMethodExit(method.getName(), 1, targetClass, comObj, ex, retObj);
		}
		return retObj;
	}
	
	/**
	 * Checks whether the method with the specified index, chosen for the given parameters, returns a String
	 * @param comObj - Java object being handled
	 * @param iMethodIndex - The method index
	 * @param params - The array of parameters that need to be used for call
	 * @return boolean value corresponding to the check.
	 * @throws Throwable
	 */
	public static boolean isReturnedString(Object comObj, int iMethodIndex, Object[] params )
		throws Throwable
	{
		// Resolves the overload the same way invokeMethod does but never calls it. Id 0 stands for
		// toString and so answers true.
		Class targetClass = comObj.getClass();
		Method[] methods = targetClass.getMethods();
		
		if (iMethodIndex == 0) // If method is toSting method, use the hidden method there
			return true;
		
		Method method = methods[ iMethodIndex - s_IndexShift ];
		Throwable ex = null;	
		Object retObj = null;
		
		try
		{
			if (DfTracer.isEnabled())
			{
				int numParams = params == null ? 0 : params.length;
				Parameter[] inArgs = new Parameter[numParams];
				
				for (int paramInd=0; paramInd<numParams; ++paramInd)
				{
					Object param = params[paramInd];
					inArgs[paramInd] = new Parameter(param == null ? "<null>" : param.toString());
				}
				
				DfTracer.traceMethodEntrance(method.getName(), 1, inArgs, targetClass,
							comObj, method.getReturnType().getName());
			}
			
			// Search overloaded methods
			String methodName = method.getName();
			Method[] foundMethods = findMethodsByName(methodName, methods);
			
			// Choose
			Class[] paramsClass = getParamsClass(params);
			Method chosenMethod = chooseMethod(foundMethods, paramsClass);
			
	        if ( chosenMethod != null )
	        {
	        	Class retClass = chosenMethod.getReturnType();
	        	String retClassName = retClass.getName();
	        	// Compares the full type name, so only exactly java.lang.String counts, not Object
	        	// or any other supertype.
	        	return retClassName.equals("java.lang.String");
	        }else
	        {
	        	throw new DfException("Requested method is not found");
	        }
		} catch (Throwable t)
		{
			ex = t;
			if ( t instanceof InvocationTargetException )
			{
				Throwable ex2 = ( (InvocationTargetException) t ).getTargetException();
				throw ex2;
			} else if ( t instanceof DfException )
			{
				throw (DfException) t;
			} else if ( t instanceof Error )
			{
				throw (Error) t;
			} else
			{
				throw (RuntimeException) t;
			}
		} finally
		{
			if (DfTracer.isEnabled())
				DfTracer.traceMethodExit(method.getName(), 1, targetClass, comObj, ex, retObj);
		}
	}	
	
	/**
	 * Returns the first method, taking the interfaces in order, whose name and parameter type
	 * names equal those of realMethod, or null if there is none. Return types are not compared.
	 */
	private static Method matchInterfaceToMethod(Class[] clInterfaces, Method realMethod)
	{
		Method retVal = null;
		
		for ( int i=0; i<clInterfaces.length; ++i)
		{
			Method[] interfaceMethods = clInterfaces[i].getMethods();
			
			for ( int j=0; j<interfaceMethods.length; ++j)
			{
				if ( interfaceMethods[j].getName().equals( realMethod.getName() ) )
				{
					Class[]	interfacePars = interfaceMethods[j].getParameterTypes();
					Class[] realPars = realMethod.getParameterTypes();
					
					if ( interfacePars.length == realPars.length )
					{
						boolean bsame = true;
						
						for ( int k=0; k<interfacePars.length; ++k )
						{
							if ( !interfacePars[k].getName().equals( realPars[k].getName() ) )
							{
								bsame = false;
								break;
							}
						}
						
						if ( bsame )
						{
							retVal = interfaceMethods[j];
							break;
						}
					}
				}
			}
			
			if ( retVal != null )
				break;
		}
		
		return retVal;
	}
	
	/**
	 * Lets id 0 work on any object, traced as a method that returns "String".
	 */
	private static Object invokeToString(Class targetClass, Object dmObject)
		throws DfException
	{
		Throwable ex = null;	
		Object retObj = null;

		try
		{
			if (DfTracer.isEnabled()) {
				Parameter inArgs[] = new Parameter[0];
				DfTracer.traceMethodEntrance("toString", 1, inArgs, targetClass,
			                           dmObject, "String");
			}
			retObj = dmObject.toString();
			return retObj;
		} catch (Throwable t)
		{
			ex = t;
			if ( t instanceof DfException )
			{
				throw (DfException) t;
			} else if ( t instanceof Error )
			{
				throw (Error) t;
			} else
			{
				throw (RuntimeException) t;
			}
		} finally
		{
			if (DfTracer.isEnabled())
				DfTracer.traceMethodExit("toString", 1, targetClass, dmObject, ex, retObj);
		}
	}
	
	/**
	 * Builds the class list used for scoring. Boolean, Integer and Double arguments are listed as
	 * their primitive types, a null argument as null, and anything else by its runtime class. Null
	 * or empty input gives null, which chooseMethod treats as zero arguments.
	 */
	private static Class[] getParamsClass( Object[] params )
	{
		Class[] retClasses = null;
		
		if ( params == null || params.length==0 )
		{
			retClasses = null;
		} else
		{
			// Basing on Java object cast parameters to DM ones
			retClasses = new Class[params.length];
			
			for (int i=0; i<params.length; ++i)
			{
				if ( params[i] == null )
				{
					retClasses[i] = null;
				} else
				{
					Class inClass = params[i].getClass();
					
					if( inClass.equals(Boolean.class))
						retClasses[i] = Boolean.TYPE;
					else if (inClass.equals(Integer.class))
						retClasses[i] = Integer.TYPE;
					else if (inClass.equals(Double.class))
						retClasses[i] = Double.TYPE;
					else
						retClasses[i] = inClass;
				}
			}
			
		}
		
		return retClasses;
	}
	
	private static Method[] findMethodsByName( String methodName, Method[] methods )
	{
		Method[] retMethods = null;
		// Sized for the worst case and trimmed afterwards. Null rather than an empty array means
		// no method had the name.
		Method[] tmpContainer = new Method[methods.length];
		int top = 0;
		
		for (int methIndex = 0; methIndex<methods.length; ++methIndex)
		{
			if ( methodName.equals(methods[methIndex].getName()) ) 
			{
				tmpContainer[top++] = methods[methIndex];
			}
		}
		
		if ( top == 0 )
		{
			return null;
		} else
		{
			retMethods = new Method[ top ];
			
			for (int i=0; i<top; ++i)
				retMethods[i] = tmpContainer[i];
		}
		
		return retMethods;
	}
	
	/**
	 * A lone overload is returned without checking its arity or types, leaving any mismatch to
	 * Method.invoke. Otherwise only overloads whose parameter count equals the argument count are
	 * kept, and one such overload is taken without scoring.
	 */
	private static Method chooseMethod( Method[] methods, Class[] params )
		throws DfException
	{
		Method retval = null;
		
		if ( methods == null || methods.length==0 )
		{
			retval = null;
		} else if ( methods.length == 1)
		{
			retval = methods[0];
		} else
		{
			Method[] tmpContainer = new Method[methods.length];
			int top = 0;
			
			if ( params == null )
			{
				params = new Class[0];
			}
			
			for(int i=0; i<methods.length; ++i)
			{
				// chose the matching number of parameters
				Class[] methParams = methods[i].getParameterTypes();
				
				if ( methParams.length == params.length )
				{
					tmpContainer[top++] = methods[i];
				}
			}
			
			if (top<1)
			{
				return null;
			} else if ( top ==1 )
			{
				return tmpContainer[0];
			} else
			{
				methods = tmpContainer;
				int[][] scores = new int[top][params.length];
				int[] calcs = new int[top];
				int minVal = -1;
				int ichoosed = -1;
				boolean minRepeats = false;
				
				for (int i=0; i<top; ++i)
				{
					// A total of 0 means every argument matched exactly, and that overload is
					// returned at once, in getMethods order.
					calcs[i] = calcScores( scores[i], 
						methods[i].getParameterTypes(), params);
					
					if ( calcs[i] == 0 )
					{ // found exact matching
						return methods[i];
					} else if ( calcs[i] == -1 )
					{ // methods does not fit
						continue;
					} else
					{
						if ( minVal == -1 )
						{
							minVal = calcs[i];
							ichoosed = i;
						} else if ( minVal < calcs[i] )
						{
							minVal = calcs[i];
							ichoosed = i;
							minRepeats = false;
						} else if ( minVal == calcs[i] )
						{
							minRepeats = true;
						}
					}
				}
				
				// Ambiguity is flagged when a candidate ties the retained total, and cleared when
				// a later candidate replaces the retained one.
				if ( ichoosed == -1 )
				{
					throw new DfException("Method not found");
				} else if (  minRepeats)
				{
					throw new DfException("Ambiguous Method");
				} else
				{
					retval = methods[ichoosed];
				}
			}
		}
		
		return retval;
	}
	
	// The scores
	// 0-parameter classes matching
	// -1-parameter is not castable to java's
	// 1-len of interfaces and class types for java to DM parameters castings
	private static int calcScores(int[] score, Class[] methCars, Class[] params)
	{
		// Fills score per parameter and returns the sum, or -1 as soon as any argument cannot be
		// passed. The caller guarantees both arrays have the same length. A parameter scores 0 for
		// an exact or wrapper match, k+1 for the k-th entry of getAllInterfaces, or the number of
		// superclass steps up to it. A null argument scores 0, but is rejected for boolean, int,
		// double, char, float and long parameters.
		boolean isNull = false;
		
		for (int i=0; i<methCars.length; ++i)
		{
			// getParamsClass lists a boxed argument by its primitive class, which has no superclass
			// or interfaces, so any other parameter is matched against its wrapper class.
			Class argClass = Boolean.TYPE.equals(params[i]) ? Boolean.class
				: Integer.TYPE.equals(params[i]) ? Integer.class
				: Double.TYPE.equals(params[i]) ? Double.class : params[i];
			
			if (params[i] == null) // Object is null.
			{
				if (methCars[i].equals(Boolean.TYPE)
						|| methCars[i].equals(Integer.TYPE)
						|| methCars[i].equals(Double.TYPE)
						|| methCars[i].equals(Character.TYPE)
						|| methCars[i].equals(Float.TYPE)
						|| methCars[i].equals(Long.TYPE))
				{
					score[i] = -1;
					return -1;
				} else
				{
					score[i] = 0;
					isNull = true;
				}
			} else if ( methCars[i].equals(params[i]) || methCars[i].equals(argClass) )
			{
				score[i] = 0;
			} else
			{
				boolean foundClass = false;
				
				if ( methCars[i].isInterface() ) // Interface case
				{
					// Only the argument class's own interfaces and those they extend are searched,
					// not those of its superclasses, so an interface inherited through a superclass
					// gives -1.
					Class[] clInterfaces = getAllInterfaces( new Class[] { argClass } );
					
					if ( clInterfaces == null || clInterfaces.length==0 )
					{
						score[i] = -1;
						return -1;
					}
					
					for (int k=0; k<clInterfaces.length; ++k)
					{
						if ( clInterfaces[k].equals(methCars[i]) )
						{
							score[i] = k + 1;
							foundClass = true;
							break;
						}
					}
					
					if (!foundClass)
					{
						score[i] = -1;
						return -1;
					}
				} else
				{
					Class spClass = argClass;
					int spDeepLevel = 0;
					
					// Example: an Integer argument scores 1 for a Number parameter and 2 for
					// Object.
					while ( (spClass = spClass.getSuperclass()) != null)
					{
						++spDeepLevel;
						
						if ( spClass.equals(methCars[i]) )
						{
							score[i] = spDeepLevel;
							foundClass = true;
							break;
						}
					}
					
					if (!foundClass)
					{
						score[i] = -1;
						return -1;
					}
				}
			}
		}
		
		int retval = 0;
		
		for (int index=0; index<score.length; ++index)
			retval += score[index];
		
		// The penalty of 10 is added once, however many arguments are null, so an overload reached
		// only through null is never returned as an exact match.
		if ( isNull )
			retval += 10;
			
		return retval;
	}
	
	// collect all interfaces of a class
	// and return in linear order
	private static Class[] getAllInterfaces(Class[] mainInterf)
	{
		// Puts the direct interfaces of every given class first, then, per class, the interfaces
		// those extend, found recursively. Returns null when there are none. An interface reached
		// by two paths appears twice. Example: a class implementing A and B, where A extends X,
		// gives [A, B, X].
		Class[] retClasses = null;
		Class[][] nextInterfaces = new Class[mainInterf.length][];
		ArrayList list = new ArrayList();
		int expectedLength = 0;
		
		// Get all interfaces
		for (int i=0; i<mainInterf.length; ++i)
		{
			Class[] interfs = mainInterf[i].getInterfaces();
			nextInterfaces[i] = interfs;
			expectedLength+= interfs.length;
			
			if ( nextInterfaces[i] != null && nextInterfaces[i].length >0)
			{
				Class[] clOnce = getAllInterfaces(nextInterfaces[i]);
			
				if ( clOnce != null && clOnce.length > 0 )
				{
					list.add(clOnce);
					expectedLength+= clOnce.length;
				}
			}
		}
		
		if (expectedLength == 0)
		{
			return null;
		} else
		{
			int total = 0;
			Class[] firstClasses = new Class[expectedLength];
			
			for (int i=0; i<mainInterf.length; ++i)
				for (int j=0; j<nextInterfaces[i].length; ++j)
					firstClasses[total++] = nextInterfaces[i][j];
			
			int sz = list.size();
			
			for (int i=0; i<sz; ++i)
			{
				Class[] cel = (Class[])list.get(i);
				
				if ( cel != null )
				{
					for (int j=0; j<cel.length; ++j)
						firstClasses[total++] = cel[j];
				}
			}
			
			retClasses = firstClasses;
		}
		
		return retClasses;
	}
	
	public static String[] getObjectInterface( Object obj )
	{
		return getObjectInterface( obj.getClass() );
	}
	
	public static String[] getObjectInterface( Class clazz )
	{
		// Lists the simple names of the interfaces of the class and its superclasses in ascending
		// depth. IDfTypedObject subtypes, shifted down by ten, come first, and IDfModule subtypes,
		// shifted up by ten, come last. Returns null when there are none. The sort is stable, so
		// equal depths keep HashMap order.
		Map checker = getObjectInterfaceMap(clazz);
		int size=checker.size();
		
		if ( size == 0 )
			return null;
		
		Set keys = checker.keySet();
		List sortedList = new LinkedList();
		
		Iterator iter = keys.iterator();
		
		while ( iter.hasNext() )
		{
			String interfName = (String)iter.next();
			int depth = ( (Integer) checker.get(interfName) ).intValue();
			int ind = interfName.lastIndexOf('.');
			
			if ( ind > 0 )
				interfName = interfName.substring(ind+1);
			
			sortedList.add(new InterfaceDepth(depth, interfName));
		}
		
		Collections.sort(sortedList, new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					if ( ( (InterfaceDepth)o1).getDepth() >
						 ( (InterfaceDepth)o2).getDepth() )
						return 1;
					else if ( ( (InterfaceDepth)o1).getDepth() ==
						 ( (InterfaceDepth)o2).getDepth() )
						return 0;
					else
						return -1;
				}
			}
		);
		
		String result[] = new String[ size ];
		int resultInd = 0;
		Iterator iter1 = sortedList.iterator();
		
		while ( iter1.hasNext() )
		{
			InterfaceDepth elem = (InterfaceDepth)iter1.next();
			result[ resultInd++ ] = elem.getInterface();
		}
		
		return result ;
	}
	
	public static String getMostDerivedInterfaceName(Object obj, String iName)
		throws ClassNotFoundException
	{
		return getMostDerivedInterfaceName( obj.getClass(), iName);
	}
	
	public static String getMostDerivedInterfaceName(Class clazz, String iName)
		throws ClassNotFoundException
	{
		// Considers only map entries stored as 0, meaning top-level interfaces without an
		// IDfTypedObject or IDfModule shift. Returns the simple name of the first whose hierarchy,
		// itself included, has an interface named iName. Among several matches HashMap order
		// decides, and "" means none.
		Map checker = getObjectInterfaceMap(clazz);
		
		Iterator it = checker.entrySet().iterator();
		while(it.hasNext()) {
			
			Map.Entry entry = (Map.Entry) it.next();
			String currInterfaceName = (String) entry.getKey();
			int currInterfaceDepth = ( (Integer) entry.getValue()).intValue();
			if(currInterfaceDepth != 0)
				continue;
		
			Class currInterfaceClass = null;
			
			currInterfaceClass = Class.forName(currInterfaceName);
			boolean isDerivedFrom = isDerivedFromInterface(currInterfaceClass, iName);
			if(isDerivedFrom)
				return getShortClassName(currInterfaceName);
		}
		
		return "";
	}
	
	private static boolean isDerivedFromInterface(Class childClass, String superInterfaceName)
	{
		// Compares simple names only, so same-named interfaces from other packages also match.
		Map currChecker = new HashMap(7);
		processInterface(childClass, currChecker, 0);

		Iterator currIt = currChecker.keySet().iterator();
		while(currIt.hasNext()) {
			String s = (String)currIt.next();
			String interfacePart = getShortClassName(s);
			if(interfacePart.equals(superInterfaceName))
				return true;
	    }
		return false;
		
	}
	
	private static String getShortClassName(String fullClassName)
	{
		// For a name without a dot, lastIndexOf gives -1 and the whole name is returned.
		int index = fullClassName.lastIndexOf('.');
		return fullClassName.substring(index+1);
	}
	
	private static Map getObjectInterfaceMap( Class clazz )
	{
		// Depth is 0 for interfaces declared by the class or any superclass, plus one for each
		// extends step, with the shifts from processInterface. The class's own interfaces are
		// processed first, and the first depth recorded for a name is kept.
		HashMap checker = new HashMap();
		
		Class[]	interf = clazz.getInterfaces();
		
		if ( interf != null && interf.length > 0 )
		{
			for ( int i=0; i<interf.length; ++i )
			{
				processInterface(interf[i], checker, 0);
			}
		}
	
		Class superclass = clazz.getSuperclass();
	    if(superclass != null)
	    	processSuperclass(superclass, checker, 0);
		
		return checker;
	}
	
	private static void processInterface(Class interf, Map checker, int indexer)
	{
		// A repeated interface keeps its first depth, which also stops shared parents from being
		// walked again.
		if ( checker.containsKey(interf.getName() ))
			return;
		
		// An interface that is a subtype of both IDfTypedObject and IDfModule takes the
		// IDfTypedObject shift.
		if(IDfTypedObject.class.isAssignableFrom(interf))
			checker.put(interf.getName(), new Integer(indexer - s_IndexShift));
		else
      if(IDfModule.class.isAssignableFrom(interf))
      	checker.put(interf.getName(), new Integer(indexer + s_IndexShift));
      else
      	checker.put(interf.getName(), new Integer(indexer));
		
		Class[] children = interf.getInterfaces();
		
		if ( children == null || children.length == 0 )
			return;
		
		for ( int k = 0; k<children.length; ++k )
		{
			if ( !checker.containsKey(children[k].getName() ) )
				processInterface(children[k], checker, indexer+1);
		}
	}
	
	private static void processSuperclass(Class superclass, Map checker, int indexer)
	{
		// indexer passes up the chain unchanged, so superclass interfaces enter at the same depth
		// as the class's own.
		Class[] interf = superclass.getInterfaces();
		
		if ( interf != null && interf.length > 0 )
		{
			for ( int i=0; i<interf.length; ++i )
			{
				processInterface(interf[i], checker, indexer);
			}
		}
	
		Class superSuperclass = superclass.getSuperclass();
	    if(superSuperclass != null)
	    	processSuperclass(superSuperclass, checker, indexer);
	}	
	
	/**
	 * Checks the ContextClassLoader of the current thread and if it is null sets it.
	 */
	public static void verifyClassLoader()
	{
		Thread curThread = Thread.currentThread();
		
		if(curThread.getContextClassLoader() == null)
		{
			curThread.setContextClassLoader(ComJavaHelper.class.getClassLoader());
		} 
	}
	
	public static final Object createComWrapper(int iComImp, String interfaceName) 
		throws ClassNotFoundException
	{
		// Every call on the proxy goes to a GenericStub built from iComImp. Class.forName throws
		// ClassNotFoundException when the name cannot be loaded.
		GenericStub handler = new GenericStub(iComImp);
		Class selectedInterface = Class.forName(interfaceName);
    return Proxy.newProxyInstance(selectedInterface.getClassLoader(), new Class[]
    	{
    		selectedInterface,
    		IBaseComBridgeObj.class
    	}, 
    		handler);
    
	}
	
	public static final Object saveObject(Object obj)
	{
		// Returns its argument unchanged.
		return obj;
	}
}
