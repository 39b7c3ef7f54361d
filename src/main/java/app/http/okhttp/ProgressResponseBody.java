/*
 * Wraps a request body so that, while OkHttp writes it, each chunk passing through a counting sink
 * reports the running byte total and the delegate's length to a listener. The content type, length
 * and bytes all come from the delegate.
 */
package app.http.okhttp;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;

public class ProgressResponseBody extends RequestBody {

  //实际的待包装请求体
  public RequestBody delegate;
  public ProgressListener listener;
  public CountingSink countingSink;

  public ProgressResponseBody(RequestBody delegate, ProgressListener listener) {
    this.delegate = delegate;
    this.listener = listener;
  }

  @Override
  public MediaType contentType() {
    return delegate.contentType();
  }

  @Override
  public long contentLength() {
    // An IOException from the delegate is printed and -1 is returned, OkHttp's value for an
    // unknown length.
    try {
      return delegate.contentLength();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return -1;
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    // A fresh counting sink is made for each write, so a body written twice counts from zero
    // again.
    countingSink = new CountingSink(sink);
    //包装完成的BufferedSink
    BufferedSink bufferedSink = Okio.buffer(countingSink);
    //写入
    delegate.writeTo(bufferedSink);
    //必须调用flush，否则最后一部分数据可能不会被写入
    bufferedSink.flush();

  }

  public final class CountingSink extends ForwardingSink {
    public long bytesWritten = 0;

    public CountingSink(Sink delegate) {
      super(delegate);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
      super.write(source, byteCount);
      bytesWritten += byteCount;
      // Reports cumulative bytes: with a length of 1000 and writes of 600 and 400 bytes, the
      // listener sees 600/1000 then 1000/1000. The listener is used without a null check, so it
      // must be set.
      listener.onProgress(bytesWritten, ProgressResponseBody.this.contentLength());
    }
  }

  public interface ProgressListener {
    void onProgress(long progress, long total);
  }
}
