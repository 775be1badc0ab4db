/*
 * Names three int origin codes for seeking: BEGINNING is 0, CURRENT is 1 and END is 2.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfSeekRoot
{
    public static final int BEGINNING = 0;
    public static final int CURRENT = 1;
    public static final int END = 2;
}
