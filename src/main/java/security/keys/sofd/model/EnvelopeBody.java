package security.keys.sofd.model;

/**
 * The envelope's JSON entry: the encrypted copy-protection statement and the encrypted header.
 */
public class EnvelopeBody {

    public String right;
    public String header;

    public EnvelopeBody() {
    }

    public EnvelopeBody(String right, String header) {
        this.right = right;
        this.header = header;
    }

    public String getRight() {
        return right;
    }

    public String getHeader() {
        return header;
    }
}
