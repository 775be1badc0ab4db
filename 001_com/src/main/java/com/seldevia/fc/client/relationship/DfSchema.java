/*
 * Wraps a schema name; two schemas are equal when their names are equal, and the hash follows the
 * name so they work as map keys.
 */
package com.seldevia.fc.client.relationship;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Names the relationship schema that a relationship belongs to.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfSchema
{
  public DfSchema(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public boolean equals(Object o)
  {
    // The name must not be null, since equals and hashCode call methods on it.
    return (o instanceof DfSchema) && m_name.equals(((DfSchema) o).m_name);
  }

  public int hashCode()
  {
    return m_name.hashCode();
  }

  private final String m_name;
}
