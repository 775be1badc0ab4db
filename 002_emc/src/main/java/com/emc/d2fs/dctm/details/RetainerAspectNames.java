/*
 * Pairs each of FOLDER, DOCUMENT and LWOBJECTS with a fixed aspect-name string, which
 * getAspectName returns.
 */
package com.emc.d2fs.dctm.details;

public enum RetainerAspectNames {
  FOLDER("dmc_folder_markup_coordinator"),
  DOCUMENT("dmc_markup_coordinator"),
  LWOBJECTS("dmc_lso_markup_coordinator");

  private String aspectName;
  
  private RetainerAspectNames(String aspectName){
    this.aspectName=aspectName;
  }
  
  public String getAspectName(){
    return aspectName;
  }
  
}
