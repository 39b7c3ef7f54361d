package app.http.okhttp;

import iLIIIIilI1ilI.Iililli1lI;
import iLIIIIilI1ilI.Ill1L1lILi1;
import iLIIIIilI1ilI.iiIIILl11i;
import iLIIIIilI1ilI.ilLLiIilIIl;

import iLlll1lIIL.Il1LL1lLLIl;
import iLlll1lIIL.iIlIi1LIli;

import java.io.IOException;

/**
 * Wraps a body and reports the running byte count to the listener while the body is written out.
 */
public class ProgressResponseBody extends Il1LL1lLLIl {

  //实际的待包装请求体
  public Il1LL1lLLIl delegate;
  public ProgressListener listener;
  public CountingSink countingSink;

  public ProgressResponseBody(Il1LL1lLLIl delegate, ProgressListener listener) {
    this.delegate = delegate;
    this.listener = listener;
  }

  @Override
  public iIlIi1LIli i1iL1ILlll1lL() {
    return delegate.i1iL1ILlll1lL();
  }

  /**
   * Returns -1 when the delegate's length throws, so listeners must handle an unknown total.
   */
  @Override
  public long i1lLLiILI() {
    try {
      return delegate.i1lLLiILI();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return -1;
  }

  @Override
  public void iLlll1lIIL(ilLLiIilIIl sink) throws IOException {
    // A new counting sink is made on each write, so the count restarts at zero if the body is
    // written again.
    countingSink = new CountingSink(sink);
    //包装完成的BufferedSink
    ilLLiIilIIl bufferedSink = iLIIIIilI1ilI.Il1LL1lLLIl.IIILLlIi1IilI(countingSink);
    //写入
    delegate.iLlll1lIIL(bufferedSink);
    //必须调用flush，否则最后一部分数据可能不会被写入
    bufferedSink.flush();

  }

  public final class CountingSink extends Iililli1lI {
    public long bytesWritten = 0;

    public CountingSink(iiIIILl11i delegate) {
      super(delegate);
    }

    @Override
    public void illliIIl(Ill1L1lILi1 source, long byteCount) throws IOException {
      super.illliIIl(source, byteCount);
      // The count grows only after the delegate write succeeds. For example, chunks of 8192 and
      // 100 bytes report 8192 and then 8292.
      bytesWritten += byteCount;
      listener.onProgress(bytesWritten, ProgressResponseBody.this.i1lLLiILI());
    }
  }

  public interface ProgressListener {
    void onProgress(long progress, long total);
  }
}
