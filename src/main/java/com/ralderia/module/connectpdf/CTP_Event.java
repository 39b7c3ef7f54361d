package com.ralderia.module.connectpdf;

import com.ralderia.doc.model.DM_Event;

/**
 * Base of the connected-document events that this module sends to the engine.
 */
class CTP_Event extends DM_Event {
}
