/**
 * Puts this package's XML types in the search query term namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/search_query_term")
package com.emc.d2fs.models.search_query_term;

import javax.xml.bind.annotation.XmlSchema;
