/*
 * Turns a suppression state on and off and reports whether it is active.
 */
package com.seldevia.xml.common;

public interface IDfRulesMatcher
{
        public void startSuppress();
        public void endSuppress();
        public boolean isSupressionActive();

}
