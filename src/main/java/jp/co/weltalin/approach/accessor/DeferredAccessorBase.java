/*
 * Empty abstract base class that DeferredAccessor extends; it declares no members.
 */
package jp.co.weltalin.approach.accessor;

abstract public class DeferredAccessorBase {
}
