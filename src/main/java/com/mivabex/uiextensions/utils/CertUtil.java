package com.mivabex.uiextensions.utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Reads signing certificates.
 */
public class CertUtil {
    /**
     * The X.509 certificate in these (DER) bytes, or null when they hold none.
     */
    public static X509Certificate getX509CerCate(byte[] data) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(data));
        } catch (CertificateException e) {
            return null;
        }
    }
}
