/*
 * Carries one request outcome: an error code, a reason and either a text or a binary body. The two
 * constructors each fill only one body field. Every field is public and has a setter, so a holder
 * can change the outcome after it is built.
 */
package app.http.okhttp;

public class ResponseResult {
  public int errorCode;
  public String reason;
  public String result;
  public byte[] data;
  /**
   * Text response; data stays null.
   */
  public ResponseResult(int errorCode, String reason, String result) {
    // A code of 0 is what ResponseParser.toResponse passes for a response it parses.
    this.errorCode = errorCode;
    this.reason = reason;
    this.result = result;
  }


  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }


  public String getReason() {
    return reason;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public String getResult() {
    return result;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public byte[] getData() {
    return data;
  }

  public void setResult(String result) {
    this.result = result;
  }

  /**
   * Sets only data and leaves result unchanged, so a holder can end up with both bodies.
   */
  public void setData(byte[] data) {
    this.data = data;
  }

  /**
   * Binary response; result stays null.
   */
  public ResponseResult(int errorCode, String reason, byte[] data) {
    this.errorCode = errorCode;
    this.reason = reason;
    this.data = data;
  }

  /**
   * Leaves out data, so byte content never appears in this string.
   */
  @Override
  public String toString() {
    return "ResultDesc{" +
            "error_code=" + errorCode +
            ", reason='" + reason + '\'' +
            ", result='" + result + '\'' +
            '}';
  }
}
