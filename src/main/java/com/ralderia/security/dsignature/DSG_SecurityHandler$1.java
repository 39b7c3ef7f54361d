package com.ralderia.security.dsignature;

import com.ralderia.doc.model.DM_Event;

/**
 * Event subclass whose only change is to report that it modifies security.
 */
class DSG_SecurityHandler$1
  extends DM_Event
{
  DSG_SecurityHandler$1(DSG_SecurityHandler paramDSG_SecurityHandler) {}
  
  @Override
  public boolean isModifySecurity()
  {
    // Always true, whatever the handler passed in.
    return true;
  }
}
