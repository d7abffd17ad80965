/*
 * Holds one recorder, creating it lazily from the factory on first request and reusing it until it
 * is replaced or cleared.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

import jp.co.weltalin.android.yjvoice2.recognizer.recorder.Recorder;
import jp.co.weltalin.android.yjvoice2.recognizer.recorder.RecorderFactory;

public final class DataSourceHolder {

  private final RecorderFactory dataSourceFactory;
  private Recorder dataSource;

  public DataSourceHolder(RecorderFactory dataSourceFactory) {
    this.dataSourceFactory = dataSourceFactory;
  }

  public final Recorder getDataSource() {
    Recorder recorder = this.dataSource;
    // A null field triggers creation, so after clear() the next call builds a fresh recorder
    // through the factory.
    if (recorder == null) {
      Recorder createDataSource = this.dataSourceFactory.create();
      setDataSource(createDataSource);
      recorder = createDataSource;
    }
    return recorder;
  }

  /**
   * データソースを設定し直す
   */
  public final void setDataSource(Recorder dataSource) {
    this.dataSource = dataSource;
  }

  public final void clear() {
    this.dataSource = null;
  }
}
