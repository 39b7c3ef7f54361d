package security.keys.sofd.model;

/**
 * Header of a digital envelope: the symmetric key (hex) and its algorithm. It travels as JSON,
 * RSA-encrypted with the receiver's certificate.
 */
public class EnvelopeHeader {

    public String password;
    public String algorithm;

    public EnvelopeHeader() {
    }

    public EnvelopeHeader(String password, String algorithm) {
        this.password = password;
        this.algorithm = algorithm;
    }

    public String getPassword() {
        return password;
    }

    public String getAlgorithm() {
        return algorithm;
    }
}
