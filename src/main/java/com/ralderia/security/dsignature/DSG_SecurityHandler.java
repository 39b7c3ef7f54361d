package com.ralderia.security.dsignature;

/**
 * The security handler of digitally signed documents. Of it, only the event it sends when a
 * signature changes the document's security is among this program's files.
 */
class DSG_SecurityHandler {
}
