package com.ralderia.security.dsignature;

import com.ralderia.doc.model.DM_Event;

/**
 * The security handler of digitally signed documents. Of it, only the event it sends when a
 * signature changes the document's security is among this program's files.
 */
class DSG_SecurityHandler {

  /**
   * Event subclass whose only change is to report that it modifies security.
   */
  static class SecurityModifiedEvent
    extends DM_Event
  {
    SecurityModifiedEvent(DSG_SecurityHandler paramDSG_SecurityHandler) {}

    @Override
    public boolean isModifySecurity()
    {
      // Always true, whatever the handler passed in.
      return true;
    }
  }
}
