package jp.co.weltalin.yconnect.sso.fido;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

/**
 * FidoRepository から throw されるExceptionです
 */
@Metadata(
   mv = {1, 7, 1},
   xi = 48,
   d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\b\0\u0018\u00002\u00060\u0001j\u0002`\u0002B\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005R\u0011\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\b",
   d2 = {"Ljp/co/weltalin/yconnect/sso/fido/FidoRepositoryException;",
        "Ljava/lang/Exception;", "Lkotlin/Exception;", "error", "Ljp/co/weltalin/yconnect/sso/fido/FidoRepositoryError;",
        "(Ljp/co/weltalin/yconnect/sso/fido/FidoRepositoryError;)V", "getError",
        "()Ljp/co/weltalin/yconnect/sso/fido/FidoRepositoryError;", "library_release"}
)
public final class FidoRepositoryException extends Exception {
   private final FidoRepositoryError error;

   public FidoRepositoryException(FidoRepositoryError error) {
      super();
      Intrinsics.checkNotNullParameter(error, "error");
      this.error = error;
   }

   public final FidoRepositoryError getError() {
      return this.error;
   }
}
