package sofd.envelope;

/**
 * Symmetric cipher of an envelope: the key algorithm (module), the cipher transformation and the
 * key size. The algorithm name is stored in the envelope header, so unpacking rebuilds the same
 * parameters from it.
 */
public class EnvelopeParams {

    public static final String BASE_CIPHER_MODE = "/ECB/PKCS5Padding";
    public static final int BASE_KEY_SIZE = 128;

    public final String algorithm;
    public final String module;
    public final String cipherSpec;
    public final int keySpec;

    public EnvelopeParams(String algorithm, String module, String cipherSpec, int keySpec) {
        this.algorithm = algorithm;
        this.module = module;
        this.cipherSpec = cipherSpec;
        this.keySpec = keySpec;
    }

    /**
     * The algorithm ("SM4", "AES") in ECB mode with PKCS5 padding and a 128-bit key.
     */
    public static EnvelopeParams forAlgorithm(String algorithm) {
        return new EnvelopeParams(algorithm, algorithm, algorithm + BASE_CIPHER_MODE, BASE_KEY_SIZE);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getModule() {
        return module;
    }

    public String getCipherSpec() {
        return cipherSpec;
    }

    public int getKeySpec() {
        return keySpec;
    }
}
