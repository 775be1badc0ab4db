package com.seldevia.fc.methodserver;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.PrintWriter;
import java.util.Map;

/** <p>
    Interface representing base method. If want to implement own method should implement this interface.
    <p>See also {@link com.seldevia.fc.methodserver.IDfMethodArgumentManager}
    @see com.seldevia.fc.methodserver.IDfMethodArgumentManager
*/
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfMethod
{
	/**
		Executes method.
		@param args Map of arguments. Usually method should extract arguments specified by
			user and then check validity. see {@link com.seldevia.fc.methodserver.IDfMethodArgumentManager}
		@return Status of execution.
		@param out Writer to which method should write its output. It is <b>recommended</b> to write to this writer,
			as some methodservers may intercept output of method. It may be file or true STDOUT of server.
		@throws Exception This method may throw any exception. Invoker should decide how to treat this exception.
			Particular methodservers may or not process exceptions.
		@see com.seldevia.fc.methodserver.IDfMethodArgumentManager
	*/
	public int execute(Map args, PrintWriter out) throws Exception;
}
