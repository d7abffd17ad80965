/*
 * Empty interface: it declares no methods, so implementing it adds no behaviour or obligations.
 */
package jp.co.weltalin.android.ybuzzdetection.domain.repository;

public interface AbTestRepository {
}
