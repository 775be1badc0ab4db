package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.taxonomy_operation.Taxonomy;
import com.emc.d2fs.models.taxonomy_operation.TaxonomyOperation;
import com.emc.d2fs.models.taxonomy_operation.TaxonomyOperationResult;

import java.util.List;

import javax.activation.DataHandler;

/**
 * Service contract for taxonomy management. Batch operations, import and export throw only
 * D2fsException, while the URL and save methods throw a plain Exception. setBaseUrl takes no
 * context, so the base URL it sets is shared by every caller of the implementation and must be set
 * before URL-based input or output is parsed. The import stream is optional. Export returns the
 * content as a DataHandler, while getExportTaxonomyUrl returns a link to that content instead.
 */
public interface ITaxonomyService extends ID2fsService {
    /**
     * Performs a batch of taxonomy management operations.
     *
     * @param context    		User context
     * @param repository String name of the repository.
     * @param operations A list of {@link TaxonomyOperation} objects.
     * @return a List of {@link TaxonomyOperationResult} objects.
     */
    List<TaxonomyOperationResult> performOperations(Context context,
                                                    String repository,
                                                    List<TaxonomyOperation> operations)
            throws D2fsException;
    
    /**
     * Imports taxonomy from an external file.
     *
     * @param context User context.
     * @param name     Taxonomy name.
     * @param description Taxonomy description.
     * @param containerId ID of the container.
     * @param stream (Optional) stream containing the taxonomy.
     */
    void importTaxonomy(Context context,
                        String name,
                        String description,
						String containerId,
                        DataHandler stream)
            throws D2fsException;

    /**
     * Extracts taxonomy into an external file.
     *
     * @param context User context.
     * @param id             Object ID.
     * @param name           Export taxonomy name.
     * @param describedObject  Described object
     * @return
     */
    DataHandler exportTaxonomy(Context context, String id, String name, String describedObject)
            throws D2fsException;

    /**
     * Sets the server's base URL used to parse taxonomy input/output.
     *
     * @param url String base URL.
     */
    void setBaseUrl(String url);

    /**
     * Gets a url for extracts taxonomy into an external file.
     *
     * @param context User context.
     * @param id
     * @param name
     * @param describedObject
     * @return
     */
    String getExportTaxonomyUrl(Context context, String id, String name, String describedObject) throws Exception;

    /**
     * Gets a url for the import taxonomy service.
     *
     * @param context     User context.
     * @param name        Taxonomy name.
     * @param description Taxonomy description.
     * @param versioned   Whether the taxonomy is versioned.
     * @return Taxonomy Import URL.
     */

    String getImportTaxonomyUrl(Context context, String name, String description, boolean versioned) throws Exception;

    /**
     * Saves the taxonomy.
     *
     * @param context    User context.
     * @param name       Taxonomy name.
     * @param attributes Attributes to be passed to the service.
     * @return
     */

    String saveTaxonomy(Context context, String name, List<Attribute> attributes) throws Exception;

    /**
     * Saves taxonomy as a new version.
     *
     * @param context    User context.
     * @param name       Taxonomy name.
     * @param attributes Attributes to be passed to the service.
     * @return
     */

    String saveVersionTaxonomy(Context context, String name, List<Attribute> attributes) throws Exception;

    /**
     * Imports a new version of a taxonomy.
     *
     * @param context    User context.
     * @param name       Taxonomy name.
     * @param attributes Attributes to be passed to the service.
     */
    String importVersionTaxonomy(Context context, String name, List<Attribute> attributes) throws Exception;

    /**
     * Gets taxonomy details.
     *
     * @param context User context.
     * @param name    Taxonomy name.
     * @return
     */

    Taxonomy getTaxonomyDetails(Context context, String name) throws Exception;
}
