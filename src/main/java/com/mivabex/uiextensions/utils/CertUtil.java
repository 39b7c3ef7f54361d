/*
 * Turns encoded certificate bytes into an X.509 certificate using the platform's standard
 * CertificateFactory.
 */
package com.mivabex.uiextensions.utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertUtil {

    /**
     * The X.509 certificate in the given DER (or PEM) bytes.
     */
    public static X509Certificate getX509CerCate(byte[] certBytes) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        // Bytes that hold no valid certificate make generateCertificate throw
        // CertificateException.
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certBytes));
    }
}
