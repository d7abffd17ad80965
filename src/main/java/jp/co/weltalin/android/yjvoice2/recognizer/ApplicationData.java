/*
 * Immutable pair of an application name and a version string, compared and hashed by both fields
 * so equal pairs act as one key in hash-based collections.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

import kotlin.jvm.internal.Intrinsics;

public final class ApplicationData {
  private final String name;
  private final String version;

  public ApplicationData(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public final String getName() {
    return this.name;
  }

  public final String getVersion() {
    return this.version;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof ApplicationData) {
      ApplicationData applicationData = (ApplicationData) o;
      return Intrinsics.areEqual(this.name, applicationData.name)
          && Intrinsics.areEqual(this.version, applicationData.version);
    }
    return false;
  }

  @Override
  public int hashCode() {
    String str = this.name;
    // Null fields hash as 0, so a pair with both fields null hashes to 0; name "a" (hash 97) with
    // a null version gives 97 * 31 = 3007.
    int hashCode = str != null ? str.hashCode() : 0;
    String str2 = this.version;
    return ((hashCode * 31) + (str2 != null ? str2.hashCode() : 0));
  }

  @Override
  public String toString() {
    return "ApplicationData(name=" + this.name + ", version=" + this.version + ")";
  }
}
